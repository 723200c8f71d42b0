/*
 * Requests a deposit's statement, with a page given by length and offset and a range given by
 * from_date and to_date. It is sent either as a Gson body or as SMS text. The builder turns its
 * int and long inputs into strings, so every field here is a String and is serialized as a JSON
 * string. Builder.build() passes the builder to the private constructor, which copies the five
 * values through the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.interfaces.SmsRequest;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepositStatementRequest extends BaseRequest implements SmsRequest {
    @SerializedName("deposit_number")
    @Expose
    private String depositNumber;

    /**
     * A String, not a number: length(20) in the builder stores "20", and Gson writes it quoted.
     */
    @SerializedName("length")
    @Expose
    private String length;

    @SerializedName("offset")
    @Expose
    private String offset;

    @SerializedName("from_date")
    @Expose
    private String fromDate;

    @SerializedName("to_date")
    @Expose
    private String toDate;

    private DepositStatementRequest(Builder builder) {
        super(builder);
        this.setDepositNumber(builder.depositNumber);
        this.setLength(builder.length);
        this.setOffset(builder.offset);
        this.setFromDate(builder.fromDate);
        this.setToDate(builder.toDate);
    }

    @Override
    public String getSmsRequest() {
        // Only the operation ordinal, the inherited separator, the deposit number and the auth
        // suffix go into the SMS. Length, offset and both dates are left out of it. A null deposit
        // number is appended as the text null.
        StringBuilder stringBuilder = new StringBuilder("");
        stringBuilder.append(SmsOperation.DEPOSIT_STATEMENT.ordinal()).append(smsSeparator).append(depositNumber)
                .append(getDepositSmsAuth());
        return stringBuilder.toString();
    }

    @Override
    public void savePendingTransactionIntoDatabase(String smsBody, long sentSmsId) {

    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    /**
     * Fields that are never set stay null. Once length, offset or a date has been set, it cannot
     * be cleared, because those methods take primitives.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String depositNumber ;
        private String length;
        private String offset;
        private String fromDate;
        private String toDate;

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

        @SuppressWarnings("unused")
        public Builder length(int val) {
            // Concatenating with an empty string gives the decimal digits, so length(20) stores
            // "20" and a negative value keeps its minus sign.
            length = val + "";
            return this;
        }

        @SuppressWarnings("unused")
        public Builder offset(int val) {
            offset = val + "";
            return this;
        }

        @SuppressWarnings("unused")
        public Builder fromDate(long val) {
            // Concatenation gives the plain decimal digits of the long; for example, 12345L
            // becomes "12345". No date formatting happens here.
            fromDate = val + "";
            return this;
        }

        @SuppressWarnings("unused")
        public Builder toDate(long val) {
            toDate = val + "";
            return this;
        }

        @Override
        public DepositStatementRequest build() {
            return new DepositStatementRequest(this);
        }

    }
}
