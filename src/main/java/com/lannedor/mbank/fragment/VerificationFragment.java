/*
 * Collects an SMS verification code, checks its length and sends it with the phone number and
 * device id as an activation request, while a Handler-driven countdown shows the seconds left and
 * leaves the page when it runs out. The timer is stopped while a request is in flight and
 * restarted on network failures, timeouts and null responses; timerStop and requestPending keep
 * onPause, onResume and the callbacks from scheduling the runnable twice. On success the response
 * either marks the user as needing a card or stores the session, profile, key and accounts, then
 * READ_SMS is checked or requested so the inbox can be scanned, and the next page is opened with
 * the account status in a bundle.
 */
package com.lannedor.mbank.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.Config;
import com.lannedor.mbank.common.ContactManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsParser;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.AccountStatus;
import com.lannedor.mbank.enums.Gender;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.ActivateRequest;
import com.lannedor.mbank.network.response.ActivateResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Page where the user enters the SMS verification code.
 */
public class VerificationFragment extends AppPageFragment {

    public static final String PHONE_NUMBER_KEY = "phone_number";
    public static final String VERIFICATION_CODE = "verification";
    private static final int PERMISSIONS_REQUEST_READ_SMS = 102;
    private String verificationCode;
    private CustomEditText verificationEditText;
    private CustomButton applyButton;
    private String phoneNumber;
    private CustomTextView timeCounterTextView;
    private InputMethodManager inputMethodManager;
    private Handler handler;
    private AccountStatus accountStatus = null;
    /**
     * Seconds left on the countdown; one is taken off per tick.
     */
    private int smsTimeOut = 300;
    /**
     * timerStop is true whenever the countdown runnable is not scheduled; timeout becomes true
     * once the countdown reaches its end and changes what onBackPressed does.
     */
    private boolean timerStop = true, timeout = false;
    /**
     * Set while the activation call is in flight so onResume does not restart the countdown during
     * it.
     */
    private boolean requestPending = false;

    /**
     * Ticks once a second by posting itself again after a 1000 ms delay; removing it from the
     * handler is the only way the ticks stop.
     */
    private Runnable timeCounterRunnable = new Runnable() {
        @Override
        public void run() {
            // With the starting value of 300, this check is true on the 300th tick, when the
            // counter is at 1; the tick still decrements, shows 0 and posts again.
            if (smsTimeOut == 1 && VerificationFragment.this.isAdded()) {
                timeout = true;
                getActivity().onBackPressed();
            }

            smsTimeOut--;
            timeCounterTextView.setText(String.valueOf(smsTimeOut));
            handler.postDelayed(this, 1000);
        }
    };

    public VerificationFragment() {
        // Required empty public constructor
    }

    @Override
    public boolean isDrawerAccessible() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new Handler();
        // Starts the countdown straight away; timerStop is cleared so onResume does not post a
        // second copy.
        handler.post(timeCounterRunnable);
        timerStop = false;

