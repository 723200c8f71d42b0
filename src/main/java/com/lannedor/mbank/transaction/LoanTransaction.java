/*
 * Pays a loan instalment from a deposit or a card, online or by SMS. savePending records a PENDING
 * history row, and prepareCall passes its id to authenticate with this class's request code.
 * createCall builds a call only for that code, choosing the deposit or the card request by source
 * type. getSmsRequest reuses the same two request builders, so the online and SMS paths share one
 * set of fields.
 */
package com.lannedor.mbank.transaction;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.CardPayLoanRequest;
import com.lannedor.mbank.network.request.PayLoanRequest;
import com.lannedor.mbank.network.service.LoanService;
import com.lannedor.mbank.util.TimeUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * A loan instalment payment. The extraData keys are ref_num and loan_number, and optionally
 * target_name (the loan owner). The request classes also give the SMS bodies.
 */
public class LoanTransaction extends BaseTransaction {
    /**
     * Used by both prepareCall and createCall; createCall returns null for any other code.
     */
    private static final int LOAN_TRANSACTION_AUTHENTICATION_CODE = 108;

    public LoanTransaction(AppPageFragment fragment, long amount, List<String> headerData, HashMap<String, String> extraData, ImageClass image) {
        super(fragment, amount, headerData, extraData, image);
    }

    @Override
    public long savePending(long notificationId) {
        // The row date is the current time from TimeUtil, not an extraData value. target_name is
        // optional, so loanOwner may be null. The amount is stored negated, so 300000 becomes
        // -300000.
        TransactionHistory transactionHistory = new TransactionHistory.LoanTransactionBuilder()
                .amount(getAmount() * -1)
                .date(TimeUtil.getCurrentDate())
                .source(getSourceNumber())
                .note("")
                .trackId(extraData.get("ref_num"))
                .status(TransactionStatus.PENDING)
                .loanNumber(extraData.get("loan_number"))
                .loanOwner(extraData.get("target_name"))
                .notificationId(notificationId)
                .build();
        return transactionHistory.save();
    }

    @Override
    public void prepareCall(OnCallReady callReady, long transactionHistoryId) {
        authenticate(LOAN_TRANSACTION_AUTHENTICATION_CODE, transactionHistoryId);
    }

    @Override
    protected Call<?> createCall(int requestCode, BaseRequest.Builder builder) {
        // Request codes other than this class's own give no call.
        if (requestCode != LOAN_TRANSACTION_AUTHENTICATION_CODE)
            return null;
        LoanService loanService = ServiceGenerator.getInstance().createService(LoanService.class);
        // Any source type other than DEPOSIT is paid by card.
        if (getSourceType() == AccountType.DEPOSIT)
            return loanService.payLoanByDeposit(getDepositRequest(builder));
        return loanService.payLoanByCard(getCardRequest(builder));
    }

    /**
     * The deposit request sets the amount through amount and the source through
     * customDepositNumber; the card request uses applyAmount and pan.
     */
    private PayLoanRequest getDepositRequest(BaseRequest.Builder builder) {
        return new PayLoanRequest.Builder(builder).amount(getAmount()).customDepositNumber(source.getDepositNumber())
                .loanNumber(extraData.get("loan_number")).build();
    }

    private CardPayLoanRequest getCardRequest(BaseRequest.Builder builder) {
        return new CardPayLoanRequest.Builder(builder).applyAmount(getAmount()).loanNumber(extraData.get("loan_number"))
                .pan(source.getPan()).build();
    }

    @Override
    public String getSmsRequest() {
        // Each branch builds a fresh request from getAuthenticatedBuilder and returns that
        // request's own SMS body, so the SMS text follows whatever the request classes define.
        return getSourceType() == AccountType.DEPOSIT ? getDepositRequest(getAuthenticatedBuilder()).getSmsRequest()
                : getCardRequest(getAuthenticatedBuilder()).getSmsRequest();
    }
}
