/*
 * Shows a pager of the user's filtered accounts and, under it, the statement list for the account
 * on screen, with a date-range picker and a refresh button. The list is first filled from the
 * local cache in AppDataSource. A refresh goes through AuthenticationManager, which calls back
 * onAuthenticationComplete with the request code it was given. That code picks a balance fetch,
 * which on success chains to the matching statement fetch, or a statement fetch alone. Without
 * internet, balance requests can go out by SMS when the resource flag allows it, and the reply
 * comes back through updateUIWithReceivedSMS. currentCardPosition, currentAccount and viewDeposit
 * are shared by all of these steps and must stay index-aligned with the pager.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.adapter.StatementRecyclerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsRequestManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.enums.CardManageMode;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.interfaces.FragmentUIUpdateWithSMSListener;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.CardBalanceRequest;
import com.lannedor.mbank.network.request.CardStatementRequest;
import com.lannedor.mbank.network.request.DepositBalanceRequest;
import com.lannedor.mbank.network.request.DepositStatementRequest;
import com.lannedor.mbank.network.response.CardBalanceResponse;
import com.lannedor.mbank.network.response.CardStatementResponse;
import com.lannedor.mbank.network.response.DepositBalanceResponse;
import com.lannedor.mbank.network.response.DepositStatementResponse;
import com.lannedor.mbank.network.service.StatementService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.PersianCalendarView;
import com.lannedor.mbank.view.parallaxscroll.views.ParallaxScrollView;
import com.github.clans.fab.FloatingActionButton;
import com.sahandrc.calendar.PersianCalendar;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Listens for three things: page fragments switching between deposit and card view, authentication
 * results, and SMS replies that need the UI rebuilt.
 */
public class BalanceFragment extends AppPageFragment implements AccountViewListener, AuthenticationListener, FragmentUIUpdateWithSMSListener {

    /**
     * Request codes handed to AuthenticationManager and matched again in onAuthenticationComplete.
     * The two AND_BALANCE codes fetch the balance first and then chain to the statement fetch with
     * the same authenticated builder. The other two fetch only the statement.
     */
    public static final int DEPOSIT_STATEMENT_REQUEST = 1001;
    public static final int DEPOSIT_STATEMENT_AND_BALANCE_REQUEST = 1002;
    public static final int CARD_STATEMENT_REQUEST = 1003;
    public static final int CARD_STATEMENT_AND_BALANCE_REQUEST = 1004;

    /**
     * Argument keys read in getExtra. When FILTER_MODE is true the page is found from an account
     * id under CURRENT_POSITION_ID. Otherwise CURRENT_POSITION is taken directly as a pager index.
     */
    public static final String CURRENT_POSITION = "current_position";
    public static final String CURRENT_POSITION_ID = "current_position_id";
    public static final String FILTER_MODE = "filter_mode";

    /**
     * Request codes passed to SmsRequestManager with each outgoing SMS; none of the
     * smsRequestListener callbacks here branch on them.
     */
    public static final int DEPOSIT_STATEMENT_SMS_REQUEST = 2001;
    public static final int CARD_STATEMENT_SMS_REQUEST = 2002;

    /**
     * Page size for deposit statement requests. The request offset is statementOffset times this,
     * so the third page (statementOffset 2) starts at entry 20.
     */
    private final int statementLength = 10;

    private ShowDialogWithTimerListener showDialogWithTimerListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private CardManagementViewPagerAdapter viewPagerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private CirclePageIndicator circlePageIndicator;
    private StatementRecyclerAdapter statementRecyclerAdapter;
    private PersianCalendarView persianCalendarView;
    private CalenderActionListener calenderActionListener;
    private SmsRequestListener smsRequestListener;
    private Animation slidDownAnim;
    private Animation slidUpAnim;
    private FloatingActionButton refreshFab;
    private ParallaxScrollView scrollView;
    /**
     * Backing list for the statement adapter. setDepositStatementList() replaces it with a fresh
     * copy, and the response handlers clear or append to it in place before handing it to the
     * adapter again.
     */
    private ArrayList<Statement> statements = new ArrayList<>();
    /**
     * One flag per pager page, in the same order as the filtered account list. True means the page
     * is in deposit view: the date range and more button are shown and refresh uses deposit
     * requests. False means card view. It starts as true for accounts without a bank card and is
     * changed by onViewChanged.
     */
    private ArrayList<Boolean> viewDeposit = new ArrayList<>();

    private CustomRecycleView recycleView;
    private CustomTextView toDateTextView;
    private CustomTextView fromDateTextView;
    private ImageButton deleteFromDateImageButton;
    private ImageButton deleteToDateImageButton;
    private ViewPager viewPager;
    private View toDateView;
    private View fromDateView;
    private CustomButton moreButton;
    private View statementDateRangeView;
    private AccountCard currentAccount;
    private Handler handler;

