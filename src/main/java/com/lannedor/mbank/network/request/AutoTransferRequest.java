/*
 * Carries the JSON body for a repeating transfer between two deposit numbers. It holds an amount,
 * source and destination deposits, a start date, a term length and type, a transaction count and a
 * try_count_day value. The Builder collects values through chained calls, and build() runs the
 * private constructor. That constructor hands the builder to the parent and then sets each field
 * through its public setter. The setters stay public, so the built request can still be edited
 * before it is serialized.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoTransferRequest extends BaseRequest {

    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    /**
     * amount and startDate are boxed Longs, so they stay null when unset and are left out under
     * Gson's default settings. The int fields below are always sent, as 0 when unset.
     */
    @SerializedName("amount")
    @Expose
    private Long amount;
    @SerializedName("source_deposit_number")
    @Expose
    private String sourceDepositNumber;
    @SerializedName("destination_deposit_number")
    @Expose
    private String destinationDepositNumber;
    @SerializedName("start_date")
    @Expose
    private Long startDate;
    /**
     * This is a primitive int, so the JSON cannot tell an unset term_length apart from 0.
     */
    @SerializedName("term_length")
    @Expose
    private int termLength;
    @SerializedName("term_type")
    @Expose
    private String termType;
    @SerializedName("transaction_count")
    @Expose
    private int transactionCount;
    /**
     * Sent as given; nothing in this class limits its range.
     */
    @SerializedName("try_count_day")
    @Expose
    private int tryCountDay;

    /**
     * The parent constructor takes the base fields from the builder before the transfer fields are
     * copied.
     */
    private AutoTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setDestinationDepositNumber(builder.destinationDepositNumber);
        setStartDate(builder.startDate);
        setTermLength(builder.termLength);
        setTermType(builder.termType);
        setTransactionCount(builder.transactionCount);
        setTryCountDay(builder.tryCountDay);
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public Long getAmount() {
        return amount;
    }

    /**
     * Accepts null, which removes amount from the default JSON output.
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public String getDestinationDepositNumber() {
        return destinationDepositNumber;
    }

    public void setDestinationDepositNumber(String destinationDepositNumber) {
        this.destinationDepositNumber = destinationDepositNumber;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public int getTermLength() {
        return termLength;
    }

    public void setTermLength(int termLength) {
        this.termLength = termLength;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public int getTransactionCount() {
        return transactionCount;
    }

    public void setTransactionCount(int transactionCount) {
        this.transactionCount = transactionCount;
    }

    public int getTryCountDay() {
        return tryCountDay;
    }

    public void setTryCountDay(int tryCountDay) {
        this.tryCountDay = tryCountDay;
    }


    /**
     * The Builder field types match the request's, so the Long fields start as null and the int
     * fields start as 0 in both.
     */
    public static final class Builder extends BaseRequest.Builder {

        private String trackerId;
        private Long amount;
        private String sourceDepositNumber;
        private String destinationDepositNumber;
        private Long startDate;
        private int termLength;
        private String termType;
        private int transactionCount;
        private int tryCountDay;

        public Builder() {
        }

        /**
         * Starts from an existing BaseRequest.Builder, which is passed to the parent constructor.
         */
        public Builder(BaseRequest.Builder authenticatedBuilder) {
            super(authenticatedBuilder);
        }

        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        /**
         * Takes a boxed Long. Passing a long autoboxes it, and passing null leaves amount unset.
         */
        public Builder amount(Long val) {
            amount = val;
            return this;
        }

        public Builder sourceDepositNumber(String val) {
            sourceDepositNumber = val;
            return this;
        }

        public Builder destinationDepositNumber(String val) {
            destinationDepositNumber = val;
            return this;
        }

        public Builder startDate(Long val) {
            startDate = val;
            return this;
        }

        public Builder termLength(int val) {
            termLength = val;
            return this;
        }

        public Builder termType(String val) {
            termType = val;
            return this;
        }

        public Builder transactionCount(int val) {
            transactionCount = val;
            return this;
        }

        public Builder tryCountDay(int val) {
            tryCountDay = val;
            return this;
        }

        /**
         * The covariant return type means callers get an AutoTransferRequest without a cast. Each
         * call creates a new object.
         */
        @Override
        public AutoTransferRequest build() {
            return new AutoTransferRequest(this);
        }
    }

}
