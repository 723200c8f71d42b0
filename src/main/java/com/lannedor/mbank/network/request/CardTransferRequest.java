/*
 * Body for a transfer from a card, identified by pan, to a destination whose kind destinationType
 * gives, with a tracker id and an amount, all written to JSON under snake_case keys. Requests are
 * made through Builder, reached by newBuilder() or from a base builder, or through the public
 * constructor that takes the values as arguments.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardTransferRequest extends BaseRequest {

    @SerializedName("tracker_id")
    @Expose
    private String trackerId;

    @SerializedName("amount")
    @Expose
    private long amount;

    @SerializedName("pan")
    @Expose
    private String pan;

    @SerializedName("destination")
    @Expose
    private String destination;

    @SerializedName("destination_type")
    @Expose
    private String destinationType;

    private CardTransferRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setAmount(builder.amount);
        setPan(builder.pan);
        setDestination(builder.destination);
        setDestinationType(builder.destinationType);
    }

    /**
     * Only the inherited part comes from the builder here. The five fields are taken from the
     * arguments, and any values set on the builder's own fields are ignored.
     */
    public CardTransferRequest(Builder builder, String trackerId, long amount, String pan, String destination, String destinationType) {
        super(builder);
        this.trackerId = trackerId;
        this.amount = amount;
        this.pan = pan;
        this.destination = destination;
        this.destinationType = destinationType;
    }

    /**
     * Outside this class, this is the only way to get a Builder without a base builder, because
     * the no-argument Builder constructor is private.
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

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }


    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }


    public static final class Builder extends BaseRequest.Builder {
        private String trackerId;
        private long amount;
        private String pan;
        private String destination;
        private String destinationType;

        /**
         * Private, so callers go through newBuilder() or the base-builder constructor.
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

        public Builder amount(long val) {
            amount = val;
            return this;
        }

        public Builder pan(String val) {
            pan = val;
            return this;
        }

        public Builder destination(String val) {
            destination = val;
            return this;
        }

        public Builder destinationType(String val) {
            destinationType = val;
            return this;
        }

        /**
         * Calls the private constructor, which copies each of the five builder fields through its
         * setter.
         */
        public CardTransferRequest build() {
            return new CardTransferRequest(this);
        }
    }
}
