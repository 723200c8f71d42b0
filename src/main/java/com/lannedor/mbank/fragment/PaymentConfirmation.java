/*
 * Takes a payment from display to result. onViewCreated fills the header and a pager of source
 * accounts filtered by the transaction's target type. pay collects the source, its face and the
 * password, and authenticate asks the transaction to prepare its call. onAuthenticationComplete
 * then branches on sendBySms: online it saves a pending history row and fires the call, deleting
 * the row if the call is refused; by SMS it hands the request to SmsRequestManager, whose
 * callbacks show a wait dialog or a snack. onViewChanged keeps viewDeposit and the password hint
 * in step with the faces the pages report.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.CardManagementViewPagerAdapter;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.AppLog;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.common.SmsRequestManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.CardManageMode;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.enums.FontType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.interfaces.AccountViewListener;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.ShowDialogWithTimerListener;
import com.lannedor.mbank.interfaces.SingleClickListener;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.interfaces.SmsRequestListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.transaction.BaseTransaction;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.CircularImageView;
import com.lannedor.mbank.view.CustomButton;
import com.lannedor.mbank.view.CustomEditText;
import com.lannedor.mbank.view.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The page every payment goes through: it shows the transaction's header and amount, lets the
 * user pick the source (an account page and its deposit or card face) and optionally type the
 * internet-bank password or card PIN, then authenticates. Online, the transaction builds its call
 * and hands it to the OnCallReady of the page that made it. Offline with SMS banking on, the
 * transaction goes as an SMS, and the reply (updateUIWithReceivedSMS) opens its receipt.
 */
public class PaymentConfirmation extends AppPageFragment implements AuthenticationListener, AccountViewListener {

    /**
     * Passed to SmsRequestManager and returned in every listener callback; the listener here does
     * not branch on it.
     */
    private static final int PAYMENT_SMS_REQUEST = 2020;

    /**
     * Must be set through setTransaction before onViewCreated, which reads it at once.
     */
    private BaseTransaction transaction;
    private CircularImageView headerImage;
    private LinearLayout headerContent;
    private CustomTextView amountTextView;
    private ViewPager sourceViewPager;
    private CustomTextView noSourceTextView;
    private CustomEditText passwordEditText;
    private CustomButton payButton;
    /** Per pager page: true when its deposit face is shown. */
    private final List<Boolean> viewDeposit = new ArrayList<>();
    /**
     * Index of the selected pager page; setViewPager resets it to 0 when the filtered list has no
     * page at that index.
     */
    private int currentPosition = 0;
    /**
     * Stays null until the first updatePasswordHint call, so that call sets the hint without
     * clearing any typed text.
     */
    private Boolean passwordForDeposit;
    /**
     * Set by authenticate and read by onAuthenticationComplete to choose between the SMS path and
     * the online path.
     */
    private boolean sendBySms = false;
    /**
     * Id of the Notification saved for this page's payment SMS. It stays -1 until the send
     * completes, and updateUIWithReceivedSMS ignores any other id.
     */
    private long smsNotificationId = -1;
    private SmsRequestListener smsRequestListener;
    private ShowDialogWithTimerListener showDialogWithTimerListener;

    /**
     * Must be called before the page starts. Authentication results of the transaction come back
     * to this page.
     */
    public void setTransaction(BaseTransaction transaction) {
        this.transaction = transaction;
        transaction.setFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_confirmation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeader();
        setViewPager();
    }

    @Override
    protected void registerWidgets() {
        headerImage = (CircularImageView) mainView.findViewById(R.id.payment_confirmation_header_image);
        headerContent = (LinearLayout) mainView.findViewById(R.id.payment_confirmation_header_content);
        amountTextView = (CustomTextView) mainView.findViewById(R.id.payment_confirmation_amount_text_view);
        sourceViewPager = (ViewPager) mainView.findViewById(R.id.payment_confirmation_source_view_pager);
        noSourceTextView = (CustomTextView) mainView.findViewById(R.id.payment_confirmation_no_source_text_view);
        passwordEditText = (CustomEditText) mainView.findViewById(R.id.payment_confirmation_password_edit_text);
        payButton = (CustomButton) mainView.findViewById(R.id.payment_confirmation_pay_button);
    }

    private void setHeader() {
        ImageClass image = transaction.getImage();
        // An image address takes precedence over a resource; with neither, the header image keeps
        // its layout default.
        if (image != null && image.isAddressSet())
            Picasso.with(getContext()).load(image.getAddress()).into(headerImage);
        else if (image != null && image.isImageResSet())
            headerImage.setImageResource(image.getResId());
        // Cleared first so that creating the view again does not stack duplicate rows.
        headerContent.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (String item : transaction.getHeaderData()) {
            CustomTextView row = new CustomTextView(getContext(), FontType.NORMAL);
            row.setGravity(Gravity.CENTER);
            row.setText(item);
            headerContent.addView(row, params);
        }
        amountTextView.setText(StringUtil.getFormatAmount(transaction.getAmount()));
    }

