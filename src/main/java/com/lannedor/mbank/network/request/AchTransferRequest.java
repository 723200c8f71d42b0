/*
 * Builds the JSON body for one transfer to an account given by an iban_number, with amount, owner
 * name, source deposit, factor number and two description texts. Callers fill a Builder through
 * chained calls and then call build(), which runs the private constructor. That constructor hands
 * the builder to the parent for the base fields and then copies each transfer field across. The
 * class has no getters or setters, so after build() these fields are only read when Gson
 * serializes the object.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.network.BaseModel.BaseTransferRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AchTransferRequest extends BaseTransferRequest {

    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    /**
     * This is a primitive long, so an amount that was never set on the builder is sent as 0 rather
     * than left out.
     */
    @SerializedName("amount")
    @Expose
    private long amount;
    /**
     * The Java name and the JSON key differ here: this field is written as "iban_number".
     */
    @SerializedName("iban_number")
    @Expose
    private String shebaNumber;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;
    @SerializedName("source_deposit_number")
    @Expose
    private String sourceDepositNumber;
    @SerializedName("factor_number")
    @Expose
    private String factorNumber;
    @SerializedName("transfer_description")
    @Expose
    private String transferDescription;
    @SerializedName("description")
    @Expose
    private String description;

    /**
     * This constructor is private, so build() is the only way to create the object. Values are
     * copied at this point, so later calls on the same builder do not change this request.
     */
    private AchTransferRequest(Builder builder) {
        super(builder);
        this.trackerId = builder.trackerId;
        this.amount = builder.amount;
        this.shebaNumber = builder.shebaNumber;
        this.ownerName = builder.ownerName;
        this.sourceDepositNumber = builder.sourceDepositNumber;
        this.factorNumber = builder.factorNumber;
        this.description = builder.description;
        this.transferDescription = builder.transferDescription;
    }

    /**
     * Returns an empty builder with no base state taken from another builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder extends BaseRequest.Builder {

        private String trackerId;
        private long amount;
        private String shebaNumber;
        private String ownerName;
        private String sourceDepositNumber;
        private String factorNumber;
        private String transferDescription;
        private String description;

        public Builder() {
        }

        /**
         * Starts from an existing BaseRequest.Builder and passes it to the parent constructor.
         */
        public Builder(BaseRequest.Builder val) {
            super(val);
        }

        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder shebaNumber(String val) {
            shebaNumber = val;
            return this;
        }

        public Builder ownerName(String val) {
            ownerName = val;
            return this;

        }

        public Builder sourceDepositNumber(String val) {
            sourceDepositNumber = val;
            return this;
        }

        public Builder factorNumber(String val) {
            factorNumber = val;
            return this;
        }

        public Builder transferDescription(String val) {
            transferDescription = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        /**
         * Returns the subtype, so a chain of builder calls ends in an AchTransferRequest without a
         * cast.
         */
        @Override
        public AchTransferRequest build() {
            return new AchTransferRequest(this);
        }
    }

}
