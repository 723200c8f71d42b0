/*
 * Form page for registering a cheque, either as a new cheque taken from a cheque sheet or as an
 * edit of a stored cheque event. getExtra fills the form from the arguments, and the due date
 * comes from a Persian calendar panel that slides up in place of the commit button. addCheque
 * checks the fields, builds an Event into chequeEvent and starts authentication.
 * onAuthenticationComplete then sends the register request, and only a successful reply saves the
 * event locally, schedules its notification and closes the page. chequeEvent, selectedDay and
 * chequeSourceId are the state shared across these steps, and selectedDay must hold a date before
 * commit.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.CurrencyTextWatcher;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.databaseModel.ChequeSheet;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.ChequeStatus;
import com.lannedor.mbank.enums.EventType;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.CalenderActionListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.RegisterChequeRequest;
import com.lannedor.mbank.network.response.RegisterChequeResponse;
import com.lannedor.mbank.network.service.ChequeService;
import com.lannedor.mbank.notification.NotificationManager;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.lannedor.mbank.view.PersianCalendarView;
import com.sahandrc.calendar.PersianCalendar;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterChequeFragment extends AppPageFragment implements AuthenticationListener {

    public static final String CHEQUE_EDIT_MODE_KEY = "CHEQUE_EDIT_MODE";
    public static final String CHEQUE_SOURCE_ID_KEY = "CHEQUE_SOURCE_ID";
    public static final String CHEQUE_SHEET_ID_KEY = "CHEQUE_SHEET_ID";
    public static final String CHEQUE_ID_KEY = "CHEQUE_ID";
    /**
     * Request code handed to AuthenticationManager, both from addCheque and on session expiry;
     * onAuthenticationComplete acts only when this code comes back.
     */
    public static final int CHEQUE_REGISTER_REQUEST = 1050;
    private boolean editMode = false;
    /**
     * Holds -2 when the arguments carry no source id; getExtra, addCheque and
     * sendRegisterChequeRequest each branch on that value.
     */
    private long chequeSourceId;
    private ChequeSheet chequeSheet;
    private Event chequeEvent;
    private long chequeId = -1;

    private CustomEditText chequeTitleEditText;
    private CustomEditText chequeOwnerEditText;
    private CustomEditText chequeNumberEditText;
    private CustomEditText chequeAmountEditText;
    private CustomEditText chequeDueDateEditText;
    private CustomButton commitCheque;
    private CustomTextView currencyTextView;
    private PersianCalendarView persianCalendarView;

    private PersianCalendar selectedDay;
    private CalenderActionListener calenderActionListener;
    private Animation slidUpAnim, slidDownAnim;
    private boolean calenderVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_cheque, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slidDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
        currencyTextView.setText(getString(SettingManager.getInstance().isUseToman() ? R.string.toman : R.string.rial));
        initCalender();
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        if (getArguments() != null) {
            editMode = getArguments().getBoolean(CHEQUE_EDIT_MODE_KEY, false);
            // The -2 default marks a missing source id, which keeps it apart from the -1 defaults
            // of the other ids.
            chequeSourceId = getArguments().getLong(CHEQUE_SOURCE_ID_KEY, -2);
            chequeId = getArguments().getLong(CHEQUE_ID_KEY, -1);
            long chequeSheetId = getArguments().getLong(CHEQUE_SHEET_ID_KEY, -1);
            // New-cheque path: both a source and a sheet id were given, so the sheet is loaded and
            // its number is prefilled into the form.
            if (chequeSourceId >= 0 && chequeSheetId >= 0) {
                chequeSheet = AppDataSource.getInstance().getChequeSheetById(chequeSheetId);
                chequeNumberEditText.setText(chequeSheet.getNumber());
            } else if (editMode && chequeId > 0) {
                chequeEvent = AppDataSource.getInstance().getEvent(chequeId);
                // Without a source id, the stored event keeps a deposit number in its target. If
                // an account matches it, the account id moves into sourceId, the target is cleared
                // and the event is saved again. If no account matches, chequeSourceId stays -2.
                if (chequeSourceId == -2) {
                    AccountCard accountCard = AccountManager.getInstance().getAccountByDepositNumber(chequeEvent.getTarget());
                    if (accountCard != null) {
                        chequeSourceId = accountCard.getId();
                        chequeEvent.setSourceId(chequeSourceId);
                        chequeEvent.setTarget("");
                        AppDataSource.getInstance().saveEvent(chequeEvent);
                    }
                }
                setChequeData();
            }
        }
    }

    /**
     * Copies the stored event into the form. selectedDay is set from the execute date, so
     * committing without picking a new day keeps the old due date. The cheque number is locked in
     * edit mode.
     */
    private void setChequeData() {
        chequeTitleEditText.setText(chequeEvent.getTitle());
        chequeOwnerEditText.setText(chequeEvent.getTargetName());
        chequeNumberEditText.setText(chequeEvent.getChequeNumber());
        chequeAmountEditText.setText(String.valueOf(chequeEvent.getAmount()));
        chequeDueDateEditText.setText(TimeUtil.getFormattedTime(chequeEvent.getExecuteDate(), TimeShowType.SHORT_DATE));
        selectedDay = new PersianCalendar();
        selectedDay.setTimeInMillis(chequeEvent.getExecuteDate());
        chequeNumberEditText.setEnabled(false);
    }

    /**
     * Today, in Iran time, is passed as the lower bound and null as the upper bound.
     * calenderActionListener is only assigned in setListeners, so that method must run before this
     * one.
     */
    private void initCalender() {
        PersianCalendar minDate = new PersianCalendar();
        minDate.setTimeZone(TimeUtil.iranTimeZone);
        minDate.setTimeInMillis(TimeUtil.getCurrentDate());

        persianCalendarView.init(getChildFragmentManager(), calenderActionListener, minDate, null);
        persianCalendarView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        persianCalendarView.setControllerVisible(true);
    }

    @Override
    protected void registerWidgets() {
        chequeTitleEditText = (CustomEditText) mainView.findViewById(R.id.cheque_title_edit_text);
        chequeOwnerEditText = (CustomEditText) mainView.findViewById(R.id.cheque_owner_edit_text);
        chequeNumberEditText = (CustomEditText) mainView.findViewById(R.id.cheque_number_edit_text);
        chequeAmountEditText = (CustomEditText) mainView.findViewById(R.id.cheque_amount_edit_text);
        chequeDueDateEditText = (CustomEditText) mainView.findViewById(R.id.cheque_due_date_edit_text);
        currencyTextView = (CustomTextView) mainView.findViewById(R.id.cheque_amount_currency_text_view);
        commitCheque = (CustomButton) mainView.findViewById(R.id.commit_cheque_button);
        persianCalendarView = (PersianCalendarView) mainView.findViewById(R.id.persian_calender_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Focus opens the calendar and hides the soft keyboard so the two do not overlap; losing
        // focus closes it.
        chequeDueDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utils.hideKeyboard(getActivity());
                    showCalender();
                } else {
                    dismissCalender();
                }
            }
        });
        // A tap on a field that already has focus fires no focus change, so clicks open the
        // calendar as well.
        chequeDueDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalender();
            }
        });
        commitCheque.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCheque();
            }
        });
        // The Done key on the due date field submits the form the same way the commit button does.
        chequeDueDateEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addCheque();
                    handled = true;
                }
                return handled;
            }
        });

        calenderActionListener = new CalenderActionListener() {
            @Override
            public void onDaySelected(PersianCalendar persianCalendar) {
                // Normalize the selected day to 08:00:00.000 Iran time
                persianCalendar.setTimeZone(TimeUtil.iranTimeZone);
                // Worked example: a pick at 15:42:10.500 gets 8-15=-7 hours, giving 08:42:10.500.
                // The minute, second and millisecond steps then give 08:00:10.500, 08:00:00.500
                // and 08:00:00.000.
                persianCalendar.addPersianDate(Calendar.HOUR, 8 - persianCalendar.get(Calendar.HOUR_OF_DAY));
                persianCalendar.addPersianDate(Calendar.MINUTE, -persianCalendar.get(Calendar.MINUTE));
                persianCalendar.addPersianDate(Calendar.SECOND, -persianCalendar.get(Calendar.SECOND));
                persianCalendar.addPersianDate(Calendar.MILLISECOND, -persianCalendar.get(Calendar.MILLISECOND));
                // selectedDay keeps the exact instant used by addCheque; the text field below only
                // shows the short Persian date.
                selectedDay = persianCalendar;
                AppLog.logE("selected day time", TimeUtil.getFormattedTime(persianCalendar.getTimeInMillis(), TimeShowType.LONG_DATE_TIME));
                dismissCalender();
                chequeDueDateEditText.setText(persianCalendar.getPersianShortDate());
            }

            @Override
            public void onMonthChanged(int year, int month) {

            }
        };
        // The amount text is read back through StringUtil.getLongNumber in addCheque rather than
        // parsed directly.
        chequeAmountEditText.addTextChangedListener(new CurrencyTextWatcher(chequeAmountEditText));
    }

    /**
     * Checks owner, amount, number and due date in that order. The first empty one gets focus and
     * an error, and nothing is built. The title may stay empty.
     */
    private void addCheque() {
        if (chequeOwnerEditText.getText().toString().isEmpty()) {
            chequeOwnerEditText.requestFocus();
            chequeOwnerEditText.setError(getString(R.string.empty_error));
        } else if (chequeAmountEditText.getText().toString().isEmpty()) {
            chequeAmountEditText.requestFocus();
            chequeAmountEditText.setError(getString(R.string.empty_error));
        } else if (chequeNumberEditText.getText().toString().isEmpty()) {
            chequeNumberEditText.requestFocus();
            chequeNumberEditText.setError(getString(R.string.empty_error));
        } else if (chequeDueDateEditText.getText().toString().isEmpty()) {
            chequeDueDateEditText.requestFocus();
            chequeDueDateEditText.setError(getString(R.string.empty_error));
        } else {
            Event.Builder eventBuilder = new Event.Builder();
            // sourceId falls back to the edited event's source id only when no source id came in
            // the arguments. trackId is drawn fresh on each commit.
            eventBuilder.title(chequeTitleEditText.getText().toString().trim())
                    .eventType(EventType.CHEQUE)
                    .amount(StringUtil.getLongNumber(chequeAmountEditText.getText().toString().trim()))
                    .executeDate(selectedDay.getTimeInMillis())
                    .notificationDate(1)
                    .sourceId(chequeSourceId == -2 && chequeEvent != null ? chequeEvent.getSourceId() : chequeSourceId)
                    .targetName(chequeOwnerEditText.getText().toString().trim())
                    .chequeNumber(chequeNumberEditText.getText().toString())
                    .chequeStatus(ChequeStatus.REGISTER)
                    .trackId(Utils.getNextTransactionRefId(getActivity()))
                    .regularEvent(false)
                    .autoExecute(false);
            chequeEvent = eventBuilder.build();
            // In edit mode the new Event takes the stored event's id instead of a new one.
            if (chequeId > 0) {
                chequeEvent.setId(chequeId);
            }
            // Nothing is saved or sent yet; the result arrives through onAuthenticationComplete
            // with CHEQUE_REGISTER_REQUEST.
            AuthenticationManager.getInstance().generalAuthentication(this, CHEQUE_REGISTER_REQUEST);
        }
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder builder, long transactionId) {
        if (requestCode == CHEQUE_REGISTER_REQUEST) {
            sendRegisterChequeRequest(builder);
        }
    }

    @Override
    public void onRegisterNotComplete(int mode, long transactionId, AppPageFragment fragment) {

    }

    @Override
    public void onCardInformationNotComplete(int requestCode, long transactionId) {

    }

    /**
     * Wraps the authenticated base request and adds the cheque fields taken from chequeEvent, not
     * from the form, so it sends exactly what addCheque built.
     */
    private void sendRegisterChequeRequest(BaseRequest.Builder builder) {
        startProgress();
        RegisterChequeRequest.Builder registerCheckBuilder = new RegisterChequeRequest.Builder(builder);
        registerCheckBuilder.amount(chequeEvent.getAmount())
                .dueDate(chequeEvent.getExecuteDate())
                .owner(chequeEvent.getTargetName())
                .number(chequeEvent.getChequeNumber())
                .depositNumber(AccountManager.getInstance().getAccount(chequeSourceId > 0 ? chequeSourceId : chequeEvent.getSourceId()).getDepositNumber())
                .trackerId(chequeEvent.getTrackId())
                .comment("");

        RegisterChequeRequest registerChequeRequest = registerCheckBuilder.build();
        ChequeService chequeService = ServiceGenerator.getInstance().createService(ChequeService.class);
        Call<RegisterChequeResponse> registerCheque = chequeService.registerCheque(registerChequeRequest);
        registerCheque.enqueue(new AppCallback<RegisterChequeResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<RegisterChequeResponse> call, Response<RegisterChequeResponse> response) {
                // The local save, the notification and the static flag read by
                // ChequeManagementFragment happen only after the server accepts the cheque.
                AppDataSource.getInstance().saveEvent(chequeEvent);
                NotificationManager.getInstance().scheduleEventNotification(chequeEvent);
                ChequeManagementFragment.chequeRegistered = true;
                getActivity().onBackPressed();
            }

            @Override
            public void onAuthenticationReject(Call<RegisterChequeResponse> call, Response<RegisterChequeResponse> response) {

            }

            @Override
            public void onSessionIdExpired(Call<RegisterChequeResponse> call, Response<RegisterChequeResponse> response) {
                // Restarts authentication with the same code, so success resends the same
                // chequeEvent, including its trackId.
                AuthenticationManager.getInstance().generalAuthentication(RegisterChequeFragment.this, CHEQUE_REGISTER_REQUEST);
            }

            @Override
            public void onPasswordExpired(Call<RegisterChequeResponse> call, Response<RegisterChequeResponse> response) {

            }

            @Override
            public void onRequestFail(Call<RegisterChequeResponse> call, Response<RegisterChequeResponse> response, String errorMessage) {

            }

            @Override
            public void onRequestTimeOut(Call<RegisterChequeResponse> call, Throwable t) {

            }

            @Override
            public void onNullResponse(Call<RegisterChequeResponse> call) {

            }
        });
    }

    /**
     * The calenderVisible guard stops repeated focus and click events from replaying the swap
     * animation.
     */
    private void showCalender() {
        if (!calenderVisible) {
            commitCheque.startAnimation(slidDownAnim);
            commitCheque.setVisibility(View.GONE);

            persianCalendarView.startAnimation(slidUpAnim);
            persianCalendarView.setVisibility(View.VISIBLE);
            calenderVisible = true;
        }
    }

    private void dismissCalender() {
        if (calenderVisible) {
            commitCheque.startAnimation(slidUpAnim);
            commitCheque.setVisibility(View.VISIBLE);

            persianCalendarView.startAnimation(slidDownAnim);
            persianCalendarView.setVisibility(View.GONE);
            calenderVisible = false;
        }
    }

    /**
     * With the calendar open, back only closes it and clears the field's focus, so the next tap
     * gains focus again. Returning false otherwise lets the host handle back.
     */
    @Override
    public boolean onBackPressed() {
        boolean eventHandled = false;
        if (calenderVisible) {
            dismissCalender();
            chequeDueDateEditText.clearFocus();
            eventHandled = true;
        }
        return eventHandled;
    }

    @Override
    public int getFragmentID() {
        return 1023;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.register_cheque_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }
}
