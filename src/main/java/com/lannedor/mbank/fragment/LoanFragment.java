/*
 * Shows the user's stored loans in a list and refreshes them from the bank service. refreshLoan
 * checks connectivity and registration, then asks AuthenticationManager to authenticate with one
 * of two request codes. onAuthenticationComplete routes LOAN_LOGIN_REQUEST to a login call, whose
 * success re-authenticates for LOAN_LIST_REQUEST, and routes LOAN_LIST_REQUEST to the loan list
 * call. The list call starts one detail call per ACTIVE loan. Each detail response updates or
 * creates the Loan, updates or creates its installment events, schedules notifications for unpaid
 * ones, and reloads the list from local storage.
 */
package com.lannedor.mbank.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.LoanRecyclerAdapter;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.enums.LoanStatus;
import com.lannedor.mbank.enums.LoanType;
import com.lannedor.mbank.enums.RegisterStatus;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.AppCallback;
import com.lannedor.mbank.interfaces.AuthenticationListener;
import com.lannedor.mbank.interfaces.LoanDetailListener;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.LoanDetailRequest;
import com.lannedor.mbank.network.request.LoanListRequest;
import com.lannedor.mbank.network.request.LoginRequest;
import com.lannedor.mbank.network.response.LoanDetailResponse;
import com.lannedor.mbank.network.response.LoanListResponse;
import com.lannedor.mbank.network.response.LoginResponse;
import com.lannedor.mbank.network.service.LoanService;
import com.lannedor.mbank.network.service.UserService;
import com.lannedor.mbank.notification.NotificationManager;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;
import com.lannedor.mbank.util.TimeUtil;
import com.lannedor.mbank.view.CustomRecycleView;
import com.lannedor.mbank.view.CustomTextView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LoanFragment extends AppPageFragment implements AuthenticationListener {

    /**
     * Request codes passed to generalAuthentication and handed back in onAuthenticationComplete to
     * pick the next step, so the two values must differ from each other.
     */
    public static final int LOAN_LIST_REQUEST = 1125;
    public static final int LOAN_LOGIN_REQUEST = 1126;
    /**
     * Snapshot of all stored loans, replaced on each loadData and handed to the adapter by
     * notifyRecycleAdapter.
     */
    private ArrayList<Loan> loanArrayList;
    private CustomRecycleView recycleView;
    private RecyclerView.LayoutManager layoutManager;
    private LoanRecyclerAdapter loanRecyclerAdapter;
    private LoanDetailListener loanDetailListener;
    private CustomTextView emptyView;

    private FloatingActionMenu floatingActionMenu;
    private FloatingActionButton payOtherLoanButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_loan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initRecycleView must run before loadData, because loadData may call
        // notifyRecycleAdapter, which uses the adapter that setRecycleAdapter creates.
        super.onViewCreated(view, savedInstanceState);
        initRecycleView();
        loadData();
    }

    @Override
    protected void registerWidgets() {
        recycleView = (CustomRecycleView) mainView.findViewById(R.id.loan_recycler_view);
        emptyView = (CustomTextView) mainView.findViewById(R.id.loan_empty_text_view);
        floatingActionMenu = (FloatingActionMenu)mainView.findViewById(R.id.loan_fab_menu);
        payOtherLoanButton = (FloatingActionButton)mainView.findViewById(R.id.pay_other_loan_fab);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        payOtherLoanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paying another loan is gated on registration; anything other than COMPLETE shows
                // the register snackbar instead of opening fragment 1025 without a bundle.
                if (!SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.COMPLETE)) {
                    SnackUtil.makeRegisterNotCompleteSnackBar(getActivity(),mainView,fragmentCommandListener);
                } else {
                    fragmentCommandListener.openFragment(1025);
                }
            }
        });

        // Handed to the adapter when it is constructed, so it must be assigned here before
        // initRecycleView runs, or the adapter receives null.
        loanDetailListener = new LoanDetailListener() {
            @Override
            public void onLoanClicked(Loan loan) {
                Bundle bundle = new Bundle();
                bundle.putString("loan_number",loan.getLoanNumber());
                // The key "amount_amount" is kept as it stands; the value is the suggested
                // installment amount computed below.
                bundle.putLong("amount_amount",getSuggestedLoanPayAmount(loan));
                fragmentCommandListener.openFragment(1025,bundle);
            }
        };

        // Hides the floating menu while the list is dragged or settling and shows it again only
        // once scrolling is idle, with animation in both cases.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    floatingActionMenu.showMenu(true);
                } else {
                    floatingActionMenu.hideMenu(true);
                }

            }

            // Adds nothing beyond the default behaviour; visibility is driven only by scroll state
            // changes.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    // Amount of the first unpaid loan event, or the loan's unpaid amount if none is found
    private long getSuggestedLoanPayAmount(Loan loan) {
        // Events are scanned in the order getLoanEvent returns them, and the first one not marked
        // LOAN_PAID wins. A null status counts as unpaid because the constant is on the left of
        // equals. Example: paid 500 then unpaid 520 gives 520. A null or empty list, or all events
        // paid, falls through to the loan's total unpaid amount.
        List<Event> loanEvents = AppDataSource.getInstance().getLoanEvent(loan.getId());
        if (loanEvents != null && !loanEvents.isEmpty()) {
            for (Event loanEvent : loanEvents) {
                if (!TransactionStatus.LOAN_PAID.equals(loanEvent.getTransactionStatus())) {
                    return loanEvent.getAmount();
                }
            }
        }
        return loan.getLoanUnpaidAmount();
    }

    @Override
    protected void initRecycleView() {
        // A null item animator stops change animations when notifyDataSetChanged rebinds every
        // row; the empty view is shown by the custom list when there is nothing to display.
        layoutManager = new LinearLayoutManager(baseActivity);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setItemAnimator(null);
        recycleView.setEmptyView(emptyView);
        setRecycleAdapter();
    }

    private void loadData() {
        // Reads only local storage; a null or empty result shows the empty view and leaves the
        // adapter untouched, otherwise the empty view is hidden and the adapter rebound.
        loanArrayList = AppDataSource.getInstance().getAllLoans();
        if (loanArrayList != null && !loanArrayList.isEmpty()) {
            recycleView.setEmptyViewVisibility(View.GONE);
            notifyRecycleAdapter();
        } else {
            recycleView.setEmptyViewVisibility(View.VISIBLE);
        }
    }

    /**
     * Entry point for a server refresh. If the connectivity check fails, nothing else runs. An
     * existing general session id goes straight to the list request. Without one, the flow goes
     * through LOAN_LOGIN_REQUEST first.
     */
    public void refreshLoan() {
        if (NetworkUtil.isInternetConnected(getActivity(), mainView)) {
            if (!SettingManager.getInstance().getRegisterStatus().equals(RegisterStatus.COMPLETE)) {
                SnackUtil.makeRegisterNotCompleteSnackBar(getActivity(), mainView, fragmentCommandListener);
            } else {
                if (SessionIdManager.getInstance().isGeneralSessionIdExist()) {
                    AuthenticationManager.getInstance().generalAuthentication(this, LOAN_LIST_REQUEST);
                } else {
                    AuthenticationManager.getInstance().generalAuthentication(this, LOAN_LOGIN_REQUEST);
                }
            }
        }
    }

    @Override
    public void onAuthenticationComplete(int authenticationCode, BaseRequest.Builder authenticatedBuilder, long transactionId) {
        // Any code other than the two loan codes is ignored.
        switch (authenticationCode) {
            case LOAN_LIST_REQUEST:
                getLoanList(authenticatedBuilder);
                break;
            case LOAN_LOGIN_REQUEST:
                sendLoginRequest(authenticatedBuilder);
                break;
        }
    }

    /**
     * Registration is already checked in refreshLoan before authentication starts; this callback
     * does nothing here.
     */
    @Override
    public void onRegisterNotComplete(int authenticationCode, long transactionId, AppPageFragment appPageFragment) {

    }

    @Override
    public void onCardInformationNotComplete(int authenticationCode, long transactionId) {

    }

    @Override
    protected void setRecycleAdapter() {
        // The adapter starts without data; its list is supplied later by notifyRecycleAdapter.
        loanRecyclerAdapter = new LoanRecyclerAdapter(getActivity(), loanDetailListener);
        recycleView.setAdapter(loanRecyclerAdapter);
    }

    @Override
    protected void notifyRecycleAdapter() {
        super.notifyRecycleAdapter();
        // The list must be set before notifyDataSetChanged, or the rebind shows the adapter's
        // previous data.
        loanRecyclerAdapter.setLoanArrayList(loanArrayList);
        loanRecyclerAdapter.notifyDataSetChanged();
    }

    private void getLoanList(final BaseRequest.Builder authenticatedBuilder) {
        // Starts the progress indicator before the asynchronous call is queued.
        startProgress();
        LoanListRequest.Builder builder = new LoanListRequest.Builder(authenticatedBuilder);
        // Asks the service for a length of 1000 entries in a single request.
        builder.length(1000);
        LoanListRequest loanListRequest = builder.build();

        LoanService loanService = ServiceGenerator.getInstance().createService(LoanService.class);
        Call<LoanListResponse> loanListResponseCall = loanService.getLoanList(loanListRequest);
        loanListResponseCall.enqueue(new AppCallback<LoanListResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<LoanListResponse> call, Response<LoanListResponse> response) {
                LoanListResponse loanListResponse = response.body();
                // Only loans whose status maps to ACTIVE get a detail call. Each detail call runs
                // on its own and ends in its own loadData, so the list refreshes once per active
                // loan.
                if (loanListResponse.getLoanBeans() != null && !loanListResponse.getLoanBeans().isEmpty()) {
                    for (LoanListResponse.LoanBean loanBean : loanListResponse.getLoanBeans()) {
                        if (LoanStatus.getLoanStatusByName(loanBean.getStatus()).equals(LoanStatus.ACTIVE))
                            getLoanDetail(authenticatedBuilder, loanBean);
                    }
                }
            }

            @Override
            public void onAuthenticationReject(Call<LoanListResponse> call, Response<LoanListResponse> response) {

            }

            @Override
            public void onSessionIdExpired(Call<LoanListResponse> call, Response<LoanListResponse> response) {
                // On an expired session, authentication is rerun with the same code, which returns
                // to getLoanList through onAuthenticationComplete.
                AuthenticationManager.getInstance().generalAuthentication(LoanFragment.this, LOAN_LIST_REQUEST);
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

    private void getLoanDetail(final BaseRequest.Builder authenticatedBuilder, final LoanListResponse.LoanBean loanBean) {
        startProgress();
        // Computed once, before the request is sent, in the same units as TimeUtil's dates. It is
        // the cut-off compared with each event's executeDate below.
        final long aWeekLater = TimeUtil.addDay(TimeUtil.getCurrentDate(), 7);
        LoanDetailRequest.Builder builder = new LoanDetailRequest.Builder(authenticatedBuilder);
        // hasDetail(1) is sent with the request; the response's loan rows drive all the event work
        // in the success handler.
        builder.loanNumber(loanBean.getLoanNumber())
                .hasDetail(1)
                .length(1000);
        LoanDetailRequest loanDetailRequest = builder.build();

        LoanService loanService = ServiceGenerator.getInstance().createService(LoanService.class);
        Call<LoanDetailResponse> loanDetailResponseCall = loanService.getLoanDetail(loanDetailRequest);
        loanDetailResponseCall.enqueue(new AppCallback<LoanDetailResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response) {

                LoanDetailResponse loanDetailResponse = response.body();
                // Looked up by loan number. An existing loan is updated field by field so its id,
                // which links its events, stays the same; otherwise a new Loan is built from the
                // same two sources.
                Loan loan = AppDataSource.getInstance().getLoan(loanBean.getLoanNumber());
                if (loan != null) {
                    loan.setLoanNumber(loanBean.getLoanNumber());
                    loan.setAutomaticPaymentAccountNumber(loanDetailResponse.getAutomaticPaymentAccountNumber());
                    loan.setLoanAmount(loanBean.getAmount());
                    // intValue narrows the boxed response values to int; the same narrowing
                    // applies to discount, penalty and total unpaid below.
                    loan.setLoanRemainAmount(loanBean.getLoanRemainder().intValue());
                    loan.setLoanDiscountAmount(loanDetailResponse.getDiscount().intValue());
                    loan.setLoanPenaltyAmount(loanDetailResponse.getPenalty().intValue());
                    loan.setLoanTotalPaidAmount(loanDetailResponse.getTotalPaidAmount());
                    loan.setLoanUnPaidCount(loanDetailResponse.getCountOfUnpaid());
                    loan.setLoanMaturedUnpaidAmount(loanDetailResponse.getTotalMaturedUnpaidAmount());
                    loan.setLoanUnpaidAmount(loanDetailResponse.getTotalUnpaidAmount().intValue());
                    loan.setLoanBranchCode(loanBean.getBranchCode());
                    loan.setLoanBranchName(loanBean.getBranchName());
                    // Begin and end dates arrive as strings and are parsed as longs; a non-numeric
                    // value throws NumberFormatException inside this callback.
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
                // The loan is saved first; both the event lookup and every new event below key on
                // loan.getId().
                AppDataSource.getInstance().saveLoan(loan);

                // Existing events are updated by matching each event's executeDate exactly against
                // each row's payDate; an event with no matching row is left unchanged.
                ArrayList<Event> loans = AppDataSource.getInstance().getRelatedRegularEvents(loan.getId());
                if (loans != null && !loans.isEmpty()) {
                    for (Event loanEvent : loans) {
                        for (LoanDetailResponse.LoanRow loanRow : loanDetailResponse.getLoanRows()) {
                            if (loanEvent.getExecuteDate() == loanRow.getPayDate().longValue()) {
                                TransactionStatus loanPayStatus = TransactionStatus.getTransactionStatusByLoanStatus(loanRow.getPayStatus());
                                // Paid rows store the paid amount; otherwise the stored amount is
                                // unpaid plus penalty. Example: unpaid 1000 with penalty 50 gives
                                // 1050.
                                loanEvent.setAmount(loanPayStatus.equals(TransactionStatus.LOAN_PAID) ? loanRow.getPayedAmount().longValue()
                                        : loanRow.getUnpaidAmount().longValue() + loanRow.getPenaltyAmount().longValue());
                                loanEvent.setTransactionStatus(loanPayStatus);
                                // Only an upper bound is checked, so unpaid installments already
                                // past due also become READY_TO_EXECUTE, overriding the status
                                // mapped from the row.
                                if (loanEvent.getExecuteDate() < aWeekLater && !loanPayStatus.equals(TransactionStatus.LOAN_PAID)) {
                                    loanEvent.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
                                }
                                AppDataSource.getInstance().saveEvent(loanEvent);
                                // Saved first, then scheduled; paid events are saved but get no
                                // notification.
                                if (!TransactionStatus.LOAN_PAID.equals(loanEvent.getTransactionStatus()))
                                    NotificationManager.getInstance().scheduleEventNotification(loanEvent);
                            }
                        }
                    }
                } else {
                    // No stored events yet, so one event is created per row. index numbers them 1,
                    // 2, 3 and so on through loanOrder, following the sorted row order.
                    int index = 1;
                    // Sort rows by their natural order
                    ArrayList<LoanDetailResponse.LoanRow> loanRows = loanDetailResponse.getLoanRows();
                    // Sorts the response's own list in place, so LoanRow must be Comparable; the
                    // order fixes which row gets which loanOrder.
                    Collections.sort(loanRows);
                    for (LoanDetailResponse.LoanRow loanRow : loanRows) {
                        // Each event is tied to the loan through regularEventId and titled with
                        // the loan number via the loan_title format string.
                        Event.LoanEventBuilder loanEventBuilder = new Event.LoanEventBuilder();
                        TransactionStatus loanPayStatus = TransactionStatus.getTransactionStatusByLoanStatus(loanRow.getPayStatus());
                        loanEventBuilder.amount(loanPayStatus.equals(TransactionStatus.LOAN_PAID) ? loanRow.getPayedAmount().longValue()
                                : loanRow.getUnpaidAmount().longValue() + loanRow.getPenaltyAmount().longValue())
                                .loanPenalty(loanRow.getPenaltyAmount())
                                .regularEventId(loan.getId())
                                .executeDate(loanRow.getPayDate())
                                .notificationDate(1)
                                .loanType(loan.getLoanType())
                                .transactionStatus(loanPayStatus)
                                .title(String.format(getString(R.string.loan_title), loan.getLoanNumber()))
                                .loanOrder(index++);
                        // The status check below needs the built event, so it runs after build and
                        // before saving.
                        Event loanEvent = loanEventBuilder.build();
                        // Unpaid rows due within seven days of now become READY_TO_EXECUTE,
                        // replacing the status mapped from the row, as in the update branch above.
                        if (loanEvent.getExecuteDate() < aWeekLater && !loanEvent.getTransactionStatus().equals(TransactionStatus.LOAN_PAID)) {
                            loanEvent.setTransactionStatus(TransactionStatus.READY_TO_EXECUTE);
                        }
                        // Unpaid events get a notification scheduled, matching the update branch.
                        AppDataSource.getInstance().saveEvent(loanEvent);
                        if (!TransactionStatus.LOAN_PAID.equals(loanEvent.getTransactionStatus()))
                            NotificationManager.getInstance().scheduleEventNotification(loanEvent);
                    }
                }
                // Re-reads every stored loan and rebinds the adapter so the saved changes appear.
                loadData();
            }

            // These failure callbacks are left empty, so a failed detail call leaves the stored
            // loan and events as they were.
            @Override
            public void onAuthenticationReject(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response) {

            }

            @Override
            public void onSessionIdExpired(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response) {

            }

            @Override
            public void onPasswordExpired(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response) {

            }

            @Override
            public void onRequestFail(Call<LoanDetailResponse> call, Response<LoanDetailResponse> response, String errorMsg) {

            }

            @Override
            public void onRequestTimeOut(Call<LoanDetailResponse> call, Throwable t) {

            }

            @Override
            public void onNullResponse(Call<LoanDetailResponse> call) {

            }
        });
    }

    /**
     * The login request takes username and password from the authenticated builder, the phone
     * number from settings, and the cif from AuthenticationManager.
     */
    private void sendLoginRequest(final BaseRequest.Builder authenticatedBuilder) {
        startProgress();
        LoginRequest.Builder builder = new LoginRequest.Builder();
        builder.username(authenticatedBuilder.getUsername())
                .password(authenticatedBuilder.getPassword())
                .mobileNumber(SettingManager.getInstance().getPhoneNumber())
                .cif(AuthenticationManager.getInstance().getCif());
        LoginRequest loginRequest = builder.build();
        UserService userService = ServiceGenerator.getInstance().createService(UserService.class);
        Call<LoginResponse> call = userService.login(loginRequest);
        call.enqueue(new AppCallback<LoginResponse>(getBaseActivity()) {
            @Override
            public void onRequestSuccess(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The response body is not read. Success simply reruns authentication for
                // LOAN_LIST_REQUEST with the extra true flag, which leads on to getLoanList.
                AuthenticationManager.getInstance().generalAuthentication(LoanFragment.this, LOAN_LIST_REQUEST, true);
            }

            // Login failures of every kind are left unhandled here, so the list request is never
            // reached after a failed login.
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

    /**
     * Returns 1025, the same number passed to openFragment by the pay button and the loan click
     * listener.
     */
    @Override
    public int getFragmentID() {
        return 1025;
    }

    @Override
    public CharSequence getFragmentTitle() {
        return getString(R.string.loan_fragment_title);
    }

    @Override
    public CharSequence getFragmentSubTitle() {
        // An empty string gives this page no subtitle.
        return "";
    }
}
