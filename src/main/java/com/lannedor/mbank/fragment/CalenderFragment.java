/*
 * Shows a scrollable list of stored calendar events (payments, cheques and loan instalments) under
 * a Persian month calendar, and syncs automatic transfers and loans from the bank server. The list
 * starts from one month and grows a month at a time as the user scrolls near either end: an
 * EventLoader task reads that month from AppDataSource, and setTimeSeparator interleaves month and
 * week separator rows before the rows are spliced into the shared events list that the adapter
 * shows. A refresh authenticates first, then sends loan and automatic-transfer requests in
 * parallel. Each pending request is a false entry in requestsStatus, replies collect Event objects
 * in toSaveEvent, and checkRequestStatus saves them all once every entry is true. Taps on events
 * open receipts, detail and status dialogs or deletion, or start a payment through a transaction
 * object and the PaymentConfirmation page.
 */
package com.lannedor.mbank.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CalenderRecyclerAdapter;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.databaseModel.RegularEvent;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.LoanStatus;
import com.lannedor.mbank.enums.LoanType;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.interfaces.CalenderViewListener;
import com.lannedor.mbank.interfaces.EventActionListener;
import com.lannedor.mbank.interfaces.EventDeleteModeListener;
import com.lannedor.mbank.interfaces.EventHolderListener;
import com.lannedor.mbank.interfaces.EventStateChangeListener;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.AutoEventListRequest;
import com.lannedor.mbank.network.request.AutoTransferStatusRequest;
import com.lannedor.mbank.network.request.CancelAutoAchTransferRequest;
import com.lannedor.mbank.network.request.CancelAutoTransferRequest;
import com.lannedor.mbank.network.request.LoanDetailRequest;
import com.lannedor.mbank.network.request.LoanListRequest;
import com.lannedor.mbank.network.request.LoginRequest;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.AchNormalTransferResponse;
import com.lannedor.mbank.network.response.AutoEventListResponse;
import com.lannedor.mbank.network.response.AutoTransferStatusResponse;
import com.lannedor.mbank.network.response.CancelAutoAchTransferResponse;
import com.lannedor.mbank.network.response.CancelAutoTransferResponse;
import com.lannedor.mbank.network.response.CardPayLoanResponse;
import com.lannedor.mbank.network.response.CardTransferResponse;
import com.lannedor.mbank.network.response.InstitutionalTransferResponse;
import com.lannedor.mbank.network.response.LoanDetailResponse;
import com.lannedor.mbank.network.response.LoanListResponse;
import com.lannedor.mbank.network.response.LoginResponse;
import com.lannedor.mbank.network.response.NormalTransferResponse;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.response.PayLoanResponse;
import com.lannedor.mbank.network.response.RtgsTransferResponse;
import com.lannedor.mbank.network.service.LoanService;
import com.lannedor.mbank.network.service.StatusService;
import com.lannedor.mbank.network.service.TransferService;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.notification.NotificationManager;
import com.lannedor.mbank.transaction.LoanTransaction;
import com.lannedor.mbank.transaction.TransferTransaction;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.PersianCalendarView;
import com.lannedor.mbank.view.dialogs.ChequeDeleteDialog;
import com.lannedor.mbank.view.dialogs.EventActionDialog;
import com.lannedor.mbank.view.dialogs.EventDeleteDialog;
import com.lannedor.mbank.view.dialogs.EventDetailDialog;
import com.lannedor.mbank.view.dialogs.EventStatusDialog;
import com.lannedor.mbank.view.dialogs.LoanDetailDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.sahandrc.calendar.PersianCalendar;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives authentication results through onAuthenticationComplete, where the request code given
 * to AuthenticationManager decides which network call runs next; the two other listener methods
 * are left empty.
 */