    /**
     * One page per account that can pay this transaction. Transfers to a card need a card of this
     * bank, IBAN and institute transfers a deposit; everything else takes either.
     */
    private void setViewPager() {
        String targetType = transaction.getExtraData().get("target_type");
        // A missing target_type extra means UNKNOWN, which allows both deposits and cards.
        AccountType target = targetType == null ? AccountType.UNKNOWN : AccountType.valueOf(targetType);
        // For example, target CARD gives deposit false and card true, IBAN gives deposit true and
        // card false, and UNKNOWN gives both true.
        boolean deposit = target != AccountType.CARD && target != AccountType.CARD_SHETAB;
        boolean card = target != AccountType.IBAN && target != AccountType.INS_TRANSFER;
        AccountManager.getInstance().filterList(deposit, card, false);

        CardManagementViewPagerAdapter adapter = new CardManagementViewPagerAdapter(getChildFragmentManager());
        // Rebuilt in step with the adapter, one entry per page, so index i in both refers to the
        // same filtered account.
        viewDeposit.clear();
        int size = AccountManager.getInstance().getFilteredAccountSize();
        for (int i = 0; i < size; i++) {
            DepositCardPaymentFragment fragment = new DepositCardPaymentFragment();
            fragment.setAccountViewListener(this);
            fragment.setFragmentCommandListener(fragmentCommandListener);
            Bundle bundle = new Bundle();
            bundle.putInt(DepositCardPaymentFragment.POSITION_KEY, i);
            fragment.setArguments(bundle);
            // The page reports its real face through onViewChanged.
            viewDeposit.add(!AccountManager.getInstance().getFilteredAccount(i).isBankCardAvailable());
            adapter.addFragment(fragment);
        }
        sourceViewPager.setAdapter(adapter);
        noSourceTextView.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        sourceViewPager.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        // For example, position 4 with only 3 accounts falls back to 0; with no accounts the pager
        // is hidden and pay refuses.
        if (currentPosition >= size)
            currentPosition = 0;
        sourceViewPager.setCurrentItem(currentPosition);

        final int spacious = getResources().getDimensionPixelSize(R.dimen.micro_padding);
        sourceViewPager.setClipToPadding(false);
        // With clipToPadding off, the side padding of five micro paddings lets neighbouring pages
        // show at the edges, and the margin puts two micro paddings between pages.
        sourceViewPager.setPadding(spacious * 5, 0, spacious * 5, 0);
        sourceViewPager.setPageMargin(spacious * 2);
        sourceViewPager.setOffscreenPageLimit(3);
        // Called after viewDeposit is filled so the hint matches the face shown first.
        updatePasswordHint();
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        sourceViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updatePasswordHint();
            }
        });

        payButton.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        }));

        smsRequestListener = new SmsRequestListener() {
            @Override
            public void onSmsSendComplete(int requestCode, int smsSendSuccessCode) {
                // After a successful send, a wait dialog with timer value 10 and
                // showDialogWithTimerListener stays open until updateUIWithReceivedSMS dismisses
                // it or the user cancels it.
                showDialogWithTimer(getString(R.string.wait_dialog_title_sms_sent), getString(R.string.wait_dialog_desc_hold_for_sms_response),
                        getString(R.string.wait_dialog_btn_title), 10, showDialogWithTimerListener);
            }

            @Override
            public void onSmsPermissionNotGranted(int requestCode) {
                SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.NORMAL, getString(R.string.please_grant_sms_access));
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
                SnackUtil.makeSnackBar(MBankApplication.appContext, mainView, 0, SnackType.ERROR, notSupportedOperation);
            }
        };

        showDialogWithTimerListener = new ShowDialogWithTimerListener() {
            @Override
            public void onTimerFinished() {
            }

            // Closing the wait leaves the payment pending; its receipt can follow it up.
            @Override
            public void onCanceled() {
                openReceipt(smsNotificationId);
            }

            @Override
            public void onJobDone() {
            }
        };
    }

    /**
     * The password field asks for the card PIN or the internet-bank password, by the face of the
     * current page. Switching between the two clears it.
     */
    private void updatePasswordHint() {
        // An empty list means there are no accounts, and the card PIN hint is shown.
        boolean deposit = !viewDeposit.isEmpty() && viewDeposit.get(currentPosition);
        // The field is cleared only on a real switch between PIN and password, not on every page
        // change.
        if (passwordForDeposit != null && passwordForDeposit != deposit)
            passwordEditText.setText("");
        passwordForDeposit = deposit;
        passwordEditText.setHint(deposit ? R.string.payment_confirmation_deposit_password_hint : R.string.payment_confirmation_card_pin_hint);
    }

    private void pay() {
        // With no source the payment stops here, because viewDeposit and the filtered list have no
        // entry for currentPosition.
        if (AccountManager.getInstance().isFilteredAccountsEmpty()) {
            SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.payment_confirmation_no_source));
            return;
        }
        transaction.setSource(AccountManager.getInstance().getFilteredAccount(currentPosition));
        // The face shown on the current page decides whether the transaction is charged to a
        // deposit or a card.
        transaction.setSourceType(viewDeposit.get(currentPosition) ? AccountType.DEPOSIT : AccountType.CARD);
        String password = passwordEditText.getText().toString().trim();
        // When the resource flag is set, the typed digits are converted to English digits before
        // the password is stored.
        if (getResources().getBoolean(R.bool.convert_all_input_numbers_to_english_numbers))
            password = StringUtil.convertToEnglishNumbers(password);
        transaction.setPassword(password);
        Utils.hideKeyboard(getActivity());

        // Online goes straight to authentication. Offline, the SMS path exists only when
        // sms_transaction_enable is set; without it the dialog offers no SMS action.
        if (NetworkUtil.isInternetConnected()) {
            authenticate(false);
        } else if (getResources().getBoolean(R.bool.sms_transaction_enable)) {
            // With the SMS setting already on the payment goes by SMS at once.
            if (SettingManager.getInstance().isSmsConnectionStatus()) {
                authenticate(true);
            } else {
                showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, new SingleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing SMS stores the SMS connection setting, so later offline
                        // payments skip this dialog.
                        SettingManager.getInstance().setConnectionStatus(ConnectionStatus.SMS);
                        authenticate(true);
                    }
                }), null);
            }
        } else {
            showConnectionChooseDialog(getString(R.string.connection_error), getString(R.string.send_request_error), null, null, null);
        }
    }

    /**
     * The history row is saved only after authentication succeeds (by the SMS manager on the SMS
     * path), so a cancelled authentication leaves no pending row.
     */
    private void authenticate(boolean bySms) {
        sendBySms = bySms;
        transaction.prepareCall(-1);
    }

    @Override
    public void onAuthenticationComplete(int requestCode, BaseRequest.Builder authenticatedBuilder, long transactionId) {
        transaction.setAuthenticatedBuilder(authenticatedBuilder);
        // authenticate fixed sendBySms before the call was prepared.
        if (sendBySms) {
            sendSms();
            return;
        }
        // The pending row is saved before the call fires. If fireCallReady returns false, the row
        // is deleted so no pending entry is left behind.
        long transactionHistoryId = transaction.savePending(-1);
        if (!transaction.fireCallReady(requestCode, transactionHistoryId)) {
            transaction.delete(transactionHistoryId);
            SnackUtil.makeSnackBar(getActivity(), mainView, 0, SnackType.ERROR, getString(R.string.unknown_problem));
        }
    }

    private void sendSms() {
        SmsRequestManager.getInstance().sendRequestSms(new SmsRequest() {
            @Override
            public String getSmsRequest() {
                return transaction.getSmsRequest();
            }

            @Override
            public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {
                // The id is recorded before the transaction writes its rows, so both the reply and
                // a cancelled wait can find those rows by it.
                smsNotificationId = sentSmsId;
                transaction.savePendingTransactionIntoDatabase(smsBody, sentSmsId);
            }
        }, PAYMENT_SMS_REQUEST, smsRequestListener);
    }

    /** The authentication manager has already told the user to complete the registration. */
    @Override
    public void onRegisterNotComplete(int requestCode, long transactionId, AppPageFragment fragment) {
    }

    @Override
    public void onCardInformationNotComplete(int requestCode, long transactionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("CARD_MODE", CardManageMode.EDIT.ordinal());
        // The edit screen takes an index in the full account list.
        bundle.putInt("position", AccountManager.getInstance().findIndexOfFilteredIndex(currentPosition));
        fragmentCommandListener.openFragment(1010, bundle);
    }

    @Override
    public void onViewChanged(int position, boolean showDeposit) {
        // An index outside the current list is ignored.
        if (position < viewDeposit.size()) {
            viewDeposit.set(position, showDeposit);
            // Only the current page's face affects the password field.
            if (position == currentPosition)
                updatePasswordHint();
        }
    }

    /**
     * The reply to the payment SMS has been processed: its history row is now DONE or
     * GENERAL_ERROR, and the receipt shows which.
     */
    public void updateUIWithReceivedSMS(long notificationId) {
        // Ignores replies to other payments and replies that arrive before this page has sent any
        // SMS.
        if (notificationId == -1 || notificationId != smsNotificationId)
            return;
        Notification notification = Notification.findById(Notification.class, notificationId);
        if (notification != null) {
            // Clears the status flag that SmsResponseManager set to true when it handled the
            // reply.
            notification.setStatus(false);
            notification.save();
        }
        // The wait dialog is closed before the receipt opens.
        dismissDialogWithTimer();
        openReceipt(notificationId);
    }

    private void openReceipt(long notificationId) {
        List<TransactionHistory> histories = TransactionHistory.find(TransactionHistory.class,
                TransactionHistory.NOTIFICATION_ID_COLUMN + " = ?", String.valueOf(notificationId));
        // No history row for the notification means there is nothing to show, so the page stays as
        // it is.
        if (histories.isEmpty())
            return;
        ReceiptFragment receiptFragment = new ReceiptFragment();
        // Only the first matching history row is shown.
        receiptFragment.setId(histories.get(0).getId());
        startFragment(receiptFragment);
    }

    @Override
    public int getFragmentID() {
        return 1013;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.payment_confirmation_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }
}
