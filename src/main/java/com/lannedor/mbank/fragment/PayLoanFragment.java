/*
 * Collects a loan number in four dot-separated segments plus an amount, then resolves the loan
 * owner's name and opens a payment confirmation for it. The owner lookup goes over the REST owner
 * service when the device is online. When it is offline, the lookup goes by SMS, either directly
 * or through a connection-choice dialog, and its reply later enters through ownerSmsReceived. Both
 * routes end in openPaymentFragment, which builds a LoanTransaction from the shared loanNumber and
 * loanAmount fields. Its prepared-call callback stores the reference id, refreshes the source card
 * balance and opens the receipt. The loanNumber and loanAmount fields must therefore hold the
 * values of the current request whenever an owner name arrives.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.CurrencyTextWatcher;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsRequestManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.AccountCard;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.CardPayLoanResponse;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.response.PayLoanResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.transaction.LoanTransaction;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayLoanFragment extends AppPageFragment {

    /**
     * Four segments of the loan number, joined with '.' when a request is sent and filled from one
     * split string when arguments are given.
     */
    private CustomEditText loanNumberEditText1;
    private CustomEditText loanNumberEditText2;
    private CustomEditText loanNumberEditText3;
    private CustomEditText loanNumberEditText4;
    private CustomEditText loanAmountEditText;
    private CustomTextView currencyTextView;
    private CustomButton payLoanButton;
    private String loanNumber;
    /**
     * Amount of the current request; onResume divides it by 10 for toman display, so it is held in
     * rials there.
     */
    private long loanAmount;

    /**
     * Request code passed to SmsRequestManager to tag the owner-lookup SMS.
     */
    public static final int LOAN_OWNER_SMS_REQUEST = 2010;
    public static final String LOAN_NUMBER_KEY = "loan_number";
    public static final String LOAN_AMOUNT_KEY = "amount_amount";
    private SingleClickListener sendBySmsClickListener;
    private ShowDialogWithTimerListener showDialogWithTimerListener;
    private SmsRequestListener smsRequestListener;

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.pay_loan_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    @Override
    public int getFragmentID() {
        return 1027;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_loan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picks the currency label from the same toman/rial setting that onResume uses to scale
        // the amount; currencyTextView must already be bound by registerWidgets here.
        currencyTextView.setText(getString(
                SettingManager.getInstance().isUseToman() ? R.string.toman : R.string.rial));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a stored amount of 500000 is shown as 50000 when toman display is on, and as
        // 500000 otherwise.
        long newLoanAmount = SettingManager.getInstance().isUseToman() ? loanAmount/10 : loanAmount;
        loanAmountEditText.setText(newLoanAmount + "");
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        if(getArguments() != null){
            loanNumber = getArguments().getString(LOAN_NUMBER_KEY);
            // Defaults to 0 when the key is absent, so the amount field then shows 0 on resume.
            loanAmount = getArguments().getLong(LOAN_AMOUNT_KEY);

            String[] number = loanNumber.split(Pattern.quote("."));
            loanNumberEditText1.setText(number[0]);
            loanNumberEditText2.setText(number[1]);
            loanNumberEditText3.setText(number[2]);
            loanNumberEditText4.setText(number[3]);

            // A loan passed in by arguments is fixed, so only the amount stays editable.
            loanNumberEditText1.setEnabled(false);
            loanNumberEditText2.setEnabled(false);
            loanNumberEditText3.setEnabled(false);
            loanNumberEditText4.setEnabled(false);
        }
    }

    @Override
    protected void registerWidgets() {
        loanNumberEditText1 = (CustomEditText)mainView.findViewById(R.id.loan_number_edit_text1);
        loanNumberEditText2 = (CustomEditText)mainView.findViewById(R.id.loan_number_edit_text2);
        loanNumberEditText3 = (CustomEditText)mainView.findViewById(R.id.loan_number_edit_text3);
        loanNumberEditText4 = (CustomEditText)mainView.findViewById(R.id.loan_number_edit_text4);

        loanAmountEditText = (CustomEditText)mainView.findViewById(R.id.loan_amount_edit_text);
        currencyTextView = (CustomTextView) mainView.findViewById(R.id.loan_amount_currency_text_view);

        payLoanButton = (CustomButton)mainView.findViewById(R.id.commit_cheque_button);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Maps each SMS outcome to UI feedback; only a completed send opens the waiting dialog,
        // and every failure is reported as a snackbar.
        smsRequestListener = new SmsRequestListener() {
            @Override
            public void onSmsSendComplete(int smsCode, int sequenceCode) {
                // showDialogWithTimerListener is read when this callback fires, not when the
                // listener is built, so assigning it further down in setListeners is still in
                // time.
                showDialogWithTimer(getString(R.string.wait_dialog_title_sms_sent),
                        getString(R.string.wait_dialog_desc_hold_for_sms_response),
                        getString(R.string.wait_dialog_btn_title),
                        10, showDialogWithTimerListener);
            }

            @Override
            public void onSmsPermissionNotGranted(int smsCode) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0,
                        SnackType.NORMAL,
                        getResources().getString(R.string.please_grant_sms_access));
            }

            @Override
            public void onSmsEncryptionFailed(int smsCode) {
                // A fixed error code of 3 is passed for encryption failures, where the other
                // failures pass the code the sender reported.
                SnackUtil.makeSmsNotSentSnackBar(getActivity(), mainView, 3);
            }

            @Override
            public void onSmsSizeOverload(int smsCode) {
                SnackUtil.makeSmsOverloadSnackBar(getActivity(), mainView);
            }

            @Override
            public void onSmsNotSend(int smsCode, int smsSendErrorCode) {
                SnackUtil.makeSmsNotSentSnackBar(getActivity(), mainView, smsSendErrorCode);
            }

            @Override
            public void onSmsOperationNotSupported(int smsCode, String message) {
                AppLog.logV("onSmsOperationNotSupported", String.valueOf(smsCode));
                // Uses the application context rather than getActivity(), so this path does not
                // depend on the fragment still being attached.
                SnackUtil.makeSnackBar(MBankApplication.appContext, mainView, 0, SnackType.ERROR, message);
            }
        };

        // The four watchers advance focus once a segment reaches the length set in its R.integer
        // resource. For instance, if account_first_part is 3, typing the third digit moves focus
        // to the second field.
        loanNumberEditText1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(loanNumberEditText1.getText().length() == getResources().getInteger(R.integer.account_first_part)){
                    loanNumberEditText2.requestFocus();
                }
            }
        });

        loanNumberEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(loanNumberEditText2.getText().length() == getResources().getInteger(R.integer.account_second_part)){
                    loanNumberEditText3.requestFocus();
                }
            }
        });

        loanNumberEditText3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(loanNumberEditText3.getText().length() == getResources().getInteger(R.integer.account_third_part)){
                    loanNumberEditText4.requestFocus();
                }
            }
        });

        loanNumberEditText4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(loanNumberEditText4.getText().length() == getResources().getInteger(R.integer.account_fourth_part)){
                    loanAmountEditText.requestFocus();
                }
            }
        });

        // The keyboard Done action goes straight to sendPayLoanRequest, without the empty-field
        // checks that the button applies.
        loanAmountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendPayLoanRequest();
                    handled = true;
                }
                return handled;
            }
        });

        // SingleClickListener wraps the handler; the checks run top to bottom and flag only the
        // first empty field, so a request goes out only when all five fields hold text.
        payLoanButton.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loanNumberEditText1.getText().toString().isEmpty()){
                    loanNumberEditText1.requestFocus();
                    loanNumberEditText1.setError(getString(R.string.empty_error));
                } else if (loanNumberEditText2.getText().toString().isEmpty()){
                    loanNumberEditText2.requestFocus();
                    loanNumberEditText2.setError(getString(R.string.empty_error));
                } else if (loanNumberEditText3.getText().toString().isEmpty()){
                    loanNumberEditText3.requestFocus();
                    loanNumberEditText3.setError(getString(R.string.empty_error));
                } else if (loanNumberEditText4.getText().toString().isEmpty()){
                    loanNumberEditText4.requestFocus();
                    loanNumberEditText4.setError(getString(R.string.empty_error));
                } else if(loanAmountEditText.getText().toString().isEmpty()){
                    loanAmountEditText.requestFocus();
                    loanAmountEditText.setError(getString(R.string.empty_error));
                } else {
                    sendPayLoanRequest();
                }
            }
        }));

        // All three callbacks are empty, so how the timer dialog ends triggers no further action
        // here.
        showDialogWithTimerListener = new ShowDialogWithTimerListener() {
            @Override
            public void onJobDone() {

            }

            @Override
            public void onCanceled() {

            }

            @Override
            public void onTimerFinished() {

            }
        };

        loanAmountEditText.addTextChangedListener(new CurrencyTextWatcher(loanAmountEditText));

    }

    /**
     * Rebuilds loanNumber and loanAmount from the fields, then picks a route. Offline with SMS
     * transactions enabled and SMS mode set, it sends the SMS at once. Offline with SMS enabled
     * but SMS mode not set, it shows a dialog offering SMS. Offline with SMS disabled, it shows
     * the dialog without that option. Online, it calls the owner service.
     */
    private void sendPayLoanRequest() {
        StringBuilder loanNumberBuilder = new StringBuilder("");
        loanNumberBuilder.append(loanNumberEditText1.getText().toString().trim()).append('.').
                append(loanNumberEditText2.getText().toString().trim()).append('.').
                append(loanNumberEditText3.getText().toString().trim()).append('.').
                append(loanNumberEditText4.getText().toString().trim());
        loanNumber = loanNumberBuilder.toString();

        // Parsed through StringUtil rather than Long.parseLong, since the field also carries a
        // CurrencyTextWatcher; this value later feeds the transaction and the "amount" entry of
        // its data map.
        loanAmount = StringUtil.getLongNumber(loanAmountEditText.getText().toString().trim());

        final OwnerRequest ownerRequest = OwnerRequest.newBuilder()
                .number(loanNumber)
                .type("LOAN").build();

        // Rebuilt for each request so the dialog's SMS option sends the ownerRequest built just
        // above.
        sendBySmsClickListener = new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendWithSms(ownerRequest);
            }
        });

        if (!NetworkUtil.isInternetConnected()) {
            if (getResources().getBoolean(R.bool.sms_transaction_enable)) {
                if (SettingManager.getInstance().isSmsConnectionStatus()) {
                    sendWithSms(ownerRequest);
                } else {
                    showConnectionChooseDialog(getString(R.string.connection_error),
                            getString(R.string.send_request_error),
                            null,
                            sendBySmsClickListener,
                            null);
                }
            } else {
                showConnectionChooseDialog(getString(R.string.connection_error),
                        getString(R.string.send_request_error),
                        null,null,null);
            }
        } else {
            startProgress();

            UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
            Call<OwnerResponse> ownerCall = userService.getOwner(ownerRequest);

            ownerCall.enqueue(new Callback<OwnerResponse>() {
                @Override
                public void onResponse(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                    // Progress is closed before branching, so every outcome dismisses it; a null
                    // response is silently ignored.
                    finishProgress();
                    if (response != null) {
                        if (!response.isSuccessful()) {
                            // A non-2xx reply has its error body parsed into a BaseResponse, and
                            // the server's message is shown.
                            BaseResponse errorResponse = NetworkUtil.parseError(response.errorBody());
                            SnackUtil.makeSnackBar(getActivity(), mainView, 0,
                                    SnackType.ERROR, errorResponse.getErrorMessage());
                        } else {
                            OwnerResponse ownerResponse = response.body();
                            // A successful lookup hands only the owner's name onward; the loan
                            // number and amount come from the fields set at the start of this
                            // method.
                            openPaymentFragment(ownerResponse.getName());
                        }

                    }
                }

                @Override
                public void onFailure(Call<OwnerResponse> call, Throwable t) {
                    finishProgress();
                    // Timeouts get a dedicated message; any other failure goes to the generic
                    // network-error snackbar.
                    if (t instanceof SocketTimeoutException) {
                        SnackUtil.makeSnackBar(getContext(), mainView, 0,
                                SnackType.ERROR,
                                getResources().getString(R.string.time_out_exception));
                    } else {
                        SnackUtil.makeNetworkErrorSnackBar(MBankApplication.appContext, mainView, t);
                    }
                }
            });
        }
    }

    private void sendWithSms(OwnerRequest ownerRequest) {
        // Records SMS as the connection mode in SettingManager, which is the flag
        // sendPayLoanRequest checks to skip the choice dialog next time offline.
        SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
        // The waiting dialog is opened before the send, so it is already up when onSmsSendComplete
        // opens the sent-state dialog.
        showDialogWithTimer(MBankApplication.appContext.getString(R.string.wait_dialog_title_sending_sms),
                MBankApplication.appContext.getString(R.string.wait_dialog_desc_hold_for_sms_response),
                MBankApplication.appContext.getString(R.string.cancel),
                10, showDialogWithTimerListener);
        sendLoanOwnerBySms(ownerRequest);
    }

    private void sendLoanOwnerBySms(SmsRequest smsRequest) {
        // Persists a waiting flag and the amount in shared preferences, since the SMS reply
        // arrives asynchronously. The amount is parsed here from the untrimmed field text,
        // separately from loanAmount.
        SharedPreferencesUtil.saveBoolean("waiting_for_owner", true);
        SharedPreferencesUtil.saveLong("amount", StringUtil.getLongNumber(loanAmountEditText.getText().toString()));
        // OwnerRequest is passed as an SmsRequest; the outcome comes back through
        // smsRequestListener with LOAN_OWNER_SMS_REQUEST as its code.
        SmsRequestManager.getInstance().sendRequestSms(smsRequest, LOAN_OWNER_SMS_REQUEST, smsRequestListener);
    }

    /**
     * Builds the confirmation page's header (formatted loan title, owner name) and the data map
     * for the transaction record, wires the payment callback, and pushes PaymentConfirmation. The
     * callback itself runs only when the transaction prepares a call.
     */
    private void openPaymentFragment(String ownerName) {
        List<String> headerTitle = new ArrayList<>();
        headerTitle.add(String.format(getString(R.string.loan_title), loanNumber));
        headerTitle.add(ownerName);

        HashMap<String, String> data = new HashMap<>();
        // Each opening draws a new transaction reference id from Utils, so repeated lookups
        // produce distinct ids.
        data.put("ref_num", Utils.getNextTransactionRefId(getContext()));
        data.put("target_name", ownerName);
        data.put("loan_number", loanNumber);
        data.put("amount", String.valueOf(loanAmount));
        final LoanTransaction loanTransaction = new LoanTransaction(this, loanAmount, headerTitle, data,
                new ImageClass(R.drawable.avatar_default));
        loanTransaction.setOnPrepareCallListener(new OnCallReady() {
            @Override
            public <T> void callReady(Call<T> call, final long transactionId) {
                startProgress();
                call.enqueue(new PaymentCallback<T>(
                        (MainActivity)getActivity(), loanTransaction, transactionId) {
                    @Override
                    public void onSuccess(Call<T> call, Response<T> response) {
                        // Account payments answer with PayLoanResponse and card payments with
                        // CardPayLoanResponse. The first carries a document number and balance,
                        // the second a tracking number and available balance. Any other body type
                        // skips both the reference and the balance updates, but the transaction is
                        // still marked done.
                        if (response.body() instanceof PayLoanResponse) {
                            loanTransaction.saveReferenceId(transactionId,
                                    ((PayLoanResponse) response.body()).getDocumentNumber());
                            if (((PayLoanResponse)response.body()).getBalance() != null) {
                                AccountCard source = loanTransaction.getSource();
                                source.setLastBalance(((PayLoanResponse) response.body()).getBalance());
                                // The blocked amount is collapsed to a marker: a non-zero value
                                // such as 2500 becomes -1, and 0 stays 0.
                                source.setLastBlockedAmount(source.getLastBlockedAmount() != 0 ? -1 : 0);
                                // The balance is saved only when the server returned one, so a
                                // null balance leaves the stored card untouched.
                                source.save();
                            }
                        } else if (response.body() instanceof CardPayLoanResponse) {
                            loanTransaction.saveReferenceId(transactionId,
                                    ((CardPayLoanResponse) response.body()).getTrackingNumber());
                            if (((CardPayLoanResponse)response.body()).getAvailableBalance() != null) {
                                AccountCard source = loanTransaction.getSource();
                                source.setLastBalance(((CardPayLoanResponse) response.body()).getAvailableBalance());
                                source.setLastBlockedAmount(source.getLastBlockedAmount() != 0 ? -1 : 0);
                                source.save();
                            }
                        }
                        loanTransaction.done(transactionId);
                        // The receipt is bound by transaction id, so it reads the record that
                        // done() has just finalized.
                        ReceiptFragment receiptFragment = new ReceiptFragment();
                        receiptFragment.setId(transactionId);
                        Utils.hideKeyboard(getActivity());
                        startFragment(receiptFragment);
                    }

                    @Override
                    public void onFail(Call<T> call, Throwable t) {
                        // Only timeouts get a message here; other failures produce no snackbar in
                        // this method.
                        finishProgress();
                        if (t instanceof SocketTimeoutException) {
                            SnackUtil.makeSnackBar(getContext(), mainView, 0,
                                    SnackType.ERROR,
                                    getResources().getString(R.string.time_out_exception));
                        }
                    }
                });
            }

            @Override
            public void amountIsNotInRange(long max, long min) {

            }
        });

        PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
        paymentConfirmation.setTransaction(loanTransaction);
        startFragment(paymentConfirmation);

    }

    /**
     * Entry point for the owner name returned by SMS; it relies on loanNumber and loanAmount still
     * holding the values of the request that sent the SMS.
     */
    public void ownerSmsReceived(String receiverName) {
        openPaymentFragment(receiverName);
    }
}
