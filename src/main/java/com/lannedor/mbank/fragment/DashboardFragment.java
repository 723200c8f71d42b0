/*
 * Drives the bank app's home dashboard. It finds its child views, wires their click listeners to
 * open pages by numeric id, and refreshes those views on every resume. Tapping a ready payment or
 * installment event starts the payment directly. For a payment, the target's owner is looked up
 * over the network first. A transaction is then built and handed to a PaymentConfirmation page,
 * whose prepared call is sent with a PaymentCallback, after which the event is saved with its new
 * status and a ReceiptFragment is shown. A long press on the accounts shortcut swaps the shortcut
 * bar for an account review panel, which onBackPressed and onPause close again.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AccountManager;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.People;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.BalancePreviewListener;
import com.lannedor.mbank.interfaces.EventSummeryListener;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.interfaces.PaymentCallback;
import com.lannedor.mbank.interfaces.ShortcutListener;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.response.AchNormalTransferResponse;
import com.lannedor.mbank.network.response.CardPayLoanResponse;
import com.lannedor.mbank.network.response.CardTransferResponse;
import com.lannedor.mbank.network.response.InstitutionalTransferResponse;
import com.lannedor.mbank.network.response.NormalTransferResponse;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.response.PayLoanResponse;
import com.lannedor.mbank.network.response.RtgsTransferResponse;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.transaction.LoanTransaction;
import com.lannedor.mbank.transaction.TransferTransaction;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SharedPreferencesUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.util.Utils;
import com.lannedor.mbank.view.AccountReviewView;
import com.lannedor.mbank.view.BalancePreviewView;
import com.lannedor.mbank.view.EventSummaryView;
import com.lannedor.mbank.view.Last3TransactionView;
import com.lannedor.mbank.view.SetAppPasswordView;
import com.lannedor.mbank.view.ShortcutLayout;
import com.lannedor.mbank.view.TipOfDayView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses mainView, baseActivity, fragmentCommandListener and the startProgress, finishProgress and
 * startFragment helpers inherited from its superclasses; none of them are declared here.
 */
public class DashboardFragment extends AppPageFragment {

    private ShortcutLayout shortcutLayout;
    private Last3TransactionView last3TransactionView;
    private TipOfDayView tipOfDayView;
    /**
     * Both animations are loaded once in onViewCreated and reused by every panel swap: slide-down
     * goes with the view that is leaving, slide-up with the view that is arriving.
     */
    private Animation slidDownAnim;
    private Animation slidUpAnim;
    /**
     * True while the account review panel is shown in place of the shortcut bar. showAccountView
     * and dismissAccountView check it so each swap runs at most once, and onBackPressed uses it to
     * decide whether back is consumed.
     */
    private boolean accountReviewVisible = false;
    /**
     * Checked by onChargeClick; while it is true, a charge tap opens nothing. It starts false.
     */
    private boolean fastChargeVisible = false;
    /**
     * Set in getExtra from the "first_lunch" argument; it stays false when the fragment has no
     * arguments bundle.
     */
    private boolean firstLunch = false;

    private EventSummaryView eventSummaryView;
    private BalancePreviewView balancePreviewView;
    private AccountReviewView accountReviewView;
    private SetAppPasswordView setAppPasswordView;

