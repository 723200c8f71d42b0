/*
 * Describes a transfer between two deposits, sent as JSON with a tracker id, an amount, source and
 * destination deposits and one comment for each side. A request comes either from the public
 * constructor, which fills the four core fields and leaves both comments null, or from
 * Builder.build(), which copies all six builder fields through the setters. Both routes pass a
 * builder to BaseRequest for the shared request part.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NormalTransferRequest extends BaseRequest {
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    /**
     * Primitive, so it is always in the JSON, as 0 when never set.
     */
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("destination_deposit")
    @Expose
    private String destinationDeposit;
    @SerializedName("source_deposit")
    @Expose
    private String sourceDeposit;
    @SerializedName("source_comment")
    @Expose
    private String sourceComment;
    @SerializedName("destination_comment")
    @Expose
    private String destinationComment;

    /**
     * The comments cannot be set here; they stay null until setSourceComment or
     * setDestinationComment is called. Only the base part is read from builder.
     */
    public NormalTransferRequest(Builder builder, String trackerId, long amount, String destinationDeposit, String sourceDeposit) {
        super(builder);
        this.trackerId = trackerId;
        this.amount = amount;
        this.destinationDeposit = destinationDeposit;
        this.sourceDeposit = sourceDeposit;
    }

    /**
     * Each field is copied by value, so later builder changes do not alter a request already
     * built.
     */
    private NormalTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setDestinationDeposit(builder.destinationDeposit);
        setSourceDeposit(builder.sourceDeposit);
        setSourceComment(builder.sourceComment);
        setDestinationComment(builder.destinationComment);
    }

    /**
     * The private Builder it uses copies no existing base builder.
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

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    public void setSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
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

    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private long amount;
        private String destinationDeposit;
        private String sourceDeposit;
        private String sourceComment;
        private String destinationComment;

        private Builder() {
        }

        /**
         * Seeds the shared request settings from an existing base builder while every transfer
         * field starts at null or 0.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        /**
         * No range check: zero or negative values reach the request unchanged.
         */
        public Builder amount(long val) {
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
         * sourceComment and destinationComment are optional; leaving them unset keeps them null in
         * the built request.
         */
        public Builder sourceComment(String val) {
            sourceComment = val;
            return this;
        }

        public Builder destinationComment(String val) {
            destinationComment = val;
            return this;
        }

        public NormalTransferRequest build() {
            return new NormalTransferRequest(this);
        }
    }
}
