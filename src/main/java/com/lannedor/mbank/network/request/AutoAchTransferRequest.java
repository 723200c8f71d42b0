/*
 * Carries the JSON body for a repeating transfer. It holds an amount, a source deposit, both a
 * destination deposit and an iban_number with an owner name, two descriptions, a start date, and
 * term settings: term length, term type, transaction count and confirm_expire_date. A Builder
 * collects the values through chained calls. build() runs the private constructor, which gives the
 * builder to the parent and then copies each field in through the public setters. Because those
 * setters stay public, the request can still be changed after build() and before Gson serializes
 * it.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoAchTransferRequest extends BaseRequest {

    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    @SerializedName("additional_document_desc")
    @Expose
    private String additionalDocumentDesc;
    /**
     * amount and startDate are primitive longs, so unset values go out as 0. The boxed Integer
     * fields below stay null when unset, and with Gson's default settings null fields are left out
     * of the JSON.
     */
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("destination_deposit")
    @Expose
    private String destinationDeposit;
    @SerializedName("source_deposit_number")
    @Expose
    private String sourceDepositNumber;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("transfer_description")
    @Expose
    private String transferDescription;
    @SerializedName("iban_number")
    @Expose
    private String ibanNumber;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;
    /**
     * This field is typed long, while AutoEventListRequest sends start_date as a String, so a
     * value cannot be passed between them without conversion.
     */
    @SerializedName("start_date")
    @Expose
    private long startDate;
    /**
     * A boxed Integer: it is null when the builder never set it, and that is sent differently from
     * 0.
     */
    @SerializedName("confirm_expire_date")
    @Expose
    private Integer confirmExpireDate;
    @SerializedName("term_length")
    @Expose
    private Integer termLength;
    @SerializedName("term_type")
    @Expose
    private String termType;
    @SerializedName("transaction_count")
    @Expose
    private Integer transactionCount;

    /**
     * Fields are filled through the setters, so build() and any later edit go through the same
     * method for each field.
     */
    private AutoAchTransferRequest(Builder builder) {
        // The parent constructor runs first and takes the base fields from the builder before any
        // transfer field is set.
        super(builder);
        setTrackerId(builder.trackerId);
        setAdditionalDocumentDesc(builder.additionalDocumentDesc);
        setAmount(builder.amount);
        setDestinationDeposit(builder.destinationDeposit);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setDescription(builder.description);
        setTransferDescription(builder.transferDescription);
        setIbanNumber(builder.ibanNumber);
        setOwnerName(builder.ownerName);
        setStartDate(builder.startDate);
        setConfirmExpireDate(builder.confirmExpireDate);
        setTermLength(builder.termLength);
        setTermType(builder.termType);
        setTransactionCount(builder.transactionCount);
    }

    public String getTrackerId() {
        return trackerId;
    }

    /**
     * Like every setter here, this one works after build(), so the object can be changed after it
     * is built.
     */
    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public String getAdditionalDocumentDesc() {
        return additionalDocumentDesc;
    }

    public void setAdditionalDocumentDesc(String additionalDocumentDesc) {
        this.additionalDocumentDesc = additionalDocumentDesc;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getDestinationDeposit() {
        return destinationDeposit;
    }

    public void setDestinationDeposit(String destinationDeposit) {
        this.destinationDeposit = destinationDeposit;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTransferDescription() {
        return transferDescription;
    }

    public void setTransferDescription(String transferDescription) {
        this.transferDescription = transferDescription;
    }

    public String getIbanNumber() {
        return ibanNumber;
    }

    public void setIbanNumber(String ibanNumber) {
        this.ibanNumber = ibanNumber;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public Integer getConfirmExpireDate() {
        return confirmExpireDate;
    }

    public void setConfirmExpireDate(Integer confirmExpireDate) {
        this.confirmExpireDate = confirmExpireDate;
    }

    public Integer getTermLength() {
        return termLength;
    }

    public void setTermLength(Integer termLength) {
        this.termLength = termLength;
    }

    public String getTermType() {
        return termType;
    }

    public void setTermType(String termType) {
        this.termType = termType;
    }

    public Integer getTransactionCount() {
        return transactionCount;
    }

    public void setTransactionCount(Integer transactionCount) {
        this.transactionCount = transactionCount;
    }

    /**
     * The Builder fields use the same types as the request fields, so the defaults carry over: 0
     * for the longs and null for the Integers and Strings.
     */
    public static final class Builder extends BaseRequest.Builder {

        private String trackerId;
        private String additionalDocumentDesc;
        private long amount;
        private String destinationDeposit;
        private String sourceDepositNumber;
        private String description;
        private String transferDescription;
        private String ibanNumber;
        private String ownerName;
        private long startDate;
        private Integer confirmExpireDate;
        private Integer termLength;
        private String termType;
        private Integer transactionCount;

        /**
         * Starts with no base state, unlike the constructor below.
         */
        public Builder() {
        }

        /**
         * Starts from an existing BaseRequest.Builder, which is passed to the parent constructor.
         */
        public Builder(BaseRequest.Builder val) {
            super(val);
        }

        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        public Builder additionalDocumentDesc(String val) {
            additionalDocumentDesc = val;
            return this;
        }

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder destinationDeposit(String val) {
            destinationDeposit = val;
            return this;
        }

        public Builder sourceDepositNumber(String val) {
            sourceDepositNumber = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder transferDescription(String val) {
            transferDescription = val;
            return this;
        }

        public Builder ibanNumber(String val) {
            ibanNumber = val;
            return this;
        }

        public Builder ownerName(String val) {
            ownerName = val;
            return this;
        }

        public Builder startDate(long val) {
            startDate = val;
            return this;
        }

        /**
         * Accepts null, which leaves confirm_expire_date unset in the built request.
         */
        public Builder confirmExpireDate(Integer val) {
            confirmExpireDate = val;
            return this;
        }

        public Builder termLength(Integer val) {
            termLength = val;
            return this;
        }

        public Builder termType(String val) {
            termType = val;
            return this;
        }

        /**
         * Like termLength, this takes a boxed Integer; null keeps the key out of default Gson
         * output, while 0 is sent as 0.
         */
        public Builder transactionCount(Integer val) {
            transactionCount = val;
            return this;
        }

        /**
         * build() can be called more than once. Each call makes a new request from the builder's
         * current values.
         */
        @Override
        public AutoAchTransferRequest build() {
            return new AutoAchTransferRequest(this);
        }
    }
}
