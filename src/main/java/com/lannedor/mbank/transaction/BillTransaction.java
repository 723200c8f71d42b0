/*
 * Pays a utility bill from either a deposit or a card, online or by SMS. savePending writes a
 * PENDING history row from extraData and returns its id. prepareCall passes that id to
 * authenticate together with this class's request code, and createCall builds the Retrofit call
 * only for that same code. A deposit source goes to payBillByDeposit and every other source type
 * goes to payBillByCard; getSmsRequest makes the same split.
 */
package com.lannedor.mbank.transaction;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.BillType;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.BillCardPaymentRequest;
import com.lannedor.mbank.network.request.BillDepositPaymentRequest;
import com.lannedor.mbank.network.service.PaymentService;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * A utility bill payment. The extraData keys are ref_num, bill_id, bill_type (a BillType name),
 * pay_id, target_name (the organization) and date.
 */
public class BillTransaction extends BaseTransaction {
    /**
     * prepareCall and createCall both use this code. createCall returns null for any other code,
     * so the two must stay in step.
     */
    private static final int BILL_TRANSACTION_AUTHENTICATION_CODE = 105;

    public BillTransaction(AppPageFragment fragment, long amount, List<String> headerData, HashMap<String, String> extraData, ImageClass organIcon) {
        super(fragment, amount, headerData, extraData, organIcon);
    }

    @Override
    public long savePending(long notificationId) {
        // The amount is stored negated, as a debit, so 50000 becomes -50000. Long.parseLong throws
        // on a missing or non-numeric date, and BillType.valueOf throws when bill_type is null or
        // is not an enum name, so extraData must carry both. bill_id fills both target and billId,
        // and referenceNumber starts empty.
        TransactionHistory transactionHistory = new TransactionHistory.BillTransactionBuilder()
                .amount(getAmount() * -1)
                .date(Long.parseLong(extraData.get("date")))
                .source(getSourceNumber())
                .note("")
                .target(extraData.get("bill_id"))
                .targetName(extraData.get("target_name"))
                .trackId(extraData.get("ref_num"))
                .status(TransactionStatus.PENDING)
                .billType(BillType.valueOf(extraData.get("bill_type")))
                .billId(extraData.get("bill_id"))
                .paymentId(extraData.get("pay_id"))
                .referenceNumber("")
                .notificationId(notificationId)
                .build();
        // Returns the id that save gives the new pending row.
        return transactionHistory.save();
    }

    @Override
    public void prepareCall(OnCallReady callReady, long transactionHistoryId) {
        // The callReady argument is not used here; only the request code and the row id are passed
        // on.
        authenticate(BILL_TRANSACTION_AUTHENTICATION_CODE, transactionHistoryId);
    }

    @Override
    protected Call<?> createCall(int requestCode, BaseRequest.Builder builder) {
        // Any request code other than this class's own produces no call.
        if (requestCode != BILL_TRANSACTION_AUTHENTICATION_CODE)
            return null;
        PaymentService paymentService = ServiceGenerator.getInstance().createService(PaymentService.class);
        // ref_num is sent as the tracker id on both paths, so the server request and the pending
        // row share one tracking value.
        if (getSourceType() == AccountType.DEPOSIT)
            return paymentService.payBillByDeposit(new BillDepositPaymentRequest.Builder(builder).trackerId(extraData.get("ref_num"))
                    .depositNumber(source.getDepositNumber()).billId(extraData.get("bill_id")).payId(extraData.get("pay_id")).build());
        // Any source type other than DEPOSIT reaches this card path.
        return paymentService.payBillByCard(new BillCardPaymentRequest.Builder(builder).trackerId(extraData.get("ref_num"))
                .pan(source.getPan()).billId(extraData.get("bill_id")).payId(extraData.get("pay_id")).build());
    }

    /**
     * Deposit: code, bill id, pay id, source deposit, then ",username,password". Card: code, bill
     * id, pay id, then ",expireDate,cvv2,pin".
     */
    @Override
    public String getSmsRequest() {
        StringBuilder request = new StringBuilder();
        boolean deposit = getSourceType() == AccountType.DEPOSIT;
        // The operation code sent is the enum constant's ordinal, so reordering the SmsOperation
        // constants changes the digits every bill SMS carries.
        request.append((deposit ? SmsOperation.PAY_BILL_BY_DEPOSIT : SmsOperation.PAY_BILL_BY_CARD).ordinal())
                .append(BaseRequest.smsSeparator).append(extraData.get("bill_id"))
                .append(BaseRequest.smsSeparator).append(extraData.get("pay_id"));
        // Only the deposit form puts the source account in the body. The card form adds no pan and
        // relies on the card auth suffix alone.
        if (deposit)
            request.append(BaseRequest.smsSeparator).append(source.getDepositNumber()).append(getDepositSmsAuth());
        else
            request.append(getCardSmsAuth());
        return request.toString();
    }
}
