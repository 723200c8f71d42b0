/*
 * Card statement request for one card pan, sent either as a JSON body under the pan key or as an
 * SMS command string that getSmsRequest produces.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardStatementRequest extends BaseRequest implements SmsRequest {
    @SerializedName("pan")
    @Expose
    private String pan;

    private CardStatementRequest(Builder builder) {
        super(builder);
        setPan(builder.pan);
    }

    /**
     * Produces the CARD_STATEMENT ordinal, the inherited separator and the pan, then appends
     * getCardSmsAuth() directly. An enum ordinal follows declaration order, so moving constants in
     * SmsOperation alters the code, and an unset pan is written as null.
     */
    @Override
    public String getSmsRequest() {
        StringBuilder s = new StringBuilder("");
        s.append(
                SmsOperation.CARD_STATEMENT.ordinal()
        ).append(smsSeparator
        ).append(pan
        ).append(getCardSmsAuth()
        );

        return s.toString();
    }

    @Override
    public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {

    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }


    public static final class Builder extends BaseRequest.Builder {
        private String pan;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }


        public Builder pan(String val) {
            pan = val;
            return this;
        }

        public CardStatementRequest build() {
            return new CardStatementRequest(this);
        }
    }
}
