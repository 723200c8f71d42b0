/*
 * JSON body for a cartable transfer between two deposits, with tracker id, amount and a comment
 * for each side, on top of the BaseRequest part. Objects come from Builder, via newBuilder() or a
 * base builder, whose build() copies all six fields. They can also come from the public
 * constructor, which fills only the base part, followed by with* calls that set a field and return
 * the same object.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableNormalTransferRequest extends BaseRequest {
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    /**
     * Boxed Long, so an amount never set stays null rather than 0.
     */
    @SerializedName("amount")
    @Expose
    private Long amount;
    @SerializedName("destination_deposit")
    @Expose
    private String destinationDeposit;
    @SerializedName("source_deposit")
    @Expose
    private String sourceDeposit;
    /**
     * The two comment fields are serialized as source_comment and destination_comment and have no
     * with* method, so they are set through setters or the builder.
     */
    @SerializedName("source_comment")
    @Expose
    private String sourceComment;
    @SerializedName("destination_comment")
    @Expose
    private String destinationComment;

    /**
     * Fills only the inherited part, and all six fields start null. Called from outside with the
     * nested Builder, this constructor is still chosen because the other is private, so the
     * builder's own values are dropped unless build() is used.
     */
    public CartableNormalTransferRequest(BaseRequest.Builder builder) {
        super(builder);
    }

    private CartableNormalTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setDestinationDeposit(builder.destinationDeposit);
        setSourceDeposit(builder.sourceDeposit);
        setSourceComment(builder.sourceComment);
        setDestinationComment(builder.destinationComment);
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
     * Changes this instance in place and returns it, so several with* calls can follow the
     * base-only constructor in one expression.
     */
    public CartableNormalTransferRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public CartableNormalTransferRequest withAmount(Long amount) {
        this.amount = amount;
        return this;
    }

    public String getDestinationDeposit() {
        return destinationDeposit;
    }

    public void setDestinationDeposit(String destinationDeposit) {
        this.destinationDeposit = destinationDeposit;
    }

    public String getSourceComment() {
        return sourceComment;
    }

    public void setSourceComment(String sourceComment) {
        this.sourceComment = sourceComment;
    }

    public String getDestinationComment() {
        return destinationComment;
    }

    public void setDestinationComment(String destinationComment) {
        this.destinationComment = destinationComment;
    }

    public CartableNormalTransferRequest withDestinationDeposit(String destinationDeposit) {
        this.destinationDeposit = destinationDeposit;
        return this;
    }

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    public void setSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
    }

    public CartableNormalTransferRequest withSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
        return this;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private Long amount;
        private String destinationDeposit;
        private String sourceDeposit;
        private String sourceComment;
        private String destinationComment;

        /**
         * Private, so callers without a base builder must use newBuilder().
         */
        private Builder() {
        }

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

        public Builder destinationDeposit(String val) {
            destinationDeposit = val;
            return this;
        }

        public Builder sourceDeposit(String val) {
            sourceDeposit = val;
            return this;
        }

        /**
         * Unlike the other builder methods, this one assigns through this, because the parameter
         * shadows the field of the same name.
         */
        public Builder sourceComment(String sourceComment) {
            this.sourceComment = sourceComment;
            return this;
        }

        public Builder destinationComment(String destinationComment) {
            this.destinationComment = destinationComment;
            return this;
        }

        /**
         * Passes this builder to the private constructor, which copies each of the six fields.
         * None is validated, so unset ones stay null.
         */
        public CartableNormalTransferRequest build() {
            return new CartableNormalTransferRequest(this);
        }
    }
}
