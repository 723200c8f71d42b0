/*
 * Carries the JSON body for paying a bill by card, with a tracker id, pan, bill id and pay id. A
 * request comes either from a Builder through build(), or from the public constructor. That
 * constructor takes a builder for the base fields plus the four values directly. The no-arg
 * Builder constructor is private, so from outside this class newBuilder() is the only way to get a
 * builder with no base state.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillCardPaymentRequest extends BaseRequest {

    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    @SerializedName("pan")
    @Expose
    private String pan;
    @SerializedName("bill_id")
    @Expose
    private String billId;
    @SerializedName("pay_id")
    @Expose
    private String payId;

    /**
     * This constructor takes all four values from the builder's own fields.
     */
    private BillCardPaymentRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setPan(builder.pan);
        setBillId(builder.billId);
        setPayId(builder.payId);
    }

    /**
     * Takes trackerId, pan, billId and payId from the arguments, not from the builder. The
     * builder's own four fields are ignored, and it is used only by the parent constructor.
     */
    public BillCardPaymentRequest(Builder builder, String trackerId, String pan, String billId, String payId) {
        super(builder);
        this.trackerId = trackerId;
        this.pan = pan;
        this.billId = billId;
        this.payId = payId;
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

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public static final class Builder extends BaseRequest.Builder {

        private String trackerId;
        private String pan;
        private String billId;
        private String payId;

        /**
         * This constructor is private, but newBuilder() can reach it because an outer class can
         * call a nested class's private members.
         */
        private Builder() {
        }

        public Builder(BaseRequest.Builder val) {
            super(val);
        }

        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        public Builder pan(String val) {
            pan = val;
            return this;
        }

        public Builder billId(String val) {
            billId = val;
            return this;
        }

        public Builder payId(String val) {
            payId = val;
            return this;
        }

        /**
         * Goes through the private constructor, so here the four values come from the builder.
         */
        @Override
        public BillCardPaymentRequest build() {
            return new BillCardPaymentRequest(this);
        }
    }
}
