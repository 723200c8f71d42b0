/*
 * Card balance request that can go out either as JSON with the pan field, or as an SMS text that
 * getSmsRequest builds from an operation code, the pan and an inherited auth suffix.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardBalanceRequest extends BaseRequest implements SmsRequest {
    @SerializedName("pan")
    @Expose
    private String pan;

    private CardBalanceRequest(Builder builder) {
        super(builder);
        setPan(builder.pan);
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    /**
     * Joins the CARD_STATEMENT enum ordinal, the inherited separator, the pan and
     * getCardSmsAuth(), with no separator added here before the auth part. An ordinal is the
     * constant's declaration position, so reordering SmsOperation changes the code sent, and a
     * null pan is appended as the text null.
     */
    public String getSmsRequest() {
        StringBuilder s = new StringBuilder("");
        s.append(
                SmsOperation.CARD_STATEMENT.ordinal()
        ).append(smsSeparator
        ).append(pan
        ).append(getCardSmsAuth());

        return s.toString();
    }

    @Override
    public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {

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

        public CardBalanceRequest build() {
            return new CardBalanceRequest(this);
        }
    }
}
