/*
 * Carries a transfer to an institution as a JSON body of seven keyed fields, from the amount
 * through the source deposit number. A request is made either in one step through the public
 * constructor, whose explicit arguments fill every field, or through Builder, whose build() copies
 * each builder field via the setters. Both routes pass a builder to the BaseRequest constructor
 * for the shared request part.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstitutionalTransferRequest extends BaseRequest {
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("institution_id")
    @Expose
    private String institutionId;
    @SerializedName("payer_name")
    @Expose
    private String payerName;
    @SerializedName("payment_id")
    @Expose
    private String paymentId;
    @SerializedName("source_deposit_number")
    @Expose
    private String sourceDepositNumber;

    /**
     * The builder here supplies only the base request part; any transfer values it holds are
     * ignored in favour of the arguments.
     */
    public InstitutionalTransferRequest(Builder builder, long amount, String trackerId,
                                        String description, String institutionId, String payerName,
                                        String paymentId, String sourceDepositNumber) {
        super(builder);
        this.amount = amount;
        this.trackerId = trackerId;
        this.description = description;
        this.institutionId = institutionId;
        this.payerName = payerName;
        this.paymentId = paymentId;
        this.sourceDepositNumber = sourceDepositNumber;
    }

    /**
     * Copies the builder's current values, so building twice from one builder gives two separate
     * requests with equal values, and changes made to the builder afterwards do not reach a
     * request already built.
     */
    private InstitutionalTransferRequest(Builder builder) {
        super(builder);
        setAmount(builder.amount);
        setTrackerId(builder.trackerId);
        setDescription(builder.description);
        setInstitutionId(builder.institutionId);
        setPayerName(builder.payerName);
        setPaymentId(builder.paymentId);
        setSourceDepositNumber(builder.sourceDepositNumber);
    }

    /**
     * Starts from the private empty Builder, which copies no existing base builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public static final class Builder extends BaseRequest.Builder {
        private long amount;
        private String trackerId;
        private String description;
        private String institutionId;
        private String payerName;
        private String paymentId;
        private String sourceDepositNumber;

        /**
         * Hands the given base builder to the parent so the shared request settings carry over;
         * the transfer fields still start at 0 and null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        private Builder() {
        }

        /**
         * No range check is made; a zero or negative amount passes through unchanged to the
         * request.
         */
        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        public Builder description(String val) {
            description = val;
            return this;
        }

        public Builder institutionId(String val) {
            institutionId = val;
            return this;
        }

        public Builder payerName(String val) {
            payerName = val;
            return this;
        }

        public Builder paymentId(String val) {
            paymentId = val;
            return this;
        }

        public Builder sourceDepositNumber(String val) {
            sourceDepositNumber = val;
            return this;
        }

        /**
         * Nothing is validated; any field never set reaches the request as null, or 0 for the
         * amount.
         */
        public InstitutionalTransferRequest build() {
            return new InstitutionalTransferRequest(this);
        }
    }
}
