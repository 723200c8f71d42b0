/*
 * JSON body for a cartable ACH transfer from a source deposit to an IBAN account holder, with
 * amount, tracker id and two description texts, on top of the BaseRequest part. It can be created
 * three ways. Builder, via newBuilder() or a base builder, then build(), copies every field. The
 * public constructor sets only the base part. Afterwards the fluent with* methods set a field and
 * return the same object, so calls can be chained.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableAchNormalTransferRequest extends BaseRequest {
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    @SerializedName("amount")
    @Expose
    private Long amount;
    @SerializedName("iban_number")
    @Expose
    private String ibanNumber;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;
    @SerializedName("source_deposit_number")
    @Expose
    private String sourceDepositNumber;
    /**
     * Serialized as transfer_description, separate from the description key below; both are plain
     * strings copied from the builder.
     */
    @SerializedName("transfer_description")
    @Expose
    private String transferDescription;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Sets only the BaseRequest part and leaves every field here null. Outside this class, passing
     * the nested Builder also lands here because the other constructor is private, so its own
     * values are not copied; use build() for those.
     */
    public CartableAchNormalTransferRequest(BaseRequest.Builder builder) {
        super(builder);
    }

    private CartableAchNormalTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setIbanNumber(builder.ibanNumber);
        setOwnerName(builder.ownerName);
        setSourceDepositNumber(builder.sourceDepositNumber);
        setTransferDescription(builder.transferDescription);
        setDescription(builder.description);
    }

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
     * Fluent setter that changes this object in place and returns it, so it can be chained after
     * the base-only constructor.
     */
    public CartableAchNormalTransferRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public CartableAchNormalTransferRequest withAmount(Long amount) {
        this.amount = amount;
        return this;
    }

    public String getIbanNumber() {
        return ibanNumber;
    }

    public void setIbanNumber(String ibanNumber) {
        this.ibanNumber = ibanNumber;
    }

    public CartableAchNormalTransferRequest withIbanNumber(String ibanNumber) {
        this.ibanNumber = ibanNumber;
        return this;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public CartableAchNormalTransferRequest withOwnerName(String ownerName) {
        this.ownerName = ownerName;
        return this;
    }

    public String getSourceDepositNumber() {
        return sourceDepositNumber;
    }

    public void setSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
    }

    public CartableAchNormalTransferRequest withSourceDepositNumber(String sourceDepositNumber) {
        this.sourceDepositNumber = sourceDepositNumber;
        return this;
    }

    /**
     * transferDescription and description have no with* method, so they are set only through their
     * setters or the builder.
     */
    public String getTransferDescription() {
        return transferDescription;
    }

    public void setTransferDescription(String transferDescription) {
        this.transferDescription = transferDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private Long amount;
        private String ibanNumber;
        private String ownerName;
        private String sourceDepositNumber;
        private String transferDescription;
        private String description;

        /**
         * Private, so a Builder without a base builder is obtained only through newBuilder().
         */
        private Builder() {
        }

        /**
         * Starts from an existing base builder by passing it to the BaseRequest.Builder
         * constructor.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }


        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        public Builder amount(Long val) {
            amount = val;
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

        /**
         * Hands this builder to the private constructor, which copies all seven fields through
         * their setters.
         */
        public CartableAchNormalTransferRequest build() {
            return new CartableAchNormalTransferRequest(this);
        }
    }
}