    /**
     * -1 means no position was given in the arguments, and setViewPager then picks the last
     * account. Any other value indexes viewDeposit and the pager adapter.
     */
    private int currentCardPosition = -1;
    /**
     * Zero-based page of the deposit statement. It is reset to 0 on refresh and on page change and
     * incremented by the more button. At 0 a response replaces the list; above 0 it is appended.
     */
    private int statementOffset = 0;
    /**
     * Range bounds in epoch milliseconds taken from the calendar; 0 means that side of the range
     * is open.
     */
    private long statementFormTime = 0;
    private long statementToTime = 0;
    /**
     * Selects which bound the next calendar pick fills: true for statementFormTime, false for
     * statementToTime.
     */
    private boolean fromDate = false;
    /**
     * True when the last deposit statement request carried at least one date bound. Such results
     * are shown but not written to the local statement cache.
     */
    private boolean dateRangeStatement = false;
    /**
     * calenderVisible tracks whether the calendar is shown. calenderMoving stays true for 500 ms
     * after each show or hide, so onBackPressed can still consume back during that time.
     */
    private boolean calenderVisible = false;
    private boolean calenderMoving = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.balance_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. initRecycleView creates statementRecyclerAdapter, and setViewPager
        // sets currentAccount and fills viewDeposit. setDepositStatementList needs all three to
        // show the cached statements before any network call. With no filtered accounts
        // currentAccount stays null and the list is left empty.
        initRecycleView();
        setViewPager();
        setDepositStatementList();
        initCalender();
        // The animations and the handler are used only by showCalender and dismissCalender.
        slidUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slidDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
        handler = new Handler();
    }



    @Override
    protected void getExtra() {
        super.getExtra();
        // Without arguments currentCardPosition keeps -1. In filter mode the same filterList(true,
        // true, false) call as in setViewPager runs first, so the id lookup returns a position in
        // the same list the pager will use. A missing id is looked up as 0, and a missing position
        // falls back to 0.
        if (getArguments() != null) {
            boolean filterMode = getArguments().getBoolean(FILTER_MODE, false);
            if (filterMode) {
                AccountManager.getInstance().filterList(true, true, false);
                currentCardPosition = AccountManager.getInstance().getFilterAccountPositionById(getArguments().getLong(CURRENT_POSITION_ID, 0));
            } else {
                currentCardPosition = getArguments().getInt(CURRENT_POSITION, 0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open calendar when the screen goes to the background, so it is not still
        // showing when the user returns.
        if (calenderVisible)
            dismissCalender();
    }

    @Override
    protected void registerWidgets() {
        // Field names and layout ids are crossed for the two date rows. fromDateView gets
        // statement_to_date_layout and toDateView gets statement_from_date_layout, and the click
        // handlers in setListeners are written against this pairing.
        scrollView = (ParallaxScrollView) mainView.findViewById(R.id.balance_scroll_view);
        viewPager = (ViewPager) mainView.findViewById(R.id.account_view_pager);
        circlePageIndicator = (CirclePageIndicator) mainView.findViewById(R.id.account_position_indicator);
        recycleView = (CustomRecycleView) mainView.findViewById(R.id.turnover_recycler_view);
        moreButton = (CustomButton) mainView.findViewById(R.id.next_page_button);
        statementDateRangeView = mainView.findViewById(R.id.statement_date_range_view);
        fromDateView = mainView.findViewById(R.id.statement_to_date_layout);
        toDateView = mainView.findViewById(R.id.statement_from_date_layout);
        deleteFromDateImageButton = (ImageButton) mainView.findViewById(R.id.delete_from_date_button);
        deleteToDateImageButton = (ImageButton) mainView.findViewById(R.id.delete_to_date_button);
        toDateTextView = (CustomTextView) mainView.findViewById(R.id.to_date_text_view);
        fromDateTextView = (CustomTextView) mainView.findViewById(R.id.from_date_text_view);
        persianCalendarView = (PersianCalendarView) mainView.findViewById(R.id.persian_calender_view);
        refreshFab = (FloatingActionButton) mainView.findViewById(R.id.refresh_fab);
    }

    /**
     * Builds one DepositCardPaymentFragment per filtered account and tells each its index through
     * the "position" argument. It runs again from updateUIWithReceivedSMS, which is why it creates
     * a new adapter and clears viewDeposit before refilling both.
     */
    private void setViewPager() {
        viewPagerAdapter = new CardManagementViewPagerAdapter(getChildFragmentManager());
        viewDeposit.clear();

        // The filter is applied before any size or item is read, because every index in this class
        // refers to the filtered list.
        AccountManager.getInstance().filterList(true, true, false);
        if (!AccountManager.getInstance().isFilteredAccountsEmpty()) {

            for (int i = 0; i < AccountManager.getInstance().getFilteredAccountSize(); i++) {
                DepositCardPaymentFragment fragment = new DepositCardPaymentFragment();
                fragment.setAccountViewListener(this);
                fragment.setFragmentCommandListener(fragmentCommandListener);

                Bundle bundle = new Bundle();
                bundle.putInt("position", i);
                fragment.setArguments(bundle);

                // The initial view for each page is deposit when the account has no bank card, so
                // viewDeposit gets exactly one entry per page.
                viewDeposit.add(!AccountManager.getInstance().getFilteredAccount(i).isBankCardAvailable());
                viewPagerAdapter.addFragment(fragment);
            }

            viewPager.setAdapter(viewPagerAdapter);

            // With no position from the arguments the last account is shown; for 3 accounts this
            // is index 2.
            if (currentCardPosition == -1) {
                currentCardPosition = AccountManager.getInstance().getFilteredAccountSize() - 1;
            }
            // currentAccount must match the page selected here, because every request method reads
            // its deposit number or PAN.
            currentAccount = AccountManager.getInstance().getFilteredAccount(currentCardPosition);
            viewPager.setCurrentItem(currentCardPosition);

            // Turning off clipToPadding with 5 micro paddings on each side lets the neighbouring
            // pages show at the edges, with 2 micro paddings between pages.
            final int spacious = getResources().getDimensionPixelSize(R.dimen.micro_padding);
            viewPager.setClipToPadding(false);
            viewPager.setPadding(spacious * 5, 0, spacious * 5, 0);
            viewPager.setPageMargin(spacious * 2); // space between two pager.
            // how many pages that we want to keep off screen.
            viewPager.setOffscreenPageLimit(3);

            // we don't make another listener for CirclePageIndicator we just pass viewPager listener in it.
            // because they have same listener type.
            circlePageIndicator.setViewPager(viewPager);
            // Filled dot for the current page, gray dots for the others.
            circlePageIndicator.setFillColor(getActivity().getResources().getColor(R.color.colorPrimary));
            circlePageIndicator.setPageColor(getActivity().getResources().getColor(R.color.gray));
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        refreshFab.setOnClickListener(new SingleClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                refresh();
            }
        }));

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the next page of the deposit statement only, with no balance fetch.
                // Because statementOffset is now above 0, the result is appended to the list
                // instead of replacing it.
                statementOffset++;
                AuthenticationManager.getInstance().generalAuthentication(BalanceFragment.this, DEPOSIT_STATEMENT_REQUEST, true);
            }
        });

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row is toDateView, but it sets fromDate to true, so the picked day goes to
                // fromDateTextView and statementFormTime.
                fromDate = true;
                showCalender();
            }
        });

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDate = false;
                showCalender();
            }
        });

        deleteFromDateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the bound back to 0 makes that side of the range open again, and the
                // label returns to the history text.
                dismissCalender();
                statementFormTime = 0;
                fromDateTextView.setText(getString(R.string.history));
                deleteFromDateImageButton.setVisibility(View.GONE);
            }
        });

        deleteToDateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCalender();
                statementToTime = 0;
                toDateTextView.setText(getString(R.string.history));
                deleteToDateImageButton.setVisibility(View.GONE);
            }
        });

        calenderActionListener = new CalenderActionListener() {
            @Override
            public void onDaySelected(PersianCalendar day) {
                // The calendar is closed first. The picked day's milliseconds then go to the bound
                // that fromDate chose when the row was tapped.
                dismissCalender();
                if (fromDate) {
                    fromDateTextView.setText(day.getPersianShortDate());
                    statementFormTime = day.getTimeInMillis();
                    deleteFromDateImageButton.setVisibility(View.VISIBLE);
                } else {
                    toDateTextView.setText(day.getPersianShortDate());
                    statementToTime = day.getTimeInMillis();
                    deleteToDateImageButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onMonthChanged(int year, int month) {

            }
        };

        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change resets paging, switches currentAccount and shows the new account's
                // cached statements. It then updates the action bar title and clears the date
                // range, so no bound from the previous account is carried over.
                statementOffset = 0;
                currentCardPosition = position;
                currentAccount = AccountManager.getInstance().getFilteredAccount(currentCardPosition);

                setDateRangeVisibility();
                setDepositStatementList();
                baseActivity.setActionBarTitle(getFragmentTitle());
                resetDatePicker();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        viewPager.addOnPageChangeListener(onPageChangeListener);
        // The same listener object is registered on both the pager and the indicator.
        circlePageIndicator.setOnPageChangeListener(onPageChangeListener);

        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                // The refresh button is hidden while the list scrolls and shown again once
                // scrolling stops.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshFab.show(true);
                } else {
                    refreshFab.hide(true);
                }
            }
        });

        smsRequestListener = new SmsRequestListener() {
            @Override
            public void onSmsSendComplete(int requestCode, int smsSendSuccessCode) {
                // After the SMS is sent, a 10-unit timer dialog waits for the reply.
                // updateUIWithReceivedSMS dismisses it when the reply arrives.
                showDialogWithTimer(getString(R.string.wait_dialog_title_sms_sent), getString(R.string.wait_dialog_desc_hold_for_sms_response), getString(R.string.wait_dialog_btn_title), 10, showDialogWithTimerListener);
            }

            @Override
            public void onSmsPermissionNotGranted(int requestCode) {
                // Each SMS failure callback only shows a snackbar; none of them changes the state
                // of this fragment.
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.NORMAL, getResources().getString(R.string.please_grant_sms_access));
            }

            @Override
            public void onSmsEncryptionFailed(int requestCode) {
                SnackUtil.makeSmsNotSentSnackBar(getActivity(), mainView, 3);
            }

            @Override
            public void onSmsSizeOverload(int requestCode) {
                SnackUtil.makeSmsOverloadSnackBar(getActivity(), mainView);
            }

            @Override
            public void onSmsNotSend(int requestCode, int smsSendErrorCode) {
                SnackUtil.makeSmsNotSentSnackBar(getActivity(), mainView, smsSendErrorCode);
            }

            @Override
            public void onSmsOperationNotSupported(int requestCode, String notSupportedOperation) {
                AppLog.logV("onSmsOperationNotSupported", String.valueOf(requestCode));
                // The snackbar here is built with the application context rather than the
                // activity.
                SnackUtil.makeSnackBar(MBankApplication.appContext, mainView, 0, SnackType.ERROR, notSupportedOperation);
            }
        };

        // All three dialog events are ignored, so timing out or cancelling the wait dialog leaves
        // the fragment state unchanged.
        showDialogWithTimerListener = new ShowDialogWithTimerListener() {
            @Override
            public void onTimerFinished() {

            }

            @Override
            public void onCanceled() {

            }

            @Override
            public void onJobDone() {

            }
        };
    }

    private void initCalender() {
        // The latest selectable day is one day after the current date.
        PersianCalendar maxDate = new PersianCalendar();
        maxDate.setTimeInMillis(TimeUtil.addDay(TimeUtil.getCurrentDate(), 1));

        // calenderActionListener is read at this point, so it must already have been created in
        // setListeners for day picks to reach this fragment.
        persianCalendarView.init(getChildFragmentManager(), calenderActionListener, null, maxDate);
        persianCalendarView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        persianCalendarView.setControllerVisible(true);
    }

    /**
     * Clears both range bounds so the next deposit statement request is unbounded.
     */
    private void resetDatePicker() {
        dismissCalender();
        statementFormTime = 0;
        statementToTime = 0;
        toDateTextView.setText(getString(R.string.history));
        fromDateTextView.setText(getString(R.string.history));
    }

    /**
     * Reloads the statements stored for currentAccount from AppDataSource into a new list.
     * notifyRecycleAdapter, called next, sets moreButton visibility again from viewDeposit, and
     * that is the value that remains.
     */
    private void setDepositStatementList() {
        if (currentAccount != null) {
            statements = new ArrayList<>(AppDataSource.getInstance().getStatementByAccountId(currentAccount.getId()));
            statementRecyclerAdapter.setStatementBeanClients(statements);

            moreButton.setVisibility(statements.isEmpty() ? View.GONE : View.VISIBLE);
            notifyRecycleAdapter();
        }
    }

    /**
     * Handles one deposit statement page. An empty page hides the more button. If it was the first
     * page, it also clears the list and reports that nothing was found; a later empty page leaves
     * the list as it was. A non-empty page is added to the list, and unless a date range was used
     * the cache for the account is replaced with the whole list. For example, page 1 with 10 rows
     * grows the list from 10 to 20 and stores all 20.
     */
    private void setDepositStatementList(List<DepositStatementResponse.BeanClient> statementBeanClients) {
        if (statementBeanClients.isEmpty()) {
            moreButton.setVisibility(View.GONE);
            if (statementOffset == 0) {
                statements.clear();
                notifyRecycleAdapter();
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.statement_in_date_range_not_found));
            }

        } else {
            if (!dateRangeStatement) {
                AppDataSource.getInstance().deleteAllAccountStatement(currentAccount.getId());
            }
            if (statementOffset == 0) {
                statements.clear();
            }

            for (DepositStatementResponse.BeanClient statementBeanClient : statementBeanClients) {
                statements.add(new Statement(currentAccount.getId(), statementBeanClient));
            }
            statementRecyclerAdapter.setStatementBeanClients(statements);
            notifyRecycleAdapter();
            // Set after notifyRecycleAdapter so that a non-empty page always leaves the more
            // button visible.
            moreButton.setVisibility(View.VISIBLE);

            if (!dateRangeStatement)
                AppDataSource.getInstance().saveStatement(statements);
        }
    }

    /**
     * Card statements have no paging, so every non-empty response replaces the list. The cache for
     * the account is deleted whenever rows arrive. They are saved again only when
     * dateRangeStatement is false, and getCardStatement always sets it to false.
     */
    private void setCardStatementList(List<CardStatementResponse.StatementBeanClient> statementBeanClients) {
        moreButton.setVisibility(View.GONE);
        if (statementBeanClients.isEmpty()) {
            statements.clear();
            notifyRecycleAdapter();
            SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.statement_not_found));

        } else {
            AppDataSource.getInstance().deleteAllAccountStatement(currentAccount.getId());
            statements.clear();
            for (CardStatementResponse.StatementBeanClient statementBeanClient : statementBeanClients) {
                statements.add(new Statement(currentAccount.getId(), statementBeanClient));
            }
            statementRecyclerAdapter.setStatementBeanClients(statements);
            notifyRecycleAdapter();

            if (!dateRangeStatement)
                AppDataSource.getInstance().saveStatement(statements);
        }
    }

    /**
     * Does nothing while the fragment is not attached. When offline it first clears stored
     * passwords and the general session id. It then starts deposit or card authentication
     * depending on the current page's view. In both cases statementOffset is reset, so the
     * statement returned by the chain replaces the list.
     */
    public void refresh() {
        if (isAdded()) {
            statementOffset = 0;
            if (!NetworkUtil.isInternetConnected()) {

                AuthenticationManager.getInstance().removeAllPasswords();
                SessionIdManager.getInstance().removeGeneralSessionId();
            }
            if (viewDeposit.get(currentCardPosition)) {

                AuthenticationManager.getInstance().generalAuthentication(this, DEPOSIT_STATEMENT_AND_BALANCE_REQUEST);
            } else {
                AuthenticationManager.getInstance().cardAuthentication(this, currentAccount, CARD_STATEMENT_AND_BALANCE_REQUEST);
            }
        }
    }

    /**
     * Dispatches on the code given when authentication was started. The same authenticated builder
     * is passed on, and the balance methods reuse it for the statement request that follows.
     */
    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder authenticatedBuilder, long authenticationCodeId) {
        switch (requestCode) {
            case DEPOSIT_STATEMENT_AND_BALANCE_REQUEST: {
                getDepositBalance(authenticatedBuilder);
            }
            break;
            case CARD_STATEMENT_AND_BALANCE_REQUEST:
                getCardBalance(authenticatedBuilder);
                break;

            case CARD_STATEMENT_REQUEST:
                getCardStatement(authenticatedBuilder);
                break;

            case DEPOSIT_STATEMENT_REQUEST:
                getDepositStatement(authenticatedBuilder);
                break;
        }
    }

    @Override
    public void onRegisterNotComplete(int requestCode, long authenticationCodeId, AppPageFragment authenticationFragment) {

    }

    /**
     * Opens screen 1010 in card edit mode. The position is converted from the filtered list index
     * to the index findIndexOfFilteredIndex returns, because the pager works on the filtered list.
     */
    @Override
    public void onCardInformationNotComplete(int requestCode, long authenticationCodeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("CARD_MODE", CardManageMode.EDIT.ordinal());
        bundle.putInt("position", AccountManager.getInstance().findIndexOfFilteredIndex(currentCardPosition));
        fragmentCommandListener.openFragment(1010, bundle);
    }

    @Override
    protected void initRecycleView() {
        layoutManager = new LinearLayoutManager(baseActivity);
        recycleView.setLayoutManager(layoutManager);
        // With no item animator, the full dataset refreshes used here redraw the rows without
        // animating them.
        recycleView.setItemAnimator(null);
        setRecycleAdapter();
    }

    @Override
    protected void setRecycleAdapter() {
        statementRecyclerAdapter = new StatementRecyclerAdapter(getActivity());
        recycleView.setAdapter(statementRecyclerAdapter);

    }

    /**
     * Besides refreshing the rows, this sets moreButton from the current page's viewDeposit flag.
     * Any visibility a caller set just before this call is replaced.
     */
    @Override
    protected void notifyRecycleAdapter() {
        super.notifyRecycleAdapter();
        statementRecyclerAdapter.notifyDataSetChanged();

        if (viewDeposit.get(currentCardPosition)) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getFragmentID() {
        // Fixed id of this screen.
        return 1005;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.balance_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    /**
     * Called by a page fragment when it switches view. The flag for that page is stored, but the
     * date range and more button follow the current page, so a switch reported by another page
     * changes nothing visible.
     */
    @Override
    public void onViewChanged(int adapterPosition, boolean chargeCard) {
        viewDeposit.set(adapterPosition, chargeCard);
        setDateRangeVisibility();
        if (viewDeposit.get(currentCardPosition)) {
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    private void setDateRangeVisibility() {
        // INVISIBLE instead of GONE keeps the row's space, so the list does not shift when
        // switching between deposit and card view.
        statementDateRangeView.setVisibility(viewDeposit.get(currentCardPosition) ? View.VISIBLE : View.INVISIBLE);
    }

    private void getDepositBalance(final BaseRequest.Builder authenticatedBuilder) {
        // The request is built before the connectivity check because both the SMS path and the
        // network path send the same object.
        DepositBalanceRequest.Builder builder = new DepositBalanceRequest.Builder(authenticatedBuilder);
        builder.depositNumber(currentAccount.getDepositNumber());
        final DepositBalanceRequest depositBalanceRequest = builder.build();
        // Offline handling depends on two settings. If SMS transactions are disabled by the
        // resource flag, only an error dialog is shown. If they are enabled and SMS mode is
        // already chosen, the wait dialog opens and the SMS goes out at once. Otherwise the
        // connection dialog offers a button that switches the setting to SMS and then sends.
        if (!NetworkUtil.isInternetConnected()) {
            if (getResources().getBoolean(R.bool.sms_transaction_enable)) {
                if (SettingManager.getInstance().isSmsConnectionStatus()) {
                    showDialogWithTimer(MBankApplication.appContext.getString(R.string.wait_dialog_title_sending_sms), MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response), MBankApplication.appContext.getString(R.string.cancel), 10, showDialogWithTimerListener);
                    getDepositStatementBySms(depositBalanceRequest);
                } else {
                    showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, new SingleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
                            showDialogWithTimer(MBankApplication.appContext.getString(R.string.wait_dialog_title_sending_sms), MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response), MBankApplication.appContext.getString(R.string.cancel), 10, showDialogWithTimerListener);
                            getDepositStatementBySms(depositBalanceRequest);
                        }
                    }), null);
                }
            } else {
                showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, null, null);
            }
        } else {
            // Online path: on success the new balance is stored in both the full and the filtered
            // account lists, the page fragment redraws, and the deposit statement is requested
            // with the same builder.
            startProgress();
            StatementService statementService = ServiceGenerator.getInstance().createService(StatementService.class);
            Call<DepositBalanceResponse> statementCall = statementService.getDepositBalance(depositBalanceRequest);
            statementCall.enqueue(new AppCallback<DepositBalanceResponse>(getBaseActivity()) {
                @Override
                public void onRequestSuccess(Call<DepositBalanceResponse> call, Response<DepositBalanceResponse> response) {
                    DepositBalanceResponse depositBalanceResponse = response.body();

                    currentAccount.setLastBalance(depositBalanceResponse.getBalance());
                    // The blocked amount is updated only when the response carries one; otherwise
                    // the previous value is kept.
                    if (depositBalanceResponse.getBlockedAmount() != null)
                        currentAccount.setLastBlockedAmount(depositBalanceResponse.getBlockedAmount());
                    AccountManager.getInstance().setAccount(currentAccount);
                    AccountManager.getInstance().updateFilterAccount(currentAccount);

                    ((DepositCardPaymentFragment) viewPagerAdapter.getItem(currentCardPosition)).updateData();
                    getDepositStatement(authenticatedBuilder);
                    // The account is saved after the statement call has been queued, so the save
                    // does not wait for the statement response.
                    currentAccount.save();
                }

                @Override
                public void onAuthenticationReject(Call<DepositBalanceResponse> call, Response<DepositBalanceResponse> response) {
                    // A rejected authentication only drops the stored general password. The next
                    // refresh will then have to authenticate again.
                    AuthenticationManager.getInstance().removeGeneralPassword();
                }

                @Override
                public void onSessionIdExpired(Call<DepositBalanceResponse> call, Response<DepositBalanceResponse> response) {
                    // An expired session restarts the whole balance-and-statement chain with a new
                    // authentication.
                    AuthenticationManager.getInstance().generalAuthentication(BalanceFragment.this, DEPOSIT_STATEMENT_AND_BALANCE_REQUEST);
                }

                @Override
                public void onPasswordExpired(Call<DepositBalanceResponse> call, Response<DepositBalanceResponse> response) {

                }

                @Override
                public void onRequestFail(Call<DepositBalanceResponse> call, Response<DepositBalanceResponse> response, String message) {

                }

                @Override
                public void onRequestTimeOut(Call<DepositBalanceResponse> call, Throwable t) {
                }

                @Override
                public void onNullResponse(Call<DepositBalanceResponse> call) {

                }
            });
        }
    }

    /**
     * Does nothing unless the connectivity check passes. The range flag is worked out before
     * validation, and when both bounds are set the from bound must be earlier. A from date equal
     * to the to date is rejected, and since the progress was already started it is stopped before
     * returning.
     */
    private void getDepositStatement(BaseRequest.Builder networkBuilder) {
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            startProgress();
            dateRangeStatement = statementFormTime > 0 || statementToTime > 0;

            if (statementFormTime > 0 && statementToTime > 0 && statementFormTime >= statementToTime) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.invalid_time_range_error));
                finishProgress();
                return;
            }

            DepositStatementRequest.Builder builder = new DepositStatementRequest.Builder(networkBuilder);
            // With statementOffset 1 this asks for 10 rows from row 10. The date bounds are added
            // only for the sides that are set.
            builder.length(statementLength)
                    .offset(statementOffset * statementLength)
                    .depositNumber(currentAccount.getDepositNumber());
            if (dateRangeStatement) {
                if (statementFormTime > 0) {
                    builder.fromDate(statementFormTime);
                }
                if (statementToTime > 0) {
                    builder.toDate(statementToTime);
                }
            }
            final DepositStatementRequest depositStatementRequest = builder.build();

            StatementService statementService = ServiceGenerator.getInstance().createService(StatementService.class);
            Call<DepositStatementResponse> statementCall = statementService.getDepositStatement(depositStatementRequest);
            statementCall.enqueue(new AppCallback<DepositStatementResponse>(getBaseActivity()) {
                @Override
                public void onRequestSuccess(Call<DepositStatementResponse> call, Response<DepositStatementResponse> response) {
                    DepositStatementResponse depositStatementResponse = response.body();
                    setDepositStatementList(depositStatementResponse.getBeanClients());
                }

                @Override
                public void onAuthenticationReject(Call<DepositStatementResponse> call, Response<DepositStatementResponse> response) {
                    AuthenticationManager.getInstance().removeGeneralPassword();
                }

                @Override
                public void onSessionIdExpired(Call<DepositStatementResponse> call, Response<DepositStatementResponse> response) {
                    // An expired session re-authenticates for the statement only, keeping the
                    // current statementOffset and range.
                    AuthenticationManager.getInstance().generalAuthentication(BalanceFragment.this, DEPOSIT_STATEMENT_REQUEST);
                }

                @Override
                public void onPasswordExpired(Call<DepositStatementResponse> call, Response<DepositStatementResponse> response) {

                }

                @Override
                public void onRequestFail(Call<DepositStatementResponse> call, Response<DepositStatementResponse> response, String message) {

                }

                @Override
                public void onRequestTimeOut(Call<DepositStatementResponse> call, Throwable t) {
                }

                @Override
                public void onNullResponse(Call<DepositStatementResponse> call) {

                }
            });
        }
    }

    /**
     * Works like getDepositBalance but identifies the account by PAN. Offline it sends the SMS
     * with the card request code. On success only the available balance is stored and the card
     * statement is fetched next. A rejected authentication drops only this card's stored password,
     * and an expired session is not retried.
     */
    private void getCardBalance(final BaseRequest.Builder authenticatedBuilder) {
        CardBalanceRequest.Builder builder = new CardBalanceRequest.Builder(authenticatedBuilder);
        builder.pan(currentAccount.getPan());
        final CardBalanceRequest cardBalanceRequest = builder.build();
        if (!NetworkUtil.isInternetConnected()) {
            if (getResources().getBoolean(R.bool.sms_transaction_enable)) {
                if (SettingManager.getInstance().isSmsConnectionStatus()) {
                    showDialogWithTimer(MBankApplication.appContext.getString(R.string.wait_dialog_title_sending_sms), MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response), MBankApplication.appContext.getString(R.string.cancel), 10, showDialogWithTimerListener);
                    getCardStatementBySms(cardBalanceRequest);
                } else {
                    showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, new SingleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
                            showDialogWithTimer(MBankApplication.appContext.getString(R.string.wait_dialog_title_sending_sms), MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response), MBankApplication.appContext.getString(R.string.cancel), 10, showDialogWithTimerListener);
                            getCardStatementBySms(cardBalanceRequest);
                        }
                    }), null);
                }
            } else {
                showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, null, null);
            }
        } else {
            startProgress();
            StatementService statementService = ServiceGenerator.getInstance().createService(StatementService.class);
            Call<CardBalanceResponse> balanceCall = statementService.getCardBalance(cardBalanceRequest);
            balanceCall.enqueue(new AppCallback<CardBalanceResponse>(getBaseActivity()) {
                @Override
                public void onRequestSuccess(Call<CardBalanceResponse> call, Response<CardBalanceResponse> response) {
                    CardBalanceResponse cardBalanceResponse = response.body();

                    currentAccount.setLastBalance(cardBalanceResponse.getAvailableBalance());
                    AccountManager.getInstance().setAccount(currentAccount);
                    AccountManager.getInstance().updateFilterAccount(currentAccount);
                    ((DepositCardPaymentFragment) viewPagerAdapter.getItem(currentCardPosition)).updateData();
                    getCardStatement(authenticatedBuilder);
                }

                @Override
                public void onAuthenticationReject(Call<CardBalanceResponse> call, Response<CardBalanceResponse> response) {
                    AuthenticationManager.getInstance().removeCardPassword(currentAccount.getPan());
                }

                @Override
                public void onSessionIdExpired(Call<CardBalanceResponse> call, Response<CardBalanceResponse> response) {

                }

                @Override
                public void onPasswordExpired(Call<CardBalanceResponse> call, Response<CardBalanceResponse> response) {
                }

                @Override
                public void onRequestFail(Call<CardBalanceResponse> call, Response<CardBalanceResponse> response, String message) {
                }

                @Override
                public void onRequestTimeOut(Call<CardBalanceResponse> call, Throwable t) {
                }

                @Override
                public void onNullResponse(Call<CardBalanceResponse> call) {
                }
            });
        }
    }

    private void getCardStatement(BaseRequest.Builder authenticatedBuilder) {
        // Card statements never use the date range, so results from this path are written to the
        // cache.
        dateRangeStatement = false;
        CardStatementRequest.Builder builder = new CardStatementRequest.Builder(authenticatedBuilder);
        builder.pan(currentAccount.getPan());

        final CardStatementRequest cardStatementRequest = builder.build();
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            startProgress();
            StatementService statementService = ServiceGenerator.getInstance().createService(StatementService.class);
            Call<CardStatementResponse> statementCall = statementService.getCardStatement(cardStatementRequest);
            statementCall.enqueue(new AppCallback<CardStatementResponse>(getBaseActivity()) {
                @Override
                public void onRequestSuccess(Call<CardStatementResponse> call, Response<CardStatementResponse> response) {
                    CardStatementResponse cardStatementResponse = response.body();
                    // The session id returned with the card statement is kept as the general
                    // session id for later requests.
                    SessionIdManager.getInstance().setGeneralSessionId(cardStatementResponse.getSessionId());

                    setCardStatementList(cardStatementResponse.getStatementBeanClients());
                }

                @Override
                public void onAuthenticationReject(Call<CardStatementResponse> call, Response<CardStatementResponse> response) {
                    AuthenticationManager.getInstance().removeCardPassword(currentAccount.getPan());
                }

                @Override
                public void onSessionIdExpired(Call<CardStatementResponse> call, Response<CardStatementResponse> response) {

                }

                @Override
                public void onPasswordExpired(Call<CardStatementResponse> call, Response<CardStatementResponse> response) {

                }

                @Override
                public void onRequestFail(Call<CardStatementResponse> call, Response<CardStatementResponse> response, String message) {

                }

                @Override
                public void onRequestTimeOut(Call<CardStatementResponse> call, Throwable t) {
                }

                @Override
                public void onNullResponse(Call<CardStatementResponse> call) {
                }
            });
        }
    }

    private void getCardStatementBySms(SmsRequest smsRequest) {
        // The two SMS helpers differ only in the request code they pass.
        SmsRequestManager.getInstance().sendRequestSms(smsRequest, CARD_STATEMENT_SMS_REQUEST, smsRequestListener);
    }

    private void getDepositStatementBySms(SmsRequest smsRequest) {
        SmsRequestManager.getInstance().sendRequestSms(smsRequest, DEPOSIT_STATEMENT_SMS_REQUEST, smsRequestListener);
    }

    /**
     * Does nothing if the calendar is already shown. The refresh button is hidden while the
     * calendar is open. calenderMoving is cleared 500 ms after the slide-in starts.
     */
    private void showCalender() {
        if (!calenderVisible) {
            calenderMoving = true;
            persianCalendarView.startAnimation(slidUpAnim);
            persianCalendarView.setVisibility(View.VISIBLE);
            refreshFab.hide(true);
            calenderVisible = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    calenderMoving = false;
                }
            }, 500);
        }
    }

    /**
     * The mirror of showCalender: it does nothing when the calendar is already hidden, and it
     * shows the refresh button again.
     */
    private void dismissCalender() {
        if (calenderVisible) {
            calenderMoving = true;
            persianCalendarView.startAnimation(slidDownAnim);
            persianCalendarView.setVisibility(View.GONE);
            refreshFab.show(true);
            calenderVisible = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    calenderMoving = false;
                }
            }, 500);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed while the calendar is open, and also for 500 ms after it has started
        // closing. In that second case dismissCalender does nothing, but the press still does not
        // leave the screen.
        if (calenderVisible || calenderMoving) {
            dismissCalender();
            return true;
        } else
            return super.onBackPressed();
    }

    @Override
    public void updateUIWithReceivedSMS(long notificationId) {
        // An unknown notification id leaves the screen untouched and the wait dialog open.
        Notification notification = Notification.findById(Notification.class, notificationId);
        if (notification != null) {
            // The notification is marked with status false and saved before the UI is rebuilt.
            notification.setStatus(false);
            notification.save();

            // Rebuilds the pager and reloads the statements from the cache. The more button is
            // then hidden, replacing the visibility that setDepositStatementList set, and the wait
            // dialog opened when the SMS was sent is closed.
            setViewPager();
            setDepositStatementList();
            moreButton.setVisibility(View.GONE);
            dismissDialogWithTimer();
        }
    }
}
