/*
 * Holds the fields of a normal RTGS transfer from a cartable so that Gson can serialize them under
 * snake_case keys such as tracker_id and destination_iban_number. Callers get a Builder from
 * newBuilder() or from an existing BaseRequest.Builder, set the transfer values, and call build().
 * build() hands the builder to the private constructor, which copies every value through the
 * setters. After that, the setters and the chainable with-methods still change the same instance
 * in place. A request made through the public BaseRequest.Builder constructor carries only the
 * base part, and its transfer fields stay null until set.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableRTGSNormalTransferRequest extends BaseRequest {
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;

    /**
     * A boxed Long, so an amount that was never set stays null. Under Gson's default settings the
     * key is then left out rather than sent as 0.
     */
    @SerializedName("amount")
    @Expose
    private Long amount;

    @SerializedName("destination_iban_number")
    @Expose
    private String destinationIbanNumber;

    @SerializedName("receiver_family")
    @Expose
    private String receiverFamily;

    @SerializedName("receiver_name")
    @Expose
    private String receiverName;

    @SerializedName("source_deposit_number")
    @Expose
    private String sourceDepositNumber;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Fills only the base part from a plain BaseRequest.Builder. Nothing declared in this class is
     * copied, so all seven transfer fields start null.
     */
    public CartableRTGSNormalTransferRequest(BaseRequest.Builder builderAbstract) {
        super(builderAbstract);
    }

    /**
     * Reached only from Builder.build(). It copies each of the seven builder values through its
     * setter, so any builder value left unset arrives here as null.
     */
    private CartableRTGSNormalTransferRequest(Builder builder) {
        super(builder);
        this.setTrackerId(builder.trackerId);
        this.setAmount(builder.amount);
        this.setDestinationIbanNumber(builder.destinationIbanNumber);
        this.setReceiverFamily(builder.receiverFamily);
        this.setReceiverName(builder.receiverName);
        this.setSourceDepositNumber(builder.sourceDepositNumber);
        this.setDescription(builder.description);
    }

    /**
     * This compiles even though Builder's no-arg constructor is private, because an outer class
     * can reach the private members of its nested class.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * The with-methods mutate this object and return it rather than a copy, so any reference
     * already handed out sees the change.
     */
    public CartableRTGSNormalTransferRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public CartableRTGSNormalTransferRequest withAmount(Long amount) {
        this.amount = amount;
        return this;
    }

    public String getDestinationIbanNumber() {
        return destinationIbanNumber;
    }

    public void setDestinationIbanNumber(String destinationIbanNumber) {
        this.destinationIbanNumber = destinationIbanNumber;
    }

    public CartableRTGSNormalTransferRequest withDestinationIbanNumber(String destinationIbanNumber) {
        this.destinationIbanNumber = destinationIbanNumber;
        return this;
    }

    public String getReceiverFamily() {
        return receiverFamily;
    }

    public void setReceiverFamily(String receiverFamily) {
        this.receiverFamily = receiverFamily;
    }

    public CartableRTGSNormalTransferRequest withReceiverFamily(String receiverFamily) {
        this.receiverFamily = receiverFamily;
        return this;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public CartableRTGSNormalTransferRequest withReceiverName(String receiverName) {
        this.receiverName = receiverName;
        return this;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public CartableRTGSNormalTransferRequest withSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
        return this;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Unlike the other fields, description has no with-method. Set it through the builder's
     * description() or through this setter.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Collects values before construction. Each method stores its argument without checks and
     * returns this, so calls chain in any order, and a repeated call keeps the last value.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private Long amount;
        private String destinationIbanNumber;
        private String receiverFamily;
        private String receiverName;
        private String sourceDepositNumber;
        private String description;

        @SuppressWarnings("unused")
        private Builder() {
        }

        /**
         * Starts from another base builder's state through the superclass constructor. The
         * transfer fields declared here still begin null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @SuppressWarnings("unused")
        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder amount(Long val) {
            amount = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder destinationIbanNumber(String val) {
            destinationIbanNumber = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder receiverFamily(String val) {
            receiverFamily = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder receiverName(String val) {
            receiverName = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder sourceDepositNumber(String val) {
            sourceDepositNumber = val;
            return this;
        }

        @Override
        public CartableRTGSNormalTransferRequest build() {
            return new CartableRTGSNormalTransferRequest(this);
        }

        @SuppressWarnings("unused")
        public Builder description(String val) {
            description = val;
            return this;
        }
    }
}