public class CalenderFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Argument key for the date, in milliseconds, to scroll to. getExtra reads it, and whenever
     * arguments exist at all it turns on highlight mode.
     */
    public static final String EVENT_TIME_KEY = "event_time";
    /**
     * Request codes handed to AuthenticationManager.generalAuthentication and returned in
     * onAuthenticationComplete. The refresh code starts the loan and automatic-transfer sync, the
     * login code sends a login first, and the two cancel codes cancel the automatic transfer held
     * in toDeleteEvent, by the plain route or the IBAN route.
     */
    public static final int CALENDER_REFRESH_REQUEST = 5661;
    public static final int CANCEL_AUTO_REQUEST = 5659;
    public static final int CANCEL_AUTO_ACH_REQUEST = 5660;
    public static final int CALENDER_LOGIN_REQUEST = 5662;

    private PersianCalendarView persianCalendarView;
    private com.lannedor.mbank.view.CustomRecycleView recycleView;
    private FloatingActionButton addEventFab;
    private FloatingActionMenu floatingActionMenu;

    private CalenderRecyclerAdapter calenderRecyclerAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Keys of the network requests in a refresh ("AUTO_TRANSFER_LIST", each transfer serial, each
     * loan number), mapped to whether they have finished. Each request puts its key as false
     * before sending, and every reply path calls checkRequestStatus to set it true. Entries are
     * only added and overwritten, so keys from an earlier refresh stay true.
     */
    private HashMap<String, Boolean> requestsStatus = new HashMap<>();
    /**
     * Rows handed to the adapter: stored events plus separator rows, covering the months from
     * minimum to maximum in date order. Loaders append or prepend whole months, deletes remove
     * rows in place, and onMonthChanged empties the list.
     */
    private ArrayList<Event> events = new ArrayList<>();
    /**
     * Events built or updated by refresh replies. They stay unsaved until checkRequestStatus finds
     * all requests done and saves them in one pass. Each refresh replaces this with a fresh list.
     */
    private volatile ArrayList<Event> toSaveEvent = new ArrayList<>();

    private RelativeLayout.LayoutParams recyclerParams;
    /**
     * The latest month loader. onMonthChanged cancels it, and a cancelled AsyncTask skips
     * onPostExecute, so a month still loading for the old range is not spliced into the new one.
     */
    private EventLoader eventLoader;

    /**
     * lastVisible* holds the month last passed to the loader and decides moveForward for the next
     * load. minimum* and maximum* bound the loaded range and are stepped outward by
     * goToPreviousMonth and goToNextMonth. onMonthChanged sets all six to the chosen month.
     */
    private int lastVisibleYear;
    private int lastVisibleMonth;
    private int minimumYear;
    private int minimumMonth;
    private int maximumMonth;
    private int maximumYear;

    /**
     * Signatures such as "1402/7" of months already queued or loaded, so each month is read at
     * most once per range. The set is cleared together with events on a month change.
     */
    private Set<String> loadedMonth = new HashSet<>();

    /**
     * calenderVisible follows expandCalender. moveForward tells the loader and setTimeSeparator
     * whether the new month goes after or before the current rows. loadInProgress blocks
     * scroll-driven loads until the loader posts its result. manualMonthChange, true while the
     * calendar is shown, turns scroll-driven loading off.
     */
    private boolean calenderVisible = false;
    private boolean moveForward = false;
    private boolean loadInProgress = false;
    private boolean manualMonthChange = false;
    /**
     * Date in milliseconds that scrollToSelectedEvent looks for while eventHighlightMode is on.
     * The mode is cleared after one attempt.
     */
    private long eventTime;
    private boolean eventHighlightMode = false;
    /**
     * Automatic payment chosen for cancelling. It is kept here because the cancel request runs
     * only after authentication returns CANCEL_AUTO_REQUEST or CANCEL_AUTO_ACH_REQUEST.
     */
    private Event toDeleteEvent;
    /**
     * Dialogs are built in onViewCreated and listeners in setListeners. Each dialog, and the
     * adapter, receives a listener field's value when it is constructed, so that listener must
     * already be assigned by then.
     */
    private EventActionDialog eventActionDialog;
    private EventHolderListener eventHolderListener;
    private EventActionListener eventActionListener;
    private EventStatusDialog eventStatusDialog;
    private EventDeleteDialog eventDeleteDialog;
    private EventDeleteModeListener eventDeleteModeListener;
    private ChequeDeleteDialog chequeDeleteDialog;
    private EventStateChangeListener eventStateChangeListener;
    private EventDetailDialog eventDetailDialog;
    private LoanDetailDialog loanDetailDialog;
    private CalenderActionListener calenderActionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calender, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The list and calendar are built before the dialogs. Every dialog below gets the current
        // value of a listener field set in setListeners; reassigning that field later does not
        // reach the dialog.
        super.onViewCreated(view, savedInstanceState);


        initRecycleView();
        // The calendar is initialised with eventTime, so getExtra must have set it before this
        // point.
        initCalender();

        eventActionDialog = new EventActionDialog(getActivity(), R.layout.event_action_view, true, eventActionListener);
        eventStatusDialog = new EventStatusDialog(getActivity(), R.layout.event_status_view, true, eventStateChangeListener);
        eventDeleteDialog = new EventDeleteDialog(getActivity(), R.layout.delete_event_dialog, true, eventDeleteModeListener);
        eventDetailDialog = new EventDetailDialog(getActivity(), R.layout.event_detail_view, true);
        loanDetailDialog = new LoanDetailDialog(getActivity(), R.layout.loan_detail_view, true);
        chequeDeleteDialog = new ChequeDeleteDialog(getActivity(), R.layout.delete_cheque_dialog, true, eventDeleteModeListener);
    }


    /**
     * Without arguments the list opens on today. With any arguments it opens in highlight mode on
     * the EVENT_TIME_KEY date, falling back to today when the key is absent.
     */
    @Override
    protected void getExtra() {
        super.getExtra();
        if (getArguments() == null) {
            eventTime = TimeUtil.getCurrentDate();
        } else {
            eventHighlightMode = true;
            eventTime = getArguments().getLong(EVENT_TIME_KEY, TimeUtil.getCurrentDate());
        }
    }

    /**
     * Starts a server refresh, and does nothing when offline. An unfinished registration shows a
     * snackbar whose action opens another page. Otherwise authentication is requested with
     * CALENDER_REFRESH_REQUEST when a general session id exists, or with CALENDER_LOGIN_REQUEST
     * when it doesn't; onAuthenticationComplete continues from there.
     */
    public void refreshEvent() {
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            if (SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.WAIT_FOR_USERNAME)) {
                SnackUtil.makeRegisterNotCompleteSnackBar(getContext(), mainView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragmentCommandListener.openFragment(1005);
                    }
                });
            } else {
                if (SessionIdManager.getInstance().isGeneralSessionIdExist()) {
                    AuthenticationManager.getInstance().generalAuthentication(this, CALENDER_REFRESH_REQUEST);
                } else {
                    AuthenticationManager.getInstance().generalAuthentication(this, CALENDER_LOGIN_REQUEST, false);
                }
            }
        }
    }

    @Override
    protected void registerWidgets() {
        persianCalendarView = (PersianCalendarView) mainView.findViewById(R.id.persian_calender_view);
        recycleView = (com.lannedor.mbank.view.CustomRecycleView) mainView.findViewById(R.id.event_recycler_view);
        addEventFab = (FloatingActionButton) mainView.findViewById(R.id.add_event_fab);
        floatingActionMenu = (FloatingActionMenu) mainView.findViewById(R.id.calender_fab_menu);
    }

    /**
     * Builds every listener that the widgets, adapter and dialogs use, and stores each listener
     * object in a field so onViewCreated can hand it on.
     */
    @Override
    protected void setListeners() {
        super.setListeners();
        // Hides the floating menu while the list moves and shows it again once scrolling is idle.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int firstVisibleItemPosition = 0;
            int lastVisibleItemPosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    floatingActionMenu.showMenu(true);
                } else {
                    floatingActionMenu.hideMenu(true);
                }
            }

            // Extends the loaded range at either end. Scrolling up with fewer than five rows above
            // the viewport loads the previous month; scrolling down with the last visible row at
            // the final index loads the next one. Example: with 40 rows and last visible index 39,
            // 39 > 38, so the next month loads. With a dy of 0 both checks run, but the first one
            // sets loadInProgress, which then blocks the second.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                if (dy <= 0) {
                    if (!manualMonthChange && !loadInProgress) {
                        if (firstVisibleItemPosition < 5) {
                            // Set before the call so that further scroll callbacks don't step the
                            // range again before the loader posts. The loader clears the flag in
                            // onPostExecute.
                            loadInProgress = true;
                            goToPreviousMonth();
                        }
                    }
                }

                if (dy >= 0) {
                    if (!manualMonthChange && !loadInProgress) {
                        if (lastVisibleItemPosition > calenderRecyclerAdapter.getItemCount() - 2) {
                            loadInProgress = true;
                            goToNextMonth();
                        }
                    }
                }
            }
        });

        calenderActionListener = new CalenderActionListener() {

            // TimeUtil.isEventDayExist returns the matching event day or null. A day with no event
            // is ignored; otherwise the list scrolls to the first loaded row with exactly that
            // time.
            @Override
            public void onDaySelected(PersianCalendar day) {
                PersianCalendar eventDay = TimeUtil.isEventDayExist(day);
                if (eventDay != null) {
                    eventHighlightMode = true;
                    eventTime = eventDay.getTimeInMillis();
                    scrollToSelectedEvent();
                }
            }

            // A month picked in the calendar replaces the whole range. The running loader is
            // cancelled, the range collapses to the chosen month, and both the rows and the
            // loaded-month set are emptied. Because lastVisible now equals the chosen month,
            // loadMonthEvents sets moveForward and the month is appended to the empty list.
            @Override
            public void onMonthChanged(int year, int month) {
                // The title is the calendar's date title, so it is refreshed on every month
                // change.
                baseActivity.setActionBarTitle(getFragmentTitle());
                if (eventLoader != null) {
                    eventLoader.cancel(false);
                }
                lastVisibleMonth = minimumMonth = maximumMonth = month;
                lastVisibleYear = minimumYear = maximumYear = year;

                events.clear();
                loadedMonth.clear();
                loadMonthEvents(year, month);
            }
        };

        persianCalendarView.setCalenderViewListener(new CalenderViewListener() {
            @Override
            public void onHeightChange(int oldHeight, int newHeight) {
                // Keeps the list's top edge below the calendar when the calendar's height changes.
                changeRecyclerViewPosition(oldHeight, newHeight);
            }
        });

        addEventFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentCommandListener.openFragment(1017);
            }
        });

        eventHolderListener = new EventHolderListener() {
            // Payments that are ready to run, or that failed before, start a new transfer after
            // the target's owner is fetched. Finished payments open their stored receipt by
            // transaction id. Any other status only shows a status-specific message.
            @Override
            public void onPaymentEventClick(Event event, int position) {
                switch (event.getTransactionStatus()) {
                    case READY_TO_EXECUTE:
                    case GENERAL_ERROR: {
                        sendTransferOwnerRequest(event);
                        break;
                    }
                    case DONE: {
                        ReceiptFragment receiptFragment = new ReceiptFragment();
                        receiptFragment.setId(event.getTransactionId());
                        receiptFragment.setFromHistory(true);
                        startFragment(receiptFragment);
                        break;
                    }
                    default: {
                        SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.NORMAL, StringUtil.getPayEventError(event.getTransactionStatus()));
                    }
                }
            }

            @Override
            public void onChequeEventClick(Event event, int position) {

            }

            // Loan instalments follow the same rule as payments, but a payable one goes straight
            // to sendPayLoanRequest, without an owner lookup.
            @Override
            public void onLoanEventClick(Event event, int position) {
                switch (event.getTransactionStatus()) {
                    case READY_TO_EXECUTE:
                    case GENERAL_ERROR: {
                        sendPayLoanRequest(event);
                        break;
                    }
                    case DONE: {
                        ReceiptFragment receiptFragment = new ReceiptFragment();
                        receiptFragment.setId(event.getTransactionId());
                        receiptFragment.setFromHistory(true);
                        startFragment(receiptFragment);
                        break;
                    }
                    default: {
                        SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.NORMAL, StringUtil.getPayEventError(event.getTransactionStatus()));
                    }
                }
            }

            // All three menu buttons open the same action dialog. The dialog carries the event and
            // its row position, which eventActionListener later receives.
            @Override
            public void onPaymentEventMenuClick(Event event, int position) {
                eventActionDialog.setEvent(event, position);
                eventActionDialog.show();
            }

            @Override
            public void onChequeEventMenuClick(Event event, int position) {
                eventActionDialog.setEvent(event, position);
                eventActionDialog.show();
            }

            @Override
            public void onLoanEventMenuClick(Event event, int position) {
                eventActionDialog.setEvent(event, position);
                eventActionDialog.show();
            }
        };

        eventActionListener = new EventActionListener() {

            // Deleting depends on the event. An automatic payment must be cancelled on the server,
            // so it is stored in toDeleteEvent and authentication is requested, using the IBAN
            // route when the target type equals the IBAN ordinal. Other payments open the two-mode
            // delete dialog, and cheques open the cheque delete dialog. Other event types are not
            // handled here.
            @Override
            public void onEventDeleteClick(Event event, int position) {
                eventActionDialog.dismiss();
                if (event.getEventType().equals(EventType.PAYMENT)) {
                    if (event.isAutoExecute()) {
                        toDeleteEvent = event;
                        AuthenticationManager.getInstance().generalAuthentication(CalenderFragment.this,
                                event.getTargetType() == AccountType.IBAN.ordinal() ? CANCEL_AUTO_ACH_REQUEST : CANCEL_AUTO_REQUEST);
                    } else {
                        eventDeleteDialog.setEvent(event);
                        eventDeleteDialog.show();
                    }
                } else if (event.getEventType().equals(EventType.CHEQUE)) {
                    eventActionDialog.dismiss();
                    chequeDeleteDialog.setCheque(event);
                    chequeDeleteDialog.show();
                }
            }

            // Instalments show loan details; every other type shows the general event detail
            // dialog.
            @Override
            public void onShowEventDetailClicked(Event event, int position) {
                eventActionDialog.dismiss();
                if (event.getEventType().equals(EventType.INSTALLMENT)) {
                    loanDetailDialog.setLoanEvent(event);
                    loanDetailDialog.show();
                } else {
                    eventDetailDialog.setEvent(event);
                    eventDetailDialog.show();
                }
            }

            // A cheque can be edited only while its execute date is still after now; otherwise a
            // warning is shown. An editable cheque opens the cheque editor with the CHEQUE_* keys
            // in the bundle. Other events get the status dialog.
            @Override
            public void onChangeEventStatusClicked(Event event, int position) {
                eventActionDialog.dismiss();
                if (EventType.CHEQUE.equals(event.getEventType())) {
                    if (event.getExecuteDate() <= TimeUtil.getCurrentDate()) {
                        SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.WARNING, getString(R.string.cheque_not_editable));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("CHEQUE_EDIT_MODE", true);
                    bundle.putLong("CHEQUE_ID", event.getId());
                    bundle.putLong("CHEQUE_SOURCE_ID", event.getSourceId());
                    fragmentCommandListener.openFragment(1021, bundle);
                } else {
                    eventStatusDialog.setEvent(event, position);
                    eventStatusDialog.show();
                }
            }
        };

        eventStateChangeListener = new EventStateChangeListener() {
            // Stores the status picked in the dialog on the event, saves it, and redraws only that
            // row by its adapter position.
            @Override
            public void onEventNewState(Event event, int position, TransactionStatus newStatus) {
                event.setTransactionStatus(newStatus);
                AppDataSource.getInstance().saveEvent(event);
                calenderRecyclerAdapter.notifyItemChanged(position, event);
                eventStatusDialog.dismiss();
            }
        };

        eventDeleteModeListener = new EventDeleteModeListener() {
            // The delete dialog offers two choices: remove the event or its whole series, or
            // remove only the series' occurrences still in the future. Both dismiss the dialog
            // after acting.
            @Override
            public void onAbsoluteDeleteClicked(Event event) {
                deleteAbsoluteEvent(event);
                eventDeleteDialog.dismiss();
            }

            @Override
            public void onNotExecuteDeleteClicked(Event event) {
                deleteNotExecuteEvent(event);
                eventDeleteDialog.dismiss();
            }

            // Used by the cheque delete dialog: removes the cheque from storage and from the rows,
            // then redraws the whole list.
            @Override
            public void onChequeDelete(Event event) {
                AppDataSource.getInstance().deleteEvent(event);
                events.remove(event);
                notifyRecycleAdapter();
            }
        };
    }

    /**
     * Uses a vertical LinearLayoutManager, which the scroll listener queries for visible
     * positions.
     */
    @Override
    protected void initRecycleView() {
        layoutManager = new LinearLayoutManager(baseActivity);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setItemAnimator(null);
        setRecycleAdapter();
    }

    /**
     * The adapter receives eventHolderListener when it is constructed, so row clicks reach
     * whichever listener was assigned at that moment.
     */
    @Override
    protected void setRecycleAdapter() {
        calenderRecyclerAdapter = new CalenderRecyclerAdapter(getActivity(), eventHolderListener);
        recycleView.setAdapter(calenderRecyclerAdapter);
    }

    /**
     * Gives the adapter the whole events list and redraws everything. It is used after deletions
     * and status changes that alter rows in place.
     */
    @Override
    protected void notifyRecycleAdapter() {
        super.notifyRecycleAdapter();
        calenderRecyclerAdapter.setEvents(events);
        calenderRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Announces rows inserted at start. start and count must match where the loader spliced rows
     * into events, or the adapter's positions fall out of step.
     */
    protected void notifyRecycleAdapter(int start, int count) {
        calenderRecyclerAdapter.setEvents(events);
        calenderRecyclerAdapter.notifyItemRangeInserted(start, count);
    }

    /**
     * Collects the execute day of every stored event, one entry per event even when days repeat,
     * so the calendar can mark the days that have events.
     */
    private ArrayList<PersianCalendar> getEventDays() {
        ArrayList<Event> allEvents = AppDataSource.getInstance().getAllEvents();
        ArrayList<PersianCalendar> eventDays = new ArrayList<>();
        for (Event event : allEvents) {
            eventDays.add(event.getExecuteDay());
        }
        return eventDays;
    }

    /**
     * Queues a month for loading once per range, keyed by its "year/month" signature. The
     * direction is found against the month loaded before it: within the same year the months are
     * compared, otherwise the years. Example: after 1402/12, the month 1403/1 has a greater year,
     * so it is appended; after 1402/7, the month 1402/6 is prepended. The signature is recorded
     * before the task runs, so a repeat call during loading does nothing.
     */
    private void loadMonthEvents(int year, int month) {
        String monthSignature = year + "/" + month;

        if (!loadedMonth.contains(monthSignature)) {

            if (lastVisibleYear == year) {
                moveForward = month >= lastVisibleMonth;
            } else {
                moveForward = year > lastVisibleYear;
            }
            lastVisibleYear = year;
            lastVisibleMonth = month;

            loadedMonth.add(monthSignature);
            eventLoader = new EventLoader(year, month);
            eventLoader.execute();
        }
    }

    /**
     * Turns one month's stored events into display rows by walking each day of the month in order.
     * For each day it adds a month separator where needed, a week separator on Saturdays, and then
     * that day's events. The input must be sorted by execute day and lie inside the month, because
     * eventIndex only moves when the event at that index falls on the current day; an event that
     * never matches holds back every event after it.
     */
    private ArrayList<Event> setTimeSeparator(ArrayList<Event> events, int year, int month) {
        PersianCalendar day = TimeUtil.getFirstDayOfMonth(year, month);

        ArrayList<Event> result = new ArrayList<>();
        int monthLength = TimeUtil.getPersiaMonthLength(day);
        int eventIndex = 0;

        for (int i = 0; i < monthLength; i++) {

            if (i == 0) {
                // The month separator for day one is skipped when the neighbouring row of the
                // current list already falls on day one. That row is the last one when appending
                // and the first one when prepending. Example: the first month loaded into an empty
                // list ends with a separator dated the next month's first day. Appending that next
                // month finds a match and adds none, while prepending the month before finds no
                // match and adds its own.
                if (this.events.isEmpty()) {
                    result.add(new Event(day.getTimeInMillis(), EventType.MONTH_SEPARATOR));
                } else {
                    if (TimeUtil.isDaysAreEqual(this.events.get(moveForward ? this.events.size() - 1 : 0).getExecuteDay(), day)) {

                    } else {
                        AppLog.logE("add month at top for", day.getPersianShortDate());
                        result.add(new Event(day.getTimeInMillis(), EventType.MONTH_SEPARATOR));
                    }
                }
            }

            // Saturday starts a week here, so its separator goes before that day's events.
            if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                result.add(new Event(day.getTimeInMillis(), EventType.WEEK_SEPARATOR));
            }


            // Collects all consecutive events that fall on the current day, which relies on the
            // events being grouped by day.
            if (eventIndex < events.size() && TimeUtil.isDaysAreEqual(events.get(eventIndex).getExecuteDay(), day)) {
                do {
                    result.add(events.get(eventIndex));
                    eventIndex++;
                } while (eventIndex < events.size() && TimeUtil.isDaysAreEqual(events.get(eventIndex).getExecuteDay(), day));
            }

            // Only a month loaded into an empty list gets a closing separator, dated the first day
            // of the following month.
            if (i == monthLength - 1) {
                if (this.events.isEmpty()) {
                    result.add(new Event(TimeUtil.getFirstDayOfMonth(year, month + 1).getTimeInMillis(), EventType.MONTH_SEPARATOR));
                } else if (this.events.get(0).getExecuteDate() == day.getTimeInMillis()) {

                }
            }


            day = TimeUtil.addDay(day, 1);
        }
        ArrayList<Event> copy = new ArrayList<>(result);
        return copy;
    }

    private void goToNextMonth() {
        // Steps the upper bound forward one month and rolls over the year, so 1402/12 becomes
        // 1403/1.
        if (maximumMonth == 12) {
            maximumYear++;
            maximumMonth = 1;
        } else {
            maximumMonth++;
        }
        loadMonthEvents(maximumYear, maximumMonth);
    }

    private void goToPreviousMonth() {
        // Steps the lower bound back one month and rolls over the year, so 1403/1 becomes 1402/12.
        if (minimumMonth == 1) {
            minimumYear--;
            minimumMonth = 12;
        } else {
            minimumMonth--;
        }
        loadMonthEvents(minimumYear, minimumMonth);
    }

    private void initCalender() {
        // Hands the calendar its action listener, the days that have events, and eventTime as the
        // date to show, then hides the calendar's controller.
        persianCalendarView.init(getChildFragmentManager(), calenderActionListener, getEventDays(), eventTime, null, null);
        persianCalendarView.setControllerVisible(false);
    }

    private void scrollToSelectedEvent() {
        // Scrolls to the first row whose execute date equals eventTime to the millisecond.
        // Separator rows carry a day's start time, so they can match too. The mode is switched off
        // after one try whether or not a row matched, so later loads don't scroll again.
        if (eventHighlightMode) {
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i).getExecuteDate() == eventTime) {
                    recycleView.smoothScrollToPosition(i);
                    break;
                }
            }
            eventHighlightMode = false;
        }
    }

    private void deleteAbsoluteEvent(Event event) {
        // For a series event, deletes the series record, all its stored events and every loaded
        // row with the same series id; a single event removes only itself. The list is then
        // redrawn, and a snackbar names the deleted event.
        if (event.isRegularEvent()) {
            AppDataSource.getInstance().deleteRegularEvent(event.getRegularEventId());
            AppDataSource.getInstance().deleteRegularEvents(event.getRegularEventId());
            Iterator<Event> eventIterator = events.iterator();
            while (eventIterator.hasNext()) {
                Event eventInArray = eventIterator.next();
                if (eventInArray.getRegularEventId() == event.getRegularEventId()) {
                    eventIterator.remove();
                }
            }
        } else {
            AppDataSource.getInstance().deleteEvent(event);
            events.remove(event);
        }
        notifyRecycleAdapter();
        SnackUtil.makeSnackBar(getActivity(), recycleView, -1, SnackType.INFO,
                String.format(getString(R.string.event_deleted), event.getTitle()));
    }

    /**
     * Runs the request that asked for authentication, using the authenticated builder that comes
     * back. A refresh starts an empty toSaveEvent and sends the loan and automatic-transfer
     * requests in parallel. Only the transfer list and the follow-up requests put keys in
     * requestsStatus, so the loan list itself is not waited for.
     */
    @Override
    public void onAuthenticationComplete(int authenticationCode, BaseRequest.Builder authenticatedBuilder, long transactionId) {
        switch (authenticationCode) {
            case CANCEL_AUTO_REQUEST: {
                sendCancelEvent(authenticatedBuilder);
                break;
            }
            case CANCEL_AUTO_ACH_REQUEST: {
                sendCancelAchEvent(authenticatedBuilder);
                break;
            }
            case CALENDER_REFRESH_REQUEST: {
                toSaveEvent = new ArrayList<>();
                getLoanList(authenticatedBuilder);
                getAutoEventList(authenticatedBuilder);
                break;
            }
            case CALENDER_LOGIN_REQUEST: {
                sendLoginRequest(authenticatedBuilder);
            }
        }
    }

    @Override
    public void onRegisterNotComplete(int authenticationCode, long transactionId, AppPageFragment appPageFragment) {

    }

    @Override
    public void onCardInformationNotComplete(int authenticationCode, long transactionId) {

    }

    private void sendCancelEvent(BaseRequest.Builder authenticatedBuilder) {
        // Cancels the automatic transfer in toDeleteEvent on the server, identified by the
        // reference id of its series record. A count above zero means the server cancelled
        // something: every loaded row of that series is marked CANCELED and saved, and the list is
        // redrawn. A count of zero, or a failure, shows an error naming the event. An expired
        // session asks for authentication again with the same code, so the cancel is retried.
        startProgress();
        CancelAutoTransferRequest.Builder builder = new CancelAutoTransferRequest.Builder(authenticatedBuilder);
        builder.serial(AppDataSource.getInstance().getRegularEvent(toDeleteEvent.getRegularEventId()).getReferenceId());
        CancelAutoTransferRequest cancelAutoTransferRequest = builder.build();
        TransferService transferService = ServiceGenerator.getInstance().createService(TransferService.class);
        Call<CancelAutoTransferResponse> cancelAutoTransferResponseCall = transferService.cancelAutoTransfer(cancelAutoTransferRequest);
        cancelAutoTransferResponseCall.enqueue(new AppCallback<CancelAutoTransferResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<CancelAutoTransferResponse> call, Response<CancelAutoTransferResponse> response) {
                CancelAutoTransferResponse cancelAutoAchTransferResponse = response.body();
                if (Integer.parseInt(cancelAutoAchTransferResponse.getCount()) > 0) {
                    Iterator<Event> eventIterator = events.iterator();
                    while (eventIterator.hasNext()) {
                        Event eventInArray = eventIterator.next();
                        if (eventInArray.getRegularEventId() == toDeleteEvent.getRegularEventId()) {
                            eventInArray.setTransactionStatus(TransactionStatus.CANCELED);
                            eventInArray.save();
                        }
                    }
                    notifyRecycleAdapter();
                    SnackUtil.makeSnackBar(getActivity(), recycleView, -1, SnackType.INFO,
                            String.format(getString(R.string.event_disabled), toDeleteEvent.getTitle()));
                } else {
                    SnackUtil.makeSnackBar(getActivity(), recycleView, 0, SnackType.ERROR,
                            String.format(getString(R.string.event_not_disabled), toDeleteEvent.getTitle()));
                }
            }

            @Override
            public void onAuthenticationReject(Call<CancelAutoTransferResponse> call, Response<CancelAutoTransferResponse> response) {

            }

            @Override
            public void onSessionIdExpired(Call<CancelAutoTransferResponse> call, Response<CancelAutoTransferResponse> response) {
                AuthenticationManager.getInstance().generalAuthentication(CalenderFragment.this, CANCEL_AUTO_REQUEST);
            }

            @Override
            public void onPasswordExpired(Call<CancelAutoTransferResponse> call, Response<CancelAutoTransferResponse> response) {

            }

            @Override
            public void onRequestFail(Call<CancelAutoTransferResponse> call, Response<CancelAutoTransferResponse> response, String errorMsg) {
                SnackUtil.makeSnackBar(getActivity(), recycleView, 0, SnackType.ERROR,
                        String.format(getString(R.string.event_not_disabled), toDeleteEvent.getTitle()));
            }

            @Override
            public void onRequestTimeOut(Call<CancelAutoTransferResponse> call, Throwable t) {
            }

            @Override
            public void onNullResponse(Call<CancelAutoTransferResponse> call) {

            }
        });
    }

    private void sendCancelAchEvent(BaseRequest.Builder authenticatedBuilder) {
        // Follows the same flow as sendCancelEvent for transfers whose target is an IBAN, sent
        // through the ACH cancel call.
        startProgress();
        CancelAutoAchTransferRequest.Builder builder = new CancelAutoAchTransferRequest.Builder(authenticatedBuilder);
        builder.serial(AppDataSource.getInstance().getRegularEvent(toDeleteEvent.getRegularEventId()).getReferenceId());
        CancelAutoAchTransferRequest cancelAutoAchTransferRequest = builder.build();

        TransferService transferService = ServiceGenerator.getInstance().createService(TransferService.class);
        Call<CancelAutoAchTransferResponse> cancelAutoAchTransferResponseCall = transferService.cancelAutoAchTransfer(cancelAutoAchTransferRequest);
        cancelAutoAchTransferResponseCall.enqueue(new AppCallback<CancelAutoAchTransferResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<CancelAutoAchTransferResponse> call, Response<CancelAutoAchTransferResponse> response) {
                CancelAutoAchTransferResponse cancelAutoAchTransferResponse = response.body();
                if (Integer.parseInt(cancelAutoAchTransferResponse.getCount()) > 0) {
                    Iterator<Event> eventIterator = events.iterator();
                    while (eventIterator.hasNext()) {
                        Event eventInArray = eventIterator.next();
                        if (eventInArray.getRegularEventId() == toDeleteEvent.getRegularEventId()) {
                            eventInArray.setTransactionStatus(TransactionStatus.CANCELED);
                            eventInArray.save();
                        }
                        notifyRecycleAdapter();
                    }
                    SnackUtil.makeSnackBar(getActivity(), recycleView, -1, SnackType.INFO,
                            String.format(getString(R.string.event_disabled), toDeleteEvent.getTitle()));
                } else {
                    SnackUtil.makeSnackBar(getActivity(), recycleView, 0, SnackType.ERROR,
                            String.format(getString(R.string.event_not_disabled), toDeleteEvent.getTitle()));
                }
            }

            @Override
            public void onAuthenticationReject(Call<CancelAutoAchTransferResponse> call, Response<CancelAutoAchTransferResponse> response) {

            }

            @Override
            public void onSessionIdExpired(Call<CancelAutoAchTransferResponse> call, Response<CancelAutoAchTransferResponse> response) {
                AuthenticationManager.getInstance().generalAuthentication(CalenderFragment.this, CANCEL_AUTO_ACH_REQUEST);
            }

            @Override
            public void onPasswordExpired(Call<CancelAutoAchTransferResponse> call, Response<CancelAutoAchTransferResponse> response) {

            }

            @Override
            public void onRequestFail(Call<CancelAutoAchTransferResponse> call, Response<CancelAutoAchTransferResponse> response, String errorMsg) {
                SnackUtil.makeSnackBar(getActivity(), recycleView, 0, SnackType.ERROR,
                        String.format(getString(R.string.event_not_disabled), toDeleteEvent.getTitle()));
            }

            @Override
            public void onRequestTimeOut(Call<CancelAutoAchTransferResponse> call, Throwable t) {
            }

            @Override
            public void onNullResponse(Call<CancelAutoAchTransferResponse> call) {

            }
        });
    }

    private void getAutoEventList(final BaseRequest.Builder authenticatedBuilder) {
        // Fetches up to 1000 automatic transfers from offset 0 and turns them into series records
        // and events. The list's own key is set pending first, and the per-transfer status
        // requests add their keys while the list reply is handled.
        requestsStatus.put("AUTO_TRANSFER_LIST", false);
        startProgress();

        AutoEventListRequest.Builder builder = new AutoEventListRequest.Builder(authenticatedBuilder);
        builder.offset(0).length(1000);
        AutoEventListRequest autoEventListRequest = builder.build();
        UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
        Call<AutoEventListResponse> autoEventListResponseCall = userService.getAutoEventList(autoEventListRequest);
        autoEventListResponseCall.enqueue(new AppCallback<AutoEventListResponse>(getBaseActivity(), false) {
            @Override
            public void onRequestSuccess(Call<AutoEventListResponse> call, Response<AutoEventListResponse> response) {
                AutoEventListResponse autoEventListResponse = response.body();

                // ACH transfers are sorted first because index, each one's position in the sorted
                // list, is passed to getId to find or assign the event id. A new event is given
                // that id, so a later lookup with the same id finds it. A series record is created
                // for any reference id not yet stored.
                if (autoEventListResponse.getAchAutoTransactionDtos() != null) {
                    Collections.sort(autoEventListResponse.getAchAutoTransactionDtos());

                    int index = 0;
                    for (AutoEventListResponse.AchAutoTransactionDto achAutoTransactionDto : autoEventListResponse.getAchAutoTransactionDtos()) {
                        RegularEvent regularEvent = AppDataSource.getInstance().getRegularEventByReferenceId(achAutoTransactionDto.getReferenceId());
                        if (regularEvent == null) {
                            RegularEvent.ExternalAutoTransferBuilder externalAutoTransferBuilder = new RegularEvent.ExternalAutoTransferBuilder();
                            externalAutoTransferBuilder
                                    .referenceId(achAutoTransactionDto.getReferenceId())
                                    .executeStartDate(achAutoTransactionDto.getIssueDate())
                                    .targetType(AccountType.DEPOSIT.getCode())
                                    .amount(achAutoTransactionDto.getAmount().intValue())
                                    .title(String.format(getString(R.string.auto_ach_payment_title), achAutoTransactionDto.getReferenceId()));
                            regularEvent = externalAutoTransferBuilder.build();
                            AppDataSource.getInstance().addRegularEvent(regularEvent);
                        }
                        Event achEvent = AppDataSource.getInstance().getEvent(achAutoTransactionDto.getId(index));
                        if (achEvent == null) {
                            Event.AutoAchTransferEventBuilder autoAchTransferEventBuilder = new Event.AutoAchTransferEventBuilder();
                            autoAchTransferEventBuilder
                                    .amount(achAutoTransactionDto.getAmount().intValue())
                                    .title(String.format(getString(R.string.auto_ach_payment_title), achAutoTransactionDto.getReferenceId()))
                                    .executeDate(achAutoTransactionDto.getIssueDate())
                                    .regularEventId(regularEvent.getId())
                                    .target(achAutoTransactionDto.getIbanNumber())
                                    .notificationDate(1)
                                    .transactionStatus(TransactionStatus.getTransactionStatusByAutoAchTransferStatus(achAutoTransactionDto.getStatus()));
                            achEvent = autoAchTransferEventBuilder.build();
                            achEvent.setId(achAutoTransactionDto.getId(index));
                            toSaveEvent.add(achEvent);
                        } else {
                            // For an already stored ACH event only the status is refreshed;
                            // amount, title and date stay as they were.
                            achEvent.setTransactionStatus(TransactionStatus.getTransactionStatusByAutoAchTransferStatus(achAutoTransactionDto.getStatus()));
                            toSaveEvent.add(achEvent);
                        }
                        index++;
                    }
                }

                if (autoEventListResponse.getAutoTransferDetailDtos() != null) {
                    for (AutoEventListResponse.AutoTransferDetailDto autoTransferDetailDto : autoEventListResponse.getAutoTransferDetailDtos()) {
                        RegularEvent regularEvent = AppDataSource.getInstance().getRegularEventByReferenceId(autoTransferDetailDto.getSerial());
                        // A transfer already FINISHED or CANCELED is skipped unless a series
                        // record for its serial already exists. Every other transfer, and every
                        // known one, gets its status fetched. Before that, a missing series record
                        // is created with amount 0 and the transaction count as executeTime.
                        if (!(autoTransferDetailDto.getStatus().equals("FINISHED") || autoTransferDetailDto.getStatus().equals("CANCELED")) || regularEvent != null) {
                            if (regularEvent == null) {
                                RegularEvent.ExternalAutoTransferBuilder externalAutoTransferBuilder = new RegularEvent.ExternalAutoTransferBuilder();
                                externalAutoTransferBuilder
                                        .referenceId(autoTransferDetailDto.getSerial())
                                        .executeStartDate(autoTransferDetailDto.getStartDate())
                                        .targetType(AccountType.DEPOSIT.getCode())
                                        .executeTime(autoTransferDetailDto.getTransactionCount())
                                        .amount(0L)
                                        .title(String.format(getString(R.string.auto_payment_title), autoTransferDetailDto.getSerial()));
                                regularEvent = externalAutoTransferBuilder.build();
                                AppDataSource.getInstance().addRegularEvent(regularEvent);
                            }
                            // The status request records its serial as pending before it returns,
                            // so the list's completion below cannot end the wait while that reply
                            // is outstanding.
                            refreshAutoTransferStatus(authenticatedBuilder, regularEvent.getId(), autoTransferDetailDto.getSerial());
                        }
                    }
                }

                // Marks the list request as finished. Requests for the status of each automatic
                // transfer were started above, each under its own key.
                checkRequestStatus("AUTO_TRANSFER_LIST");
            }

            @Override
            public void onAuthenticationReject(Call<AutoEventListResponse> call, Response<AutoEventListResponse> response) {
                checkRequestStatus("AUTO_TRANSFER_LIST");
            }

            @Override
            public void onSessionIdExpired(Call<AutoEventListResponse> call, Response<AutoEventListResponse> response) {
                AuthenticationManager.getInstance().generalAuthentication(CalenderFragment.this, CALENDER_REFRESH_REQUEST);
            }

            @Override
            public void onPasswordExpired(Call<AutoEventListResponse> call, Response<AutoEventListResponse> response) {
                checkRequestStatus("AUTO_TRANSFER_LIST");
            }

            @Override
            public void onRequestFail(Call<AutoEventListResponse> call, Response<AutoEventListResponse> response, String errorMsg) {
                checkRequestStatus("AUTO_TRANSFER_LIST");
            }

            @Override
            public void onRequestTimeOut(Call<AutoEventListResponse> call, Throwable t) {
                checkRequestStatus("AUTO_TRANSFER_LIST");
            }

            @Override
            public void onNullResponse(Call<AutoEventListResponse> call) {
                checkRequestStatus("AUTO_TRANSFER_LIST");
            }
        });
    }

    /**
     * Fetches up to 1000 runs of one automatic transfer, using the serial as its requestsStatus
     * key. With no stored events for the series, one event is built per run; otherwise each run
     * updates the stored event at the position given by its transaction count. Every reply path
     * ends with checkRequestStatus, so the wait always ends.
     */
    private void refreshAutoTransferStatus(BaseRequest.Builder authenticatedBuilder, final long regularEventId, final String serial) {
        startProgress();
        requestsStatus.put(serial, false);
        AutoTransferStatusRequest.Builder builder = new AutoTransferStatusRequest.Builder(authenticatedBuilder);
        builder.serial(serial);
        AutoTransferStatusRequest autoTransferStatusRequest = builder.build();
        autoTransferStatusRequest.setLength(1000);
        StatusService statusService = ServiceGenerator.getInstance().createService(StatusService.class);
        Call<AutoTransferStatusResponse> autoTransferStatusResponseCall = statusService.getAutoTransferStatus(autoTransferStatusRequest);
        autoTransferStatusResponseCall.enqueue(new AppCallback<AutoTransferStatusResponse>(getBaseActivity(), false) {
            @Override
            public void onRequestSuccess(Call<AutoTransferStatusResponse> call, Response<AutoTransferStatusResponse> response) {
                AutoTransferStatusResponse autoTransferStatusResponse = response.body();
                // This local list is the series' stored events and hides the events field inside
                // the callback.
                ArrayList<Event> events = AppDataSource.getInstance().getRelatedRegularEvents(regularEventId);
                if (events == null || events.isEmpty()) {
                    for (AutoTransferStatusResponse.AutoTransferBeansList autoTransferBeansList : autoTransferStatusResponse.getAutoTransferBeansList()) {
                        Event.AutoTransferEventBuilder autoTransferEventBuilder = new Event.AutoTransferEventBuilder();
                        autoTransferEventBuilder.amount(autoTransferBeansList.getRequestedAmount().intValue())
                                .title(String.format(getString(R.string.auto_payment_title), autoTransferBeansList.getSerial()))
                                .executeDate(autoTransferBeansList.getTransactionDate())
                                .regularEventId(regularEventId)
                                .target(autoTransferBeansList.getDestinationDepositNumber())
                                .notificationDate(1)
                                .transactionStatus(TransactionStatus.getTransactionStatusByAutoTransferStatus(autoTransferBeansList.getAutoTransferStatus()));
                        Event event = autoTransferEventBuilder.build();
                        toSaveEvent.add(event);
                    }
                } else {
                    for (AutoTransferStatusResponse.AutoTransferBeansList autoTransferBeansList : autoTransferStatusResponse.getAutoTransferBeansList()) {

                        // The part of the count after the underscore is a 1-based run number: for
                        // "X_3" the text is "3", which gives events.get(2). Without an underscore
                        // indexOf returns -1, so the whole string is parsed. The stored events
                        // must be in run order and at least as many as the runs.
                        int index = Integer.parseInt(autoTransferBeansList.getTransactionCount().substring(autoTransferBeansList.getTransactionCount().indexOf("_") + 1));
                        index--;
                        Event event = events.get(index);
                        event.setTransactionStatus(TransactionStatus.getTransactionStatusByAutoTransferStatus(autoTransferBeansList.getAutoTransferStatus()));
                        toSaveEvent.add(event);
                    }
                }
                checkRequestStatus(serial);
            }

            @Override
            public void onAuthenticationReject(Call<AutoTransferStatusResponse> call, Response<AutoTransferStatusResponse> response) {
                checkRequestStatus(serial);
            }

            @Override
            public void onSessionIdExpired(Call<AutoTransferStatusResponse> call, Response<AutoTransferStatusResponse> response) {
                checkRequestStatus(serial);
            }

            @Override
            public void onPasswordExpired(Call<AutoTransferStatusResponse> call, Response<AutoTransferStatusResponse> response) {
                checkRequestStatus(serial);
            }

            @Override
            public void onRequestFail(Call<AutoTransferStatusResponse> call, Response<AutoTransferStatusResponse> response, String errorMsg) {
                checkRequestStatus(serial);
            }

            @Override
            public void onRequestTimeOut(Call<AutoTransferStatusResponse> call, Throwable t) {
                checkRequestStatus(serial);
            }

            @Override
            public void onNullResponse(Call<AutoTransferStatusResponse> call) {
                checkRequestStatus(serial);

            }
        });
    }

    private void getLoanList(final BaseRequest.Builder authenticatedBuilder) {
        // Requests up to 100 loans and fetches details only for those whose status maps to ACTIVE.
        // The list call puts no key in requestsStatus and its failure paths do nothing, so when
        // the list fails the refresh ends on the transfer requests alone.
        startProgress();
        LoanListRequest.Builder builder = new LoanListRequest.Builder(authenticatedBuilder);
        builder.length(100);
        LoanListRequest loanListRequest = builder.build();
        LoanService loanService = ServiceGenerator.getInstance().createService(LoanService.class);
        Call<LoanListResponse> loanListResponseCall = loanService.getLoanList(loanListRequest);
        loanListResponseCall.enqueue(new AppCallback<LoanListResponse>(getBaseActivity(), false) {
            @Override
            public void onRequestSuccess(Call<LoanListResponse> call, Response<LoanListResponse> response) {
                LoanListResponse loanListResponse = response.body();
                if (loanListResponse.getLoanBeans() != null && !loanListResponse.getLoanBeans().isEmpty()) {
                    for (LoanListResponse.LoanBean loanBean : loanListResponse.getLoanBeans()) {
                        if (LoanStatus.getLoanStatusByName(loanBean.getStatus()).equals(LoanStatus.ACTIVE)) {
                            getLoanDetail(authenticatedBuilder, loanBean);
                        }
                    }
                }
            }

            @Override
            public void onAuthenticationReject(Call<LoanListResponse> call, Response<LoanListResponse> response) {

            }

            @Override
            public void onSessionIdExpired(Call<LoanListResponse> call, Response<LoanListResponse> response) {

            }

            @Override
            public void onPasswordExpired(Call<LoanListResponse> call, Response<LoanListResponse> response) {

            }

            @Override
            public void onRequestFail(Call<LoanListResponse> call, Response<LoanListResponse> response, String errorMsg) {

            }

            @Override
            public void onRequestTimeOut(Call<LoanListResponse> call, Throwable t) {

            }

            @Override
            public void onNullResponse(Call<LoanListResponse> call) {

            }
        });
    }

    private void getLoanDetail(BaseRequest.Builder authenticatedBuilder, final LoanListResponse.LoanBean loanBean) {
        // Fetches one loan's details and instalment rows under its loan number as key, updates or
        // creates the stored Loan, then updates or creates one event per instalment. aWeekLater is
        // now plus seven days. Any unpaid instalment due before it becomes READY_TO_EXECUTE, which
        // is what lets onLoanEventClick start a payment.
        startProgress();
        requestsStatus.put(loanBean.getLoanNumber(), false);
        final long aWeekLater = TimeUtil.addDay(TimeUtil.getCurrentDate(), 7);
        LoanDetailRequest.Builder builder = new LoanDetailRequest.Builder(authenticatedBuilder);
        builder.loanNumber(loanBean.getLoanNumber()).hasDetail(1).length(1000);
        LoanDetailRequest loanDetailRequest = builder.build();
        LoanService loanService = ServiceGenerator.getInstance().createService(LoanService.class);
        Call<LoanDetailResponse> loanDetailResponseCall = loanService.getLoanDetail(loanDetailRequest);
        loanDetailResponseCall.enqueue(new AppCallback<LoanDetailResponse>(getBaseActivity(), false) {
            @Override
            public void onRequestSuccess(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response) {
                LoanDetailResponse loanDetailResponse = response.body();
                Loan loan = AppDataSource.getInstance().getLoan(loanBean.getLoanNumber());
                if (loan != null) {
                    loan.setLoanNumber(loanBean.getLoanNumber());
                    loan.setAutomaticPaymentAccountNumber(loanDetailResponse.getAutomaticPaymentAccountNumber());
                    loan.setLoanAmount(loanBean.getAmount());
                    loan.setLoanRemainAmount(loanBean.getLoanRemainder().intValue());
                    loan.setLoanDiscountAmount(loanDetailResponse.getDiscount().intValue());
                    loan.setLoanPenaltyAmount(loanDetailResponse.getPenalty().intValue());
                    loan.setLoanTotalPaidAmount(loanDetailResponse.getTotalPaidAmount());
                    loan.setLoanUnPaidCount(loanDetailResponse.getCountOfUnpaid());
                    loan.setLoanMaturedUnpaidAmount(loanDetailResponse.getTotalMaturedUnpaidAmount());
                    loan.setLoanUnpaidAmount(loanDetailResponse.getTotalUnpaidAmount().intValue());
                    loan.setLoanBranchCode(loanBean.getBranchCode());
                    loan.setLoanBranchName(loanBean.getBranchName());
                    // Begin and end dates arrive as strings and are parsed into longs; a
                    // non-numeric value throws NumberFormatException.
                    loan.setLoanStartDate(Long.parseLong(loanBean.getBeginDate()));
                    loan.setLoanEndDate(Long.parseLong(loanBean.getEndDate()));
                    loan.setLoanPaymentCount(loanBean.getPayNumber());
                    loan.setLoanPaidCount(loanDetailResponse.getCountOfPaid());
                    loan.setLoanMaturedUnpaidCount(loanDetailResponse.getCountOfMaturedUnpaid());
                    loan.setLoanStatus(LoanStatus.getLoanStatusByName(loanBean.getStatus()));
                    loan.setLoanType(LoanType.getLoanTypeByName(loanBean.getType()));
                } else {

                    Loan.Builder loanBuilder = new Loan.Builder();

                    loanBuilder.loanNumber(loanBean.getLoanNumber())
                            .automaticPaymentAccountNumber(loanDetailResponse.getAutomaticPaymentAccountNumber())
                            .loanAmount(loanDetailResponse.getAmount())
                            .loanRemainAmount(loanBean.getLoanRemainder().intValue())
                            .loanDiscountAmount(loanDetailResponse.getDiscount().intValue())
                            .loanPenaltyAmount(loanDetailResponse.getPenalty().intValue())
                            .loanTotalPaidAmount(loanDetailResponse.getTotalPaidAmount())
                            .loanUnpaidAmount(loanDetailResponse.getTotalUnpaidAmount().intValue())
                            .loanMaturedUnpaidAmount(loanDetailResponse.getTotalMaturedUnpaidAmount())
                            .loanBranchCode(loanBean.getBranchCode())
                            .loanBranchName(loanBean.getBranchName())
                            .loanStartDate(Long.parseLong(loanBean.getBeginDate()))
                            .loanEndDate(Long.parseLong(loanBean.getEndDate()))
                            .loanPaymentCount(loanBean.getPayNumber())
                            .loanPaidCount(loanDetailResponse.getCountOfPaid())
                            .loanUnPaidCount(loanDetailResponse.getCountOfUnpaid())
                            .loanMaturedUnpaidCount(loanDetailResponse.getCountOfMaturedUnpaid())
                            .loanStatus(LoanStatus.getLoanStatusByName(loanBean.getStatus()))
                            .loanType(LoanType.getLoanTypeByName(loanBean.getType()));
                    loan = loanBuilder.build();
                }

                AppDataSource.getInstance().saveLoan(loan);

                // Instalment events are tied to the loan through a regularEventId set to the
                // loan's id, so this returns the events created on an earlier refresh.
                ArrayList<Event> loans = AppDataSource.getInstance().getRelatedRegularEvents(loan.getId());

                Event.LoanEventBuilder loanEventBuilder;
                Event loanEvent;
                if (loans != null && !loans.isEmpty()) {

                    for (Event existingLoanEvent : loans) {

                        for (LoanDetailResponse.LoanRow loanRow : (loanDetailResponse.getLoanRows())) {

                            // An existing event is matched to a row only when its execute date
                            // equals the pay date exactly. A paid row sets the paid amount;
                            // otherwise the amount is the unpaid amount plus the penalty, so 500
                            // unpaid and 20 penalty give 520.
                            if (existingLoanEvent.getExecuteDate() == loanRow.getPayDate().longValue()) {
                                TransactionStatus loanPayStatus = TransactionStatus.getTransactionStatusByLoanStatus(loanRow.getPayStatus());
                                existingLoanEvent.setAmount(loanPayStatus.equals(TransactionStatus.LOAN_PAID) ? loanRow.getPayedAmount().longValue() : loanRow.getUnpaidAmount().longValue() + loanRow.getPenaltyAmount().longValue());
                                existingLoanEvent.setTransactionStatus(loanPayStatus);
                                if (existingLoanEvent.getExecuteDate() < aWeekLater && !loanPayStatus.equals(TransactionStatus.LOAN_PAID)) {
                                    existingLoanEvent.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
                                }
                                toSaveEvent.add(existingLoanEvent);
                            }
                        }
                    }
                } else {

                    // With no stored events, the rows are sorted and numbered from 1 in loanOrder,
                    // one event per row.
                    int index = 1;
                    ArrayList<LoanDetailResponse.LoanRow> loanRows = loanDetailResponse.getLoanRows();
                    Collections.sort(loanRows);

                    for (LoanDetailResponse.LoanRow loanRow : loanRows) {
                        loanEventBuilder = new Event.LoanEventBuilder();
                        TransactionStatus loanPayStatus = TransactionStatus.getTransactionStatusByLoanStatus(loanRow.getPayStatus());
                        loanEventBuilder
                                .amount(loanPayStatus.equals(TransactionStatus.LOAN_PAID) ? loanRow.getPayedAmount().longValue() : loanRow.getUnpaidAmount().longValue() + loanRow.getPenaltyAmount().longValue())
                                .loanPenalty(loanRow.getPenaltyAmount())
                                .regularEventId(loan.getId())
                                .executeDate(loanRow.getPayDate())
                                .notificationDate(1)
                                .loanType(loan.getLoanType())
                                .transactionStatus(loanPayStatus)
                                .title(String.format(getString(R.string.loan_title), loan.getLoanNumber()))
                                .loanOrder(index);

                        loanEvent = loanEventBuilder.build();
                        // Same rule as for existing events: an unpaid instalment due within the
                        // coming week becomes payable.
                        if (loanEvent.getExecuteDate() < aWeekLater && !loanEvent.getTransactionStatus().equals(TransactionStatus.LOAN_PAID)) {
                            loanEvent.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
                        }

                        toSaveEvent.add(loanEvent);
                        index++;
                    }
                }
                checkRequestStatus(loanBean.getLoanNumber());
            }

            @Override
            public void onAuthenticationReject(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response) {
                checkRequestStatus(loanBean.getLoanNumber());
            }

            @Override
            public void onSessionIdExpired(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response) {
                checkRequestStatus(loanBean.getLoanNumber());
            }

            @Override
            public void onPasswordExpired(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response) {
                checkRequestStatus(loanBean.getLoanNumber());
            }

            @Override
            public void onRequestFail(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response, String errorMsg) {
                checkRequestStatus(loanBean.getLoanNumber());
            }

            @Override
            public void onRequestTimeOut(Call<LoanDetailResponse> call, Throwable t) {
                checkRequestStatus(loanBean.getLoanNumber());
            }

            @Override
            public void onNullResponse(Call<LoanDetailResponse> call) {
                checkRequestStatus(loanBean.getLoanNumber());
            }
        });
    }

    private void sendTransferOwnerRequest(Event event) {
        // Pays a payment event by first asking the server for the target's owner. The bank name
        // comes from the target's first six characters, so the target must be at least six long; a
        // CARD_SHETAB target is asked about as CARD. A successful reply builds a
        // TransferTransaction and opens the PaymentConfirmation page, while an error reply or a
        // network failure only shows a snackbar.
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            startProgress();
            final String bankName = BankInfoManager.getInstance().getBankPersianName(event.getTarget().substring(0, 6));
            final AccountType accountType = AccountType.getAccountType(event.getTargetType());
            OwnerRequest ownerRequest = OwnerRequest.newBuilder()
                    .number(event.getTarget())
                    .type(accountType == AccountType.CARD_SHETAB ? AccountType.CARD.name() : accountType.name())
                    .build();
            UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
            Call<OwnerResponse> ownerCall = userService.getOwner(ownerRequest);
            ownerCall.enqueue(new Callback<OwnerResponse>() {

                @Override
                public void onResponse(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                    List<String> header = new ArrayList<>();
                    if (response != null) {
                        if (response.isSuccessful()) {
                            OwnerResponse res = response.body();
                            header.add(res.getName());
                            header.add(bankName);
                            HashMap<String, String> extraData = new HashMap<>();
                            extraData.put("bank_name", bankName);
                            extraData.put("target_name", response.body().getName());
                            extraData.put("target_num", event.getTarget());
                            extraData.put("target_type", accountType.toString());
                            extraData.put("target_type_destination_transfer", StringUtil.getTargetTypeDestination(accountType));
                            extraData.put("people_id", String.valueOf(event.getPeopleId()));
                            extraData.put("ref_num", event.getTrackId());
                            extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));
                            // The avatar is the linked person's stored image when peopleId isn't
                            // -1, otherwise the default avatar; in the first case People.findById
                            // must find a record.
                            final TransferTransaction transaction =
                                    new TransferTransaction(
                                            CalenderFragment.this, event.getAmount(), header,
                                            extraData,
                                            event.getPeopleId() != -1L ? new ImageClass(People.findById(People.class, Long.valueOf(event.getPeopleId())).getImage()) : new ImageClass(R.drawable.avatar_default), res.getName());
                            transaction.setOnPrepareCallListener(new OnCallReady() {
                                // Called by the transaction once its payment call is built. On
                                // success the event becomes DONE with the transaction id and is
                                // saved; the response type then decides which field becomes the
                                // reference id and which gives the new balance.
                                @Override
                                public <T> void callReady(Call<T> call, final long transactionId) {
                                    startProgress();
                                    call.enqueue(new PaymentCallback<T>((MainActivity) getActivity(), transaction, transactionId) {
                                        @Override
                                        public void onSuccess(Call<T> call, Response<T> response) {
                                            event.setTransactionStatus(TransactionStatus.DONE);
                                            event.setTransactionId(transactionId);
                                            AppDataSource.getInstance().saveEvent(event);
                                            if (response.body() instanceof AchNormalTransferResponse) {
                                                transaction.saveReferenceId(transactionId, ((AchNormalTransferResponse) response.body()).getFactorNumber());
                                                if (((AchNormalTransferResponse) response.body()).getBalance() != null) {
                                                    AccountCard card = transaction.getSource();
                                                    card.setLastBalance(((AchNormalTransferResponse) response.body()).getBalance());
                                                    // Once a new balance arrives, any nonzero blocked
                                                    // amount becomes -1 and zero stays zero.
                                                    card.setLastBlockedAmount(card.getLastBlockedAmount() != 0L ? -1L : 0L);
                                                    card.save();
                                                }
                                            } else if (response.body() instanceof RtgsTransferResponse) {
                                                transaction.saveReferenceId(transactionId, String.valueOf(((RtgsTransferResponse) response.body()).getId()));
                                                transaction.saveReferenceId(transactionId, String.valueOf(((RtgsTransferResponse) response.body()).getId()));
                                                if (((RtgsTransferResponse) response.body()).getBalance() != null) {
                                                    AccountCard card = transaction.getSource();
                                                    card.setLastBalance(((RtgsTransferResponse) response.body()).getBalance());
                                                    card.setLastBlockedAmount(card.getLastBlockedAmount() == 0L ? 0L : -1L);
                                                    card.save();
                                                }
                                            } else if (response.body() instanceof CardTransferResponse) {
                                                transaction.saveReferenceId(transactionId, String.valueOf(((CardTransferResponse) response.body()).getSwitchResponseRpn()));
                                                if (((CardTransferResponse) response.body()).getAvailableBalance() != null) {
                                                    AccountCard card = transaction.getSource();
                                                    card.setLastBalance(((CardTransferResponse) response.body()).getAvailableBalance());
                                                    card.setLastBlockedAmount(card.getLastBlockedAmount() == 0L ? 0L : -1L);
                                                    card.save();
                                                }
                                            } else if (response.body() instanceof NormalTransferResponse) {
                                                transaction.saveReferenceId(transactionId, ((NormalTransferResponse) response.body()).getSerialNumber());
                                                if (((NormalTransferResponse) response.body()).getBalance() != null) {
                                                    AccountCard card = transaction.getSource();
                                                    card.setLastBalance(((NormalTransferResponse) response.body()).getBalance());
                                                    card.setLastBlockedAmount(card.getLastBlockedAmount() == 0L ? 0L : -1L);
                                                    card.save();
                                                }
                                            } else if (response.body() instanceof InstitutionalTransferResponse) {
                                                transaction.saveReferenceId(transactionId, ((InstitutionalTransferResponse) response.body()).getReferenceNumber());
                                            }
                                            transaction.done(transactionId);
                                            ReceiptFragment receiptFragment = new ReceiptFragment();
                                            receiptFragment.setId(transactionId);
                                            receiptFragment.setFromHistory(true);
                                            startFragment(receiptFragment);
                                        }

                                        @Override
                                        public void onFail(Call call, Throwable t) {
                                            // A failed payment is saved as GENERAL_ERROR, which
                                            // onPaymentEventClick treats like READY_TO_EXECUTE, so
                                            // the payment can be started again.
                                            event.setTransactionStatus(TransactionStatus.GENERAL_ERROR);
                                            AppDataSource.getInstance().saveEvent(event);
                                        }
                                    });
                                }

                                @Override
                                public void amountIsNotInRange(long ceiling, long floor) {

                                }
                            });
                            PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
                            paymentConfirmation.setTransaction(transaction);
                            finishProgress();
                            startFragment(paymentConfirmation);
                        } else {
                            finishProgress();
                            SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.ERROR,
                                    NetworkUtil.parseError(response.errorBody()).getErrorMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<OwnerResponse> call, Throwable t) {
                    finishProgress();
                    if (t instanceof SocketTimeoutException) {
                        SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.ERROR, getResources().getString(R.string.time_out_exception));
                    } else {
                        SnackUtil.makeNetworkErrorSnackBar(MBankApplication.appContext, mainView, t);
                    }
                }
            });
        }
    }

    private void sendPayLoanRequest(Event loanEvent) {
        // Loads the loan through the event's regularEventId, which holds the loan's id. It then
        // opens PaymentConfirmation with a LoanTransaction for the event's amount and a fresh
        // reference number from Utils.
        String loanNumber = AppDataSource.getInstance().getLoan(loanEvent.getRegularEventId()).getLoanNumber();
        List<String> headerData = new ArrayList<>();
        headerData.add(String.format(getString(R.string.loan_title), loanNumber));
        HashMap<String, String> extraData = new HashMap<>();
        extraData.put("ref_num", Utils.getNextTransactionRefId(getContext()));
        extraData.put("loan_number", loanNumber);
        final LoanTransaction loanTransaction = new LoanTransaction(this, loanEvent.getAmount(), headerData, extraData, new ImageClass(R.drawable.avatar_default));
        loanTransaction.setOnPrepareCallListener(new OnCallReady() {

            @Override
            public <T> void callReady(Call<T> call, final long transactionId) {
                startProgress();
                // On success the reference id and new balance are read from whichever response
                // type arrived, the transaction is finished and the receipt opened. On failure
                // only a time-out is reported.
                call.enqueue(new PaymentCallback<T>((MainActivity) getActivity(), loanTransaction, transactionId) {
                    @Override
                    public void onSuccess(Call<T> call, Response<T> response) {
                        loanEvent.setTransactionStatus(TransactionStatus.LOAN_PAID);
                        if (response.body() instanceof PayLoanResponse) {
                            loanTransaction.saveReferenceId(transactionId, ((PayLoanResponse) response.body()).getDocumentNumber());
                            if (((PayLoanResponse) response.body()).getBalance() != null) {
                                AccountCard card = loanTransaction.getSource();
                                card.setLastBalance(((PayLoanResponse) response.body()).getBalance());
                                card.setLastBlockedAmount(card.getLastBlockedAmount() != 0L ? -1L : 0L);
                                card.save();
                            }
                        } else if (response.body() instanceof CardPayLoanResponse) {
                            loanTransaction.saveReferenceId(transactionId, ((CardPayLoanResponse) response.body()).getTrackingNumber());
                            if (((CardPayLoanResponse) response.body()).getAvailableBalance() != null) {
                                AccountCard card = loanTransaction.getSource();
                                card.setLastBalance(((CardPayLoanResponse) response.body()).getAvailableBalance());
                                card.setLastBlockedAmount(card.getLastBlockedAmount() == 0L ? 0L : -1L);
                                card.save();
                            }
                        }
                        loanTransaction.done(transactionId);
                        ReceiptFragment receiptFragment = new ReceiptFragment();
                        receiptFragment.setId(transactionId);
                        Utils.hideKeyboard(getActivity());
                        // The event's status was already set to LOAN_PAID above, but it is saved
                        // only when the amount paid covers the instalment amount.
                        // Otherwise the event is made payable again.
                        if (loanTransaction.getAmount() >= loanEvent.getAmount()) {
                            loanEvent.setTransactionStatus(TransactionStatus.LOAN_PAID);
                            loanEvent.save();
                        } else {
                            loanEvent.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
                        }
                        startFragment(receiptFragment);
                    }

                    @Override
                    public void onFail(Call<T> call, Throwable t) {
                        finishProgress();
                        if (t instanceof SocketTimeoutException) {
                            SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.ERROR,
                                    getResources().getString(R.string.time_out_exception));
                        }
                    }
                });
            }

            @Override
            public void amountIsNotInRange(long ceiling, long floor) {

            }
        });
        PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
        paymentConfirmation.setTransaction(loanTransaction);
        startFragment(paymentConfirmation);
    }

    private void sendLoginRequest(BaseRequest.Builder authenticatedBuilder) {
        // Logs in with the credentials in the authenticated builder, the stored phone number and
        // the CIF. On success it asks for authentication again with CALENDER_REFRESH_REQUEST, so
        // the refresh runs under the new session; the failure paths do nothing.
        startProgress();
        LoginRequest.Builder builder = new LoginRequest.Builder();
        builder.username(authenticatedBuilder.getUsername())
                .password(authenticatedBuilder.getPassword())
                .mobileNumber(SettingManager.getInstance().getPhoneNumber())
                .cif(AuthenticationManager.getInstance().getCif());
        LoginRequest loginRequest = builder.build();
        UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
        Call<LoginResponse> call = userService.login(loginRequest);
        call.enqueue(new AppCallback<LoginResponse>(getBaseActivity(), false) {
            @Override
            public void onRequestSuccess(Call<LoginResponse> call, Response<LoginResponse> response) {
                AuthenticationManager.getInstance().generalAuthentication(CalenderFragment.this, CALENDER_REFRESH_REQUEST, true);
            }

            @Override
            public void onAuthenticationReject(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            @Override
            public void onSessionIdExpired(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            @Override
            public void onPasswordExpired(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            @Override
            public void onRequestFail(Call<LoginResponse> call, Response<LoginResponse> response, String errorMsg) {

            }

            @Override
            public void onRequestTimeOut(Call<LoginResponse> call, Throwable t) {

            }

            @Override
            public void onNullResponse(Call<LoginResponse> call) {

            }
        });
    }

    private void deleteNotExecuteEvent(Event event) {
        // Deletes only a series' occurrences after now, from storage and from the loaded rows;
        // single events are left untouched. The snackbar text depends on whether any loaded row
        // was removed.
        boolean eventDeleted = false;
        if (event.isRegularEvent()) {
            long currentTime = TimeUtil.getCurrentDate();
            AppDataSource.getInstance().deleteRegularEventsFromNow(event.getRegularEventId());
            Iterator<Event> eventIterator = events.iterator();
            while (eventIterator.hasNext()) {
                Event eventInArray = eventIterator.next();
                if (eventInArray.getRegularEventId() == event.getRegularEventId() &&
                        eventInArray.getExecuteDate() > currentTime) {
                    eventIterator.remove();
                    eventDeleted = true;
                }
            }
            notifyRecycleAdapter();
            SnackUtil.makeSnackBar(getActivity(), recycleView, -1, SnackType.ERROR,
                    String.format(
                            getString(eventDeleted ?
                                    R.string.remain_event_deleted :
                                    R.string.remain_event_deleted_before), event.getTitle()));
        }
    }

    public void expandCalender() {
        // Slides the list down by the calendar's height to reveal the calendar, or back up to hide
        // it. The flag flips right after the animation starts and the listener runs on later
        // frames, so the listener sees the new value. When hiding, the top margin drops to 0 at
        // the start; when showing, the margin is set to the height at the end. Either way
        // manualMonthChange ends equal to calenderVisible, so scroll loading stays off while the
        // calendar is open.
        TranslateAnimation anim = new TranslateAnimation(0, 0, calenderVisible ? persianCalendarView.getViewHeight() : 0, calenderVisible ? 0 : persianCalendarView.getViewHeight());
        anim.setDuration(600);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!calenderVisible) {
                    setRecyclerViewTopMargin(0);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                manualMonthChange = calenderVisible;
                if (calenderVisible) {
                    setRecyclerViewTopMargin(persianCalendarView.getViewHeight());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recycleView.startAnimation(anim);
        calenderVisible = !calenderVisible;
    }

    public void changeRecyclerViewPosition(int oldHeight, final int newHeight) {
        // Works only while the calendar is shown: slides the list by the height difference, then
        // sets the margin to the new height. With an old height of 300 and a new one of 360, the
        // list slides 60 down and ends with a margin of 360.
        if (calenderVisible) {
            int heightDiff = newHeight - oldHeight;
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, heightDiff);
            anim.setDuration(200);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setRecyclerViewTopMargin(newHeight);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            recycleView.startAnimation(anim);
        }
    }

    private void setRecyclerViewTopMargin(int topMargin) {
        // The cast requires the list to sit in a RelativeLayout. The margin is what actually moves
        // the list; the translate animations only move where it is drawn.
        recyclerParams = (RelativeLayout.LayoutParams) recycleView.getLayoutParams();
        recyclerParams.setMargins(0, topMargin, 0, 0);
        recycleView.setLayoutParams(recyclerParams);
    }

    private void checkRequestStatus(String requestKey) {
        // Marks one request done and waits until every key in requestsStatus is true. Example:
        // {AUTO_TRANSFER_LIST: true, S1: false, L1: true} returns early; once S1 reports, all keys
        // are true and the batch runs. Every event in toSaveEvent is saved, unpaid instalments get
        // notifications scheduled, and progress stops. Then onDestroy is called and a transaction
        // removes this fragment and replaces it into fragmentView.
        requestsStatus.put(requestKey, true);
        for (String request : requestsStatus.keySet()) {
            if (!requestsStatus.get(request)) {
                return;
            }
        }

        for (Event event : toSaveEvent) {
            AppDataSource.getInstance().saveEvent(event);
            if (EventType.INSTALLMENT.equals(event.getEventType()) && !TransactionStatus.LOAN_PAID.equals(event.getTransactionStatus())) {
                NotificationManager.getInstance().scheduleEventNotification(event);
            }
        }

        finishProgress();

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        onDestroy();
        ft.remove(this);
        ft.replace(R.id.fragmentView, this);
        ft.commit();
    }

    /**
     * Back closes an open calendar first and reports that as handled; otherwise the base class
     * decides.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled;
        if (calenderVisible) {
            expandCalender();
            handled = true;
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }

    @Override
    public int getFragmentID() {
        return 1019;
    }

    /**
     * The title is the calendar's date title, which onMonthChanged also pushes to the action bar.
     */
    @Override
    public CharSequence getFragmentTitle() {
        return persianCalendarView.getDateTitle();
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    /**
     * Loads one month's stored events off the main thread and merges them into events on the main
     * thread. An AsyncTask runs only once, so loadMonthEvents creates a new loader for each month.
     */
    public class EventLoader extends AsyncTask<Void, Void, ArrayList<Event>> {

        private int currentYear;
        private int currentMonth;

        public EventLoader(int currentYear, int currentMonth) {
            this.currentYear = currentYear;
            this.currentMonth = currentMonth;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks scroll-driven loads from the moment the task starts.
            loadInProgress = true;

        }

        @Override
        protected ArrayList<Event> doInBackground(Void... params) {
            // Only stored events are read here. The separator rows are built in onPostExecute,
            // because that logic also reads the events field.
            return new ArrayList<>(AppDataSource.getInstance().getMonthEvent(currentYear, currentMonth));
        }

        @Override
        protected void onPostExecute(ArrayList<Event> newEvents) {
            super.onPostExecute(newEvents);

            // Cleared before the rows are merged, so the next scroll can extend the range again.
            loadInProgress = false;
            // Separators are built before the merge because setTimeSeparator compares against the
            // current first or last row of events.
            newEvents = setTimeSeparator(newEvents, currentYear, currentMonth);


            // Appended rows start at the old size and prepended rows at 0. With 40 rows and 35 new
            // ones, appending inserts positions 40 to 74.
            if (moveForward) {
                int startIndex = events.size();
                events.addAll(newEvents);
                notifyRecycleAdapter(startIndex, newEvents.size());
            } else {
                events.addAll(0, newEvents);
                notifyRecycleAdapter(0, newEvents.size());
            }

            // Tries the pending highlight after every load, since the target day may be in the
            // month just added.
            scrollToSelectedEvent();
        }
    }

}
