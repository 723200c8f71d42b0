/*
 * Describes a paged cheque query. Length and offset select the page, while cheque_book_number,
 * cheque_number and deposit_number narrow which cheques are wanted. Gson serializes the fields
 * under those keys. Builder.build() passes the builder to the private constructor, which copies
 * all five values through the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChequeListRequest extends BaseRequest {

    /**
     * Integer rather than int, so a page size or offset that was never set stays null. Under
     * Gson's defaults it is then omitted from the JSON rather than sent as 0.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("offset")
    @Expose
    private Integer offset;
    /**
     * The cheque and deposit identifiers are kept as strings, so leading zeros in a value such as
     * 00123 survive serialization unchanged.
     */
    @SerializedName("cheque_book_number")
    @Expose
    private String chequeBookNumber;
    @SerializedName("cheque_number")
    @Expose
    private String chequeNumber;
    @SerializedName("deposit_number")
    @Expose
    private String depositNumber;

    private ChequeListRequest(Builder builder) {
        super(builder);
        this.setLength(builder.length);
        this.setOffset(builder.offset);
        this.setChequeBookNumber(builder.chequeBookNumber);
        this.setChequeNumber(builder.chequeNumber);
        this.setDepositNumber(builder.depositNumber);
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public String getChequeBookNumber() {
        return chequeBookNumber;
    }

    public void setChequeBookNumber(String chequeBookNumber) {
        this.chequeBookNumber = chequeBookNumber;
    }

    public String getChequeNumber() {
        return chequeNumber;
    }

    public void setChequeNumber(String chequeNumber) {
        this.chequeNumber = chequeNumber;
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
    }

    /**
     * Gathers the values without validation. Each method returns this so calls chain, and a
     * repeated call keeps the last value.
     */
    public static final class Builder extends BaseRequest.Builder {
        private Integer length;
        private Integer offset;
        private String chequeBookNumber;
        private String chequeNumber;
        private String depositNumber;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @SuppressWarnings("unused")
        public Builder length(Integer val) {
            length = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder offset(Integer val) {
            offset = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder chequeBookNumber(String val) {
            chequeBookNumber = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder chequeNumber(String val) {
            chequeNumber = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder depositNumber(String val) {
            depositNumber = val;
            return this;
        }

        /**
         * Each call builds a separate request from the current values. To reuse the builder for
         * the next page, call offset again with the new value before build().
         */
        @Override
        public ChequeListRequest build() {
            return new ChequeListRequest(this);
        }

    }
}
