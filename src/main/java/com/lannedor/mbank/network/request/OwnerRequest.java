/*
 * Builds an owner lookup that is either serialized as JSON with the keys number and type or
 * flattened into an SMS text by getSmsRequest. It has no BaseRequest parent and its own Builder,
 * borrowing only the static separator from BaseRequest.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OwnerRequest implements SmsRequest {

    @SerializedName("number")
    @Expose
    private String number;
    @SerializedName("type")
    @Expose
    private String type;

    private OwnerRequest(Builder builder) {
        number = builder.number;
        type = builder.type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String getSmsRequest() {
        // The layout is operation code, number, type and a fixed trailing field, joined by the
        // separator; e.g. number 123 and type x give code, sep, 123, sep, x, sep, 6660. The code
        // is the enum ordinal, so reordering SmsOperation changes the text sent, and a null number
        // or type is written as "null".
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(SmsOperation.OWNER.ordinal()).append(BaseRequest.smsSeparator).append(number).append(BaseRequest.smsSeparator).append(type).append(BaseRequest.smsSeparator).append("6660");
        return stringBuilder.toString();
    }

    @Override
    public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {

    }


    public static final class Builder {
        private String number;
        private String type;

        private Builder() {
        }

        public Builder number(String val) {
            number = val;
            return this;
        }

        public Builder type(String val) {
            type = val;
            return this;
        }

        public OwnerRequest build() {
            return new OwnerRequest(this);
        }
    }
}
