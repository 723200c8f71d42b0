/*
 * Describes a charge PIN purchase: product and vendor ids, an amount, the source deposit, a pan
 * and a tracker id, serialized by Gson under snake_case keys. A Builder gathers the values, and
 * build() passes it to the constructor, which copies all six through the setters. The order of
 * those setter calls does not matter, because each one writes a single field. After construction,
 * the setters and chainable with-methods edit the same instance in place.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChargePinRequest extends BaseRequest{
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("vendor_id")
    @Expose
    private String vendorId;
    /**
     * A primitive long, so it is never null. If the builder's amount is never set, both this field
     * and the builder's stay 0, and Gson writes amount as 0 instead of leaving the key out.
     */
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("source_deposit")
    @Expose
    private String sourceDeposit;
    @SerializedName("pan")
    @Expose
    private String pan;
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    /**
     * Unlike the neighbouring requests, this constructor is public, so a Builder can be passed in
     * directly as well as through build().
     */
    public ChargePinRequest(Builder builder) {
        super(builder);
        setAmount(builder.amount);
        setPan(builder.pan);
        setProductId(builder.productId);
        setSourceDeposit(builder.sourceDeposit);
        setTrackerId(builder.trackerId);
        setVendorId(builder.vendorId);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public ChargePinRequest withProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public ChargePinRequest withVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Takes a boxed Integer and widens it to long on assignment; for example, withAmount(5000)
     * stores 5000L. A null argument throws NullPointerException during unboxing.
     */
    public ChargePinRequest withAmount(Integer amount) {
        this.amount = amount;
        return this;
    }

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    public void setSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
    }

    public ChargePinRequest withSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
        return this;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public ChargePinRequest withPan(String pan) {
        this.pan = pan;
        return this;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public ChargePinRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

    /**
     * Holds values until build(). The string fields start null and amount starts at 0.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String productId;
        private String vendorId;
        private long amount;
        private String sourceDeposit;
        private String pan;
        private String trackerId;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @SuppressWarnings("unused")
        public Builder productId(String val) {
            productId = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder vendorId(String val) {
            vendorId = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder sourceDeposit(String val) {
            sourceDeposit = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder pan(String val) {
            pan = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        /**
         * Takes a primitive long, so it cannot return the amount to an unset state. The last call
         * wins.
         */
        @SuppressWarnings("unused")
        public Builder amount(long val) {
            amount = val;
            return this;
        }

        /**
         * Returns a new request on each call, built from whatever the builder holds at that
         * moment.
         */
        @Override
        public ChargePinRequest build() {
            return new ChargePinRequest(this);
        }
    }
}