        // Fills in the code passed in the arguments, so verificationCode and verificationEditText
        // must already be set when this runs.
        if (Config.DEVELOP_MODE) {
            verificationEditText.setText(verificationCode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while paused so the counter does not run in the background.
        handler.removeCallbacks(timeCounterRunnable);
        timerStop = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when stopped and no request is pending; posting while already scheduled
        // would make the counter drop two seconds per second.
        if (timerStop && !requestPending) {
            handler.post(timeCounterRunnable);
            timerStop = false;
        }
    }

    @Override
    protected void registerWidgets() {
        verificationEditText = (CustomEditText) mainView.findViewById(R.id.verification_code_edit_text);
        timeCounterTextView = (CustomTextView) mainView.findViewById(R.id.verification_time_counter_text_view);
        applyButton = (CustomButton) mainView.findViewById(R.id.apply_verification_code_button);
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        // A missing argument gives an empty string, not null.
        verificationCode = getArguments().getString(VERIFICATION_CODE, "");
        phoneNumber = getArguments().getString(PHONE_NUMBER_KEY, "");
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        verificationEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendVerificationCode();
                    handled = true;
                }
                return handled;
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });

    }

    /**
     * Puts a code obtained elsewhere into the field and runs it through the same length check and
     * request path as a manual entry.
     */
    public void onVerificationCodeReceived(String verificationCode) {
        verificationEditText.setText(verificationCode);
        sendVerificationCode();
    }

    /**
     * Replaces all stored accounts with depositData and sets accountStatus: EMPTY for an empty
     * list, DEPOSIT_CARD if any account has both deposit and card, and otherwise DEPOSIT_ONLY. For
     * example, three deposits with one card-backed account give DEPOSIT_CARD.
     */
    private void addAccounts(List<ActivateResponse.RelatedDeposit> depositData) {
        // Cleared before adding, so accounts from an earlier activation do not stay next to the
        // new ones.
        AccountManager.getInstance().deleteAllAccount();
        if (depositData.isEmpty()) {
            accountStatus = AccountStatus.EMPTY;
        } else
            for (ActivateResponse.RelatedDeposit depositBean : depositData) {
                AccountCard account = new AccountCard(depositBean);
                ContactManager.getInstance().addAccountToSelfContact(MBankApplication.appContext, account);
                if (account.isDepositAndCardAvailable())
                    accountStatus = AccountStatus.DEPOSIT_CARD;
                AccountManager.getInstance().addAccount(account);
            }
        if (accountStatus == null)
            accountStatus = AccountStatus.DEPOSIT_ONLY;
    }

    private void sendVerificationCode() {
        verificationCode = verificationEditText.getText().toString();
        // Codes shorter than five characters are rejected without a request: "1234" shows the
        // error, while "12345" is sent.
        if (verificationCode.length() < 5) {
            verificationEditText.requestFocus();
            verificationEditText.setError(getString(R.string.verification_code_invalid));
        } else {
            inputMethodManager.hideSoftInputFromWindow(verificationEditText.getWindowToken(), 0);
            sendActivateRequest();
        }
    }


    private void sendActivateRequest() {
        // With no connection nothing changes, so the countdown keeps running.
        if (!NetworkUtil.isInternetConnected(getActivity(), mainView))
            return;
        // Pauses the countdown for the duration of the call; the failure callbacks below resume
        // it.
        handler.removeCallbacks(timeCounterRunnable);
        timerStop = true;
        requestPending = true;
        startProgress();

        ActivateRequest.Builder builder = new ActivateRequest.Builder();
        builder.code(verificationCode).mobile(phoneNumber).device(Utils.getDeviceId(MBankApplication.appContext));
        ActivateRequest activateRequest = builder.build();

        UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
        Call<ActivateResponse> call = userService.activate(activateRequest);

        // The three reject and expiry handlers only clear requestPending and leave the countdown
        // stopped until the next onResume.
        AppCallback<ActivateResponse> callback = new AppCallback<ActivateResponse>(getBaseActivity()) {
            @Override
            public void onAuthenticationReject(Call<ActivateResponse> call, Response<ActivateResponse> response) {
                requestPending = false;
            }

            @Override
            public void onSessionIdExpired(Call<ActivateResponse> call, Response<ActivateResponse> response) {
                requestPending = false;
            }

            @Override
            public void onPasswordExpired(Call<ActivateResponse> call, Response<ActivateResponse> response) {
                requestPending = false;
            }

            @Override
            public void onRequestSuccess(Call<ActivateResponse> call, Response<ActivateResponse> response) {
                requestPending = false;
                ActivateResponse activateResponse = response.body();

                Bundle bundle = new Bundle();
                // A non-200 code with the message "Not Registered." sets NEED_CARD and sends
                // EMPTY, and nothing else from the response is stored.
                if (activateResponse.getErrorCode()!=200 && activateResponse.getErrorMessage().equalsIgnoreCase("Not Registered.")) {
                    SettingManager.getInstance().setRegisterStatus(RegisterStatus.NEED_CARD);
                    bundle.putInt("account_status", AccountStatus.EMPTY.ordinal());
                } else {
                    SessionIdManager.getInstance().setGeneralSessionId(activateResponse.getSessionId());
                    SettingManager.getInstance().setPhoneNumber(phoneNumber);
                    SettingManager.getInstance().setRegisterStatus(RegisterStatus.VERIFIED);
                    SettingManager.getInstance().setUserNickname(activateResponse.getName());
                    // A missing gender is stored as MALE; a present value has to match a Gender
                    // constant name for valueOf.
                    SettingManager.getInstance().setUserGender((activateResponse.getGender()==null? Gender.MALE :Gender.valueOf(activateResponse.getGender())));
                    SettingManager.getInstance().setPublicKey(activateResponse.getPublicKey());
                    // A missing last request id is saved as 99.
                    SharedPreferencesUtil.saveInt("sms_sequence", activateResponse.getLastRequestId()==null? 99 :activateResponse.getLastRequestId());

                    addAccounts(activateResponse.getRelatedDeposits());

                    // accountStatus was just set by addAccounts, so it is not null here.
                    SettingManager.getInstance().setAccountStatus(accountStatus);
                    AuthenticationManager.getInstance().setCif(activateResponse.getCif());
                    bundle.putInt("account_status", accountStatus.ordinal());
                    bundle.putString("customer_gender", activateResponse.getGender());
                    bundle.putString("customer_name", activateResponse.getName());
                    SharedPreferencesUtil.saveString("U_N_K", activateResponse.getName());
                }

                // When READ_SMS is not granted, the inbox scan waits for
                // onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
                    } else {
                        // Permission is already granted.
                        SmsParser.getInstance().scanInbox();
                    }
                } else {
                    // Android version is lesser than 6.0.
                    SmsParser.getInstance().scanInbox();
                }
                // Runs on both branches, right after the permission request is made and before it
                // is answered.
                fragmentCommandListener.openFragment(1020, bundle);
            }

            @Override
            public void onRequestFail(Call<ActivateResponse> call, Response<ActivateResponse> response, String errorMsg) {
                requestPending = false;
                // Restarts the countdown only if it is stopped, so the runnable is never scheduled
                // twice.
                if (timerStop)
                    handler.post(timeCounterRunnable);
                timerStop = false;
            }

            @Override
            public void onRequestTimeOut(Call<ActivateResponse> call, Throwable t) {
                requestPending = false;
                if (timerStop)
                    handler.post(timeCounterRunnable);
                timerStop = false;
            }

            @Override
            public void onNullResponse(Call<ActivateResponse> call) {
                requestPending = false;
                if (timerStop)
                    handler.post(timeCounterRunnable);
                timerStop = false;
            }
        };
        call.enqueue(callback);
    }


    @Override
    public int getFragmentID() {
        return 0;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.bank_name);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public boolean onBackPressed() {
        // After the countdown has run out it returns false; in any other case it finishes the host
        // activity and returns true.
        if (timeout)
            return false;
        getActivity().finish();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_READ_SMS) {
            // An empty grantResults, as when the request is cancelled, is treated as not granted
            // and no scan runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                SmsParser.getInstance().scanInbox();
            }
        }
    }

}
