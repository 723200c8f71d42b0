/*
 * Requests a deposit's balance by deposit_number, either as a body serialized by Gson or as SMS
 * text from getSmsRequest(). The private constructor, used only by Builder.build(), copies the
 * single builder value via the setter.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepositBalanceRequest extends BaseRequest implements SmsRequest {
    @SerializedName("deposit_number")
    @Expose
    private String depositNumber;

    private DepositBalanceRequest(Builder builder) {
        super(builder);
        this.setDepositNumber(builder.depositNumber);
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    @Override
    public String getSmsRequest() {
        // The text is the operation's enum ordinal, then the inherited separator, the deposit
        // number and the suffix from getDepositSmsAuth(). For example, with an ordinal of 2 and
        // deposit 1234 it begins 2, then the separator, then 1234. The ordinal follows the
        // declaration order of SmsOperation, so reordering that enum changes what is sent. A null
        // deposit number is appended as the text null.
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(SmsOperation.DEPOSIT_STATEMENT.ordinal()).append(smsSeparator).append(depositNumber)
                .append(getDepositSmsAuth());
        return stringBuilder.toString();
    }

    @Override
    public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {

    }

    public static final class Builder extends BaseRequest.Builder {
        private String depositNumber ;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @SuppressWarnings("unused")
        public Builder depositNumber(String val) {
            depositNumber = val;
            return this;
        }

        @Override
        public DepositBalanceRequest build() {
            return new DepositBalanceRequest(this);
        }

    }
}