    /**
     * Created in setListeners and passed to the balance preview on each onResume, so setListeners
     * must have run before the first resume.
     */
    private BalancePreviewListener balancePreviewListener;
    private EventSummeryListener eventSummeryListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        slidUpAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        slidDownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);

        // Gives the review panel this fragment's child fragment manager, so any fragments it hosts
        // follow this fragment's lifecycle.
        accountReviewView.init(getChildFragmentManager());

        // The password prompt is forced only when all three conditions hold: the
        // force_set_app_password resource is true, app lock is off, and the stored "G_I_K" flag is
        // false (it defaults to false when never stored). For example, with lock off and no stored
        // flag the prompt becomes visible; onResume hides it again once lock is on.
        if (getResources().getBoolean(R.bool.force_set_app_password)){
            if (!SettingManager.getInstance().isAppLock() &&
                    !SharedPreferencesUtil.loadBoolean("G_I_K", false))
                setAppPasswordView.setVisibility(View.VISIBLE);
        }
        requestChargeProductsUpdateFromServer();
    }

    @Override
    protected void getExtra() {
        super.getExtra();
        if (getArguments() != null)
            firstLunch = getArguments().getBoolean("first_lunch", false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the prompt that onViewCreated may have shown, once app lock has been turned on.
        if (SettingManager.getInstance().isAppLock())
            setAppPasswordView.setVisibility(View.GONE);

        baseActivity.setHomeReturn(false);
        // Rebuilt on every resume because onPause may have removed its fragments; it uses the
        // listener created in setListeners.
        balancePreviewView.setBalanceViewPager(getChildFragmentManager(), balancePreviewListener);
        setAppPasswordView.setFragmentCommandListener(fragmentCommandListener);
        last3TransactionView.setTransactionData();
        eventSummaryView.init();
        tipOfDayView.init(getChildFragmentManager());
        accountReviewView.onResume();
    }

    @Override
    public void onPause() {
        // Preview fragments are removed only when the balance preview setting is on; onResume adds
        // them back through setBalanceViewPager.
        if (SettingManager.getInstance().isBalancePreviewVisible())
            balancePreviewView.removeFragments();
        // Collapses the account review panel so the dashboard comes back with the shortcut bar
        // showing.
        dismissAccountView();
        super.onPause();
    }

    @Override
    protected void registerWidgets() {
        // Each cast assumes the layout declares that id with the matching custom view class; a
        // different class would throw ClassCastException here. onViewCreated, setListeners and
        // onResume all use these fields, so they must be set before those run.
        balancePreviewView = (BalancePreviewView) mainView.findViewById(R.id.balance_container_view);
        setAppPasswordView = (SetAppPasswordView) mainView.findViewById(R.id.set_app_password_view);
        eventSummaryView = (EventSummaryView) mainView.findViewById(R.id.event_summary_view);
        last3TransactionView = (Last3TransactionView) mainView.findViewById(R.id.transaction_container_view);
        tipOfDayView = (TipOfDayView)mainView.findViewById(R.id.tip_of_day_view);
        shortcutLayout = (ShortcutLayout) mainView.findViewById(R.id.shortcut_layout);
        accountReviewView = (AccountReviewView) mainView.findViewById(R.id.account_review_view);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // The position of the tapped balance page is passed on as "current_position" to the page
        // with id 1002.
        balancePreviewListener = new BalancePreviewListener() {
            @Override
            public void onClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("current_position", position);
                fragmentCommandListener.openFragment(1002, bundle);
            }
        };


        eventSummeryListener = new EventSummeryListener() {
            @Override
            public void onEventSummeryClicked(Event event) {
                // Only PAYMENT, INSTALLMENT and CHEQUE events react; any other type matches no
                // case and the tap does nothing. A READY_TO_EXECUTE payment or installment is paid
                // at once; in any other status, page 1014 opens with the event's execute date as
                // "event_time".
                switch (event.getEventType()) {
                    case PAYMENT:
                        if (event.getTransactionStatus().equals(TransactionStatus.READY_TO_EXECUTE)) {
                            sendTransferOwnerRequest(event);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putLong("event_time", event.getExecuteDate());
                            fragmentCommandListener.openFragment(1014, bundle);
                        }
                        break;
                    case INSTALLMENT:
                        if (event.getTransactionStatus().equals(TransactionStatus.READY_TO_EXECUTE)) {
                            sendPayLoanRequest(event);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putLong("event_time", event.getExecuteDate());
                            fragmentCommandListener.openFragment(1014, bundle);
                        }
                        break;
                    case CHEQUE:
                        // Cheque events always open page 1021 in edit mode with the cheque's own
                        // id and its source id, whatever their status.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("CHEQUE_EDIT_MODE", true);
                        bundle.putLong("CHEQUE_ID", event.getId());
                        bundle.putLong("CHEQUE_SOURCE_ID", event.getSourceId());
                        fragmentCommandListener.openFragment(1021, bundle);
                        break;
                }
            }
        };
        eventSummaryView.setEventSummeryListener(eventSummeryListener);

        // Opens page id 1001, the same id getFragmentID reports for this dashboard.
        last3TransactionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentCommandListener.openFragment(1001);
            }
        });

        shortcutLayout.setShortcutListener(new ShortcutListener() {
            @Override
            public void onTransferClick() {
                // When isOnlyShetabCardAvailable is true, the transfer is blocked and a snack bar
                // offers a button that opens page 1005 instead. Otherwise page 1003 opens with an
                // empty bundle.
                if (AccountManager.getInstance().isOnlyShetabCardAvailable())
                    SnackUtil.makeRegisterNotCompleteSnackBar(getActivity(), mainView,
                            new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    fragmentCommandListener.openFragment(1005);
                                }
                            });
                else{
                    Bundle bundle = new Bundle();
                    fragmentCommandListener.openFragment(1003, bundle);
                }
            }

            @Override
            public void onTransferLongClick() {

            }

            @Override
            public void onChargeClick() {
                // charge_available wins when both resource flags are true. With neither flag set,
                // or while fastChargeVisible is true, the tap does nothing.
                if (!fastChargeVisible){
                    if (getResources().getBoolean(R.bool.charge_available))
                        fragmentCommandListener.openFragment(1006);
                    else if (getResources().getBoolean(R.bool.charge_pin_available))
                        fragmentCommandListener.openFragment(1022);
                }
            }

            @Override
            public void onChargeLongClick() {

            }

            @Override
            public void onAccountsClick() {
                fragmentCommandListener.openFragment(1005);
            }

            @Override
            public void onAccountsLongClick() {
                // A long press swaps the shortcut bar for the account review panel, while a plain
                // press opens page 1005.
                showAccountView();
            }

            @Override
            public void onBillClick() {
                fragmentCommandListener.openFragment(1004);
            }

            @Override
            public void onCalendarClick() {
                fragmentCommandListener.openFragment(1014);
            }

            @Override
            public void onCalendarLongClick() {

            }

            @Override
            public void onLoanClick() {
                fragmentCommandListener.openFragment(1025);
            }
        });

    }

    /**
     * Pays a ready PAYMENT event in two network steps. First an owner lookup for the target
     * supplies the name and bank name for the transaction's header and extra data. Then comes the
     * transfer call that the transaction prepares. Nothing happens if NetworkUtil reports no
     * connection.
     */
    private void sendTransferOwnerRequest(final Event event) {
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            // The bank name is looked up from the first six characters of the target, so the
            // target must be at least six characters long or substring throws. For a target
            // beginning 123456, the key is "123456".
            final String bankName = BankInfoManager.getInstance().getBankPersianName(event.getTarget().substring(0, 6));
            final AccountType accountType = AccountType.getAccountType(event.getTargetType());
            // CARD_SHETAB targets are sent to the owner service as CARD; every other account type
            // is sent under its own enum name.
            OwnerRequest ownerRequest = OwnerRequest.newBuilder().
                    number(event.getTarget()).
                    type(accountType == AccountType.CARD_SHETAB ? AccountType.CARD.name() : accountType.name()).
                    build();

            UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
            Call<OwnerResponse> ownerCall = userService.getOwner(ownerRequest);
            // The progress indicator stays shown until the owner response or failure arrives. On
            // success, finishProgress runs just before the confirmation page opens.
            startProgress();
            ownerCall.enqueue(new Callback<OwnerResponse>() {
                @Override
                public void onResponse(Call<OwnerResponse> call, Response<OwnerResponse> response) {
                    List<String> header = new ArrayList<>();
                    if (response != null) {
                        if (response.isSuccessful()) {
                            OwnerResponse res = response.body();
                            // header holds exactly two lines, in order: the owner's name, then the
                            // bank name.
                            header.add(res.getName());
                            header.add(bankName);
                            // These keys carry the target and event data into the
                            // TransferTransaction. "date" is taken now, at lookup time, not from
                            // the event's execute date.
                            final HashMap<String, String> extraData = new HashMap<>();
                            extraData.put("bank_name", bankName);
                            extraData.put("target_name", response.body().getName());
                            extraData.put("target_num", event.getTarget());
                            extraData.put("target_type", accountType.toString());
                            extraData.put("target_type_destination_transfer", StringUtil.getTargetTypeDestination(accountType));
                            extraData.put("people_id", String.valueOf(event.getPeopleId()));
                            extraData.put("ref_num", event.getTrackId());
                            extraData.put("date", String.valueOf(TimeUtil.getCurrentDate()));

                            final TransferTransaction transaction = new TransferTransaction(
                                    DashboardFragment.this,
                                    event.getAmount(),
                                    header,
                                    extraData,
                                    event.getPeopleId() != -1L ?
                                            new ImageClass(People.findById(People.class, event.getPeopleId()).getImage()) :
                                            new ImageClass(R.drawable.avatar_default),
                                    res.getName());
                            // The listener is set before the transaction is handed to the
                            // confirmation page. callReady receives the prepared call and its
                            // transactionId, sends the call here, and ties the result back to the
                            // event.
                            transaction.setOnPrepareCallListener(new OnCallReady() {
                                @Override
                                public <T> void callReady(Call<T> call, final long transactionId) {
                                    startProgress();
                                    call.enqueue(new PaymentCallback<T>(((MainActivity) getActivity()), transaction, transactionId) {
                                        @Override
                                        public void onSuccess(Call<T> call, Response<T> response) {
                                            // Saving the event as DONE takes it out of
                                            // READY_TO_EXECUTE, so a later tap on it opens page
                                            // 1014 instead of paying again.
                                            event.setTransactionStatus(TransactionStatus.DONE);
                                            event.setTransactionId(transactionId);
                                            AppDataSource.getInstance().saveEvent(event);
                                            // Each response type keeps its reference under a
                                            // different field, and the first matching instanceof
                                            // wins. A body of none of these types stores no
                                            // reference id, but the transaction is still marked
                                            // done.
                                            if (response.body() instanceof AchNormalTransferResponse)
                                                transaction.saveReferenceId(transactionId, ((AchNormalTransferResponse) response.body()).getFactorNumber());
                                            else if (response.body() instanceof RtgsTransferResponse)
                                                transaction.saveReferenceId(transactionId, String.valueOf(((RtgsTransferResponse) response.body()).getId()));
                                            else if (response.body() instanceof CardTransferResponse)
                                                transaction.saveReferenceId(transactionId, String.valueOf(((CardTransferResponse) response.body()).getSwitchResponseRpn()));
                                            else if (response.body() instanceof NormalTransferResponse)
                                                transaction.saveReferenceId(transactionId, ((NormalTransferResponse) response.body()).getSerialNumber());
                                            else if (response.body() instanceof InstitutionalTransferResponse)
                                                transaction.saveReferenceId(transactionId, ((InstitutionalTransferResponse) response.body()).getReferenceNumber());

                                            transaction.done(transactionId);

                                            ReceiptFragment receiptFragment = new ReceiptFragment();
                                            receiptFragment.setId(transactionId);
                                            receiptFragment.setFromHistory(false);
                                            startFragment(receiptFragment);
                                        }

                                        @Override
                                        public void onFail(Call call, Throwable t) {
                                            // The failure status is saved too, so a later tap no
                                            // longer pays this event and opens page 1014 instead.
                                            event.setTransactionStatus(TransactionStatus.GENERAL_ERROR);
                                            AppDataSource.getInstance().saveEvent(event);
                                        }
                                    });
                                }

                                @Override
                                public void amountIsNotInRange(long ceiling, long floor) {}
                            });
                            PaymentConfirmation paymentConfirmation = new PaymentConfirmation();
                            paymentConfirmation.setTransaction(transaction);
                            finishProgress();
                            startFragment(paymentConfirmation);
                        } else {
                            // An unsuccessful HTTP answer shows the server's parsed error message
                            // instead of opening the confirmation page.
                            finishProgress();
                            SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.ERROR,
                                    NetworkUtil.parseError(response.errorBody()).getErrorMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<OwnerResponse> call, Throwable t) {
                    finishProgress();
                    // A timeout gets its own message; any other failure goes to the generic
                    // network error snack bar, which is built with the application context.
                    if (t instanceof SocketTimeoutException)
                        SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.ERROR,
                                getResources().getString(R.string.time_out_exception));
                    else
                        SnackUtil.makeNetworkErrorSnackBar(MBankApplication.appContext, mainView, t);
                }
            });
        }
    }

    /**
     * Pays a ready INSTALLMENT event without an owner lookup. The loan reached through the event's
     * regular event id supplies the loan number for the header, and the confirmation page opens at
     * once.
     */
    private void sendPayLoanRequest(final Event loanEvent) {
        final String loanNumber = AppDataSource.getInstance().getLoan(loanEvent.getRegularEventId()).getLoanNumber();
        List<String> headerData = new ArrayList<>();
        headerData.add(String.format(getString(R.string.loan_title), loanNumber));

        HashMap<String, String> extraData = new HashMap<>();
        // The reference id is generated locally here, before any call is made.
        extraData.put("ref_num", Utils.getNextTransactionRefId(getContext()));
        extraData.put("loan_number", loanNumber);

        final LoanTransaction loanTransaction = new LoanTransaction(
                this,
                loanEvent.getAmount(),
                headerData,
                extraData,
                new ImageClass(R.drawable.avatar_default));
        loanTransaction.setOnPrepareCallListener(new OnCallReady() {
            @Override
            public <T> void callReady(Call<T> call, final long transactionId) {
                startProgress();
                call.enqueue(new PaymentCallback<T>(((MainActivity) getActivity()), loanTransaction, transactionId) {
                    @Override
                    public void onSuccess(Call<T> call, Response<T> response) {
                        // LOAN_PAID takes the event out of READY_TO_EXECUTE, so a later tap opens
                        // page 1014 instead of paying again.
                        loanEvent.setTransactionStatus(TransactionStatus.LOAN_PAID);
                        AppDataSource.getInstance().saveEvent(loanEvent);
                        // The reference id comes from a PayLoanResponse's document number or a
                        // CardPayLoanResponse's tracking number; other body types store none.
                        if (response.body() instanceof PayLoanResponse)
                            loanTransaction.saveReferenceId(transactionId, ((PayLoanResponse) response.body()).getDocumentNumber());
                        else if (response.body() instanceof CardPayLoanResponse)
                            loanTransaction.saveReferenceId(transactionId, ((CardPayLoanResponse) response.body()).getTrackingNumber());
                        loanTransaction.done(transactionId);
                        ReceiptFragment receiptFragment = new ReceiptFragment();
                        receiptFragment.setId(transactionId);
                        Utils.hideKeyboard(getActivity());
                        startFragment(receiptFragment);
                    }

                    @Override
                    public void onFail(Call<T> call, Throwable t) {
                        finishProgress();
                        // Only a timeout produces a message here; other failures just end the
                        // progress indicator and leave the event's status unchanged.
                        if (t instanceof SocketTimeoutException)
                            SnackUtil.makeSnackBar(getContext(), mainView, 0, SnackType.ERROR,
                                    getResources().getString(R.string.time_out_exception));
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

    /**
     * The shortcut bar leaves with the slide-down animation and the review panel arrives with
     * slide-up. Setting visibility right after each animation starts fixes the final state once
     * the animations end.
     */
    private void showAccountView() {
        if (!accountReviewVisible) {
            shortcutLayout.startAnimation(slidDownAnim);
            shortcutLayout.setVisibility(View.GONE);
            accountReviewView.startAnimation(slidUpAnim);
            accountReviewView.setVisibility(View.VISIBLE);
            accountReviewVisible = true;
        }
    }

    /**
     * The reverse of showAccountView: the shortcut bar slides back up and the review panel slides
     * down and is hidden. It is called from onPause and onBackPressed, and does nothing when the
     * panel is already hidden.
     */
    private void dismissAccountView() {
        if (accountReviewVisible) {
            shortcutLayout.startAnimation(slidUpAnim);
            shortcutLayout.setVisibility(View.VISIBLE);
            accountReviewView.startAnimation(slidDownAnim);
            accountReviewView.setVisibility(View.GONE);
            accountReviewVisible = false;
        }
    }

    @Override
    public int getFragmentID() {
        return 1001;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.bank_name);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        return null;
    }

    /**
     * Returns true, consuming back, only when the account review panel was open and has just been
     * closed. Otherwise it returns false, so the back press is left for other handling.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        if (accountReviewVisible) {
            dismissAccountView();
            handled = true;
        }
        return handled;
    }
}
