/*
 * Sends a payment toward a loan, either as a JSON request through BaseRequest or as SMS text from
 * getSmsRequest. The request's constructor is private, so instances come from Builder.build(),
 * which copies the four builder fields through the setters. The JSON carries paymentMethod; the
 * SMS text leaves it out and instead ends with the parent's getDepositSmsAuth() value.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayLoanRequest extends BaseRequest implements SmsRequest{
    @SerializedName("amount")
    @Expose
    private Long amount;
    @SerializedName("custom_deposit_number")
    @Expose
    private String customDepositNumber;
    @SerializedName("loan_number")
    @Expose
    private String loanNumber;
    @SerializedName("payment_method")
    @Expose
    private String paymentMethod;

    private PayLoanRequest(Builder builder) {
        super(builder);
        setAmount(builder.amount);
        setCustomDepositNumber(builder.customDepositNumber);
        setLoanNumber(builder.loanNumber);
        setPaymentMethod(builder.paymentMethod);
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getCustomDepositNumber() {
        return customDepositNumber;
    }

    public void setCustomDepositNumber(String customDepositNumber) {
        this.customDepositNumber = customDepositNumber;
    }

    public String getLoanNumber() {
        return loanNumber;
    }

    public void setLoanNumber(String loanNumber) {
        this.loanNumber = loanNumber;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    @Override
    public String getSmsRequest() {
        // Fields go in the order operation code, amount, deposit number, loan number, then a
        // literal 0 joined directly to getDepositSmsAuth() with no separator between them. E.g.
        // amount 5000, deposit D and loan L give code, sep, 5000, sep, D, sep, L, sep, then 0
        // followed at once by the auth text. The code is the DEPOSIT_LOAN ordinal, so reordering
        // that enum changes it.
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(SmsOperation.DEPOSIT_LOAN.ordinal()).append(smsSeparator).
                append(amount).append(smsSeparator).
                append(customDepositNumber).append(smsSeparator).
                append(loanNumber).append(smsSeparator).
                append("0").append(getDepositSmsAuth());
        return stringBuilder.toString();
    }

    @Override
    public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {

    }

    public static final class Builder extends BaseRequest.Builder {
        private Long amount;
        private String customDepositNumber;
        private String loanNumber;
        private String paymentMethod;

        public Builder() {
        }

        /**
         * Seeds the shared request settings from an existing base builder; the payment fields
         * start null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder amount(Long val) {
            amount = val;
            return this;
        }

        public Builder customDepositNumber(String val) {
            customDepositNumber = val;
            return this;
        }

        public Builder loanNumber(String val) {
            loanNumber = val;
            return this;
        }

        public Builder paymentMethod(String val) {
            paymentMethod = val;
            return this;
        }

        public PayLoanRequest build() {
            return new PayLoanRequest(this);
        }
    }
}
