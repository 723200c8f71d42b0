/*
 * Buys a prepaid charge PIN, paid from a deposit or a card, online or by SMS. savePending records
 * a PENDING history row built from extraData and the first header line. prepareCall passes the row
 * id to authenticate with this class's request code. createCall answers only that code: it builds
 * one shared ChargePinRequest, then adds the deposit number or the pan depending on the source
 * type. getSmsRequest sends amount, vendor id and product id in the same order for both source
 * types.
 */
package com.lannedor.mbank.transaction;

import com.lannedor.mbank.common.ImageClass;
import com.lannedor.mbank.component.AppPageFragment;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.interfaces.OnCallReady;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.ServiceGenerator;
import com.lannedor.mbank.network.request.ChargePinRequest;
import com.lannedor.mbank.network.service.PaymentService;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Buys a charge PIN. The extraData keys are ref_num, operator, date, type_id, product_id and
 * service_type (the vendor id). The caller writes the returned PIN and serial into the row.
 */
public class ChargePinTransaction extends BaseTransaction {
    /**
     * Shared by prepareCall and createCall; createCall returns null for any other code, so both
     * must use this constant.
     */
    private static final int CHARGE_PIN_TRANSACTION_AUTHENTICATION_CODE = 107;

    public ChargePinTransaction(AppPageFragment fragment, long amount, List<String> headerData, HashMap<String, String> extraData, ImageClass operatorLogo) {
        super(fragment, amount, headerData, extraData, operatorLogo);
    }

    @Override
    public long savePending(long notificationId) {
        // Integer.valueOf and Long.parseLong throw when type_id or date is missing or non-numeric.
        // headerData.get(0) throws on an empty list, so the caller must supply at least one header
        // line. The amount is stored negated, for example 20000 as -20000.
        TransactionHistory transactionHistory = new TransactionHistory.ChargePinTransactionBuilder()
                .trackId(extraData.get("ref_num"))
                .typeId(Integer.valueOf(extraData.get("type_id")))
                .vendorId(extraData.get("service_type"))
                .productId(extraData.get("product_id"))
                .operator(extraData.get("operator"))
                .status(TransactionStatus.PENDING)
                .title(headerData.get(0))
                .amount(getAmount() * -1)
                .date(Long.parseLong(extraData.get("date")))
                .note("")
                .source(getSourceNumber())
                .notificationId(notificationId)
                .build();
        return transactionHistory.save();
    }

    @Override
    public void prepareCall(OnCallReady callReady, long transactionHistoryId) {
        // The callReady argument is not used; only the code and the row id are passed on.
        authenticate(CHARGE_PIN_TRANSACTION_AUTHENTICATION_CODE, transactionHistoryId);
    }

    @Override
    protected Call<?> createCall(int requestCode, BaseRequest.Builder builder) {
        // Request codes other than this class's own yield no call.
        if (requestCode != CHARGE_PIN_TRANSACTION_AUTHENTICATION_CODE)
            return null;
        // The fields common to both paths are set once here: ref_num as the tracker, the positive
        // amount, the product id, and service_type as the vendor id. Only the source field differs
        // between the two branches below.
        ChargePinRequest.Builder request = new ChargePinRequest.Builder(builder).trackerId(extraData.get("ref_num")).amount(getAmount())
                .productId(extraData.get("product_id")).vendorId(extraData.get("service_type"));
        PaymentService paymentService = ServiceGenerator.getInstance().createService(PaymentService.class);
        // A DEPOSIT source adds sourceDeposit; every other source type falls through to the card
        // call with the pan.
        if (getSourceType() == AccountType.DEPOSIT)
            return paymentService.getChargePinByDeposit(request.sourceDeposit(source.getDepositNumber()).build());
        return paymentService.getChargePinByCard(request.pan(source.getPan()).build());
    }

    /**
     * Deposit: code, amount, vendor id, product id, source deposit, then ",username,password".
     * Card: code, amount, vendor id, product id, then ",expireDate,cvv2,pin".
     */
    @Override
    public String getSmsRequest() {
        StringBuilder request = new StringBuilder();
        boolean deposit = getSourceType() == AccountType.DEPOSIT;
        // The code is the SmsOperation ordinal, so the constants' order is part of the SMS format.
        // The amount goes in unsigned here, unlike the negated value stored in the history row.
        request.append((deposit ? SmsOperation.DEPOSIT_PIN : SmsOperation.CARD_PIN).ordinal())
                .append(BaseRequest.smsSeparator).append(getAmount())
                .append(BaseRequest.smsSeparator).append(extraData.get("service_type"))
                .append(BaseRequest.smsSeparator).append(extraData.get("product_id"));
        // Only the deposit form carries the source account in the body; the card form ends with
        // the card auth suffix.
        if (deposit)
            request.append(BaseRequest.smsSeparator).append(source.getDepositNumber()).append(getDepositSmsAuth());
        else
            request.append(getCardSmsAuth());
        return request.toString();
    }
}
