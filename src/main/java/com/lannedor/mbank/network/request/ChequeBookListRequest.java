/*
 * Asks for a page of cheque books: length and offset bound the page, and deposit_numbers lists the
 * deposits to look in. Gson writes all three under those keys. The private constructor, reached
 * only from Builder.build(), copies the three builder values through the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChequeBookListRequest extends BaseRequest {
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("offset")
    @Expose
    private Integer offset;
    /**
     * The null initializer is replaced by the constructor with the builder's list, which is itself
     * null if never set. Under Gson's default settings a null list is left out of the JSON.
     */
    @SerializedName("deposit_numbers")
    @Expose
    private List<String> depositNumbers = null;

    private ChequeBookListRequest(Builder builder) {
        super(builder);
        setLength(builder.length);
        setOffset(builder.offset);
        setDepositNumbers(builder.depositNumbers);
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

    public List<String> getDepositNumbers() {
        return depositNumbers;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show up
     * when the request is serialized.
     */
    public void setDepositNumbers(List<String> depositNumbers) {
        this.depositNumbers = depositNumbers;
    }

    public static final class Builder extends BaseRequest.Builder {
        private Integer length;
        private Integer offset;
        private List<String> depositNumbers;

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

        /**
         * Keeps the given list by reference, and build() passes that same reference on to the
         * request.
         */
        @SuppressWarnings("unused")
        public Builder depositNumbers(List<String> val) {
            depositNumbers = val;
            return this;
        }

        @Override
        public ChequeBookListRequest build() {
            return new ChequeBookListRequest(this);
        }

    }
}
