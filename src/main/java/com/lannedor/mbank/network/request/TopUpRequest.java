/*
 * Describes a top-up request: an amount, a destination phone number, a source deposit and pan,
 * plus product, service type and tracker fields, all written by Gson. newBuilder() or
 * Builder(BaseRequest.Builder) starts a builder, and chained calls fill it. build() then runs the
 * private constructor, which copies each value through a setter. After construction, every field
 * can be changed with a plain setter or with a with* method that returns this, so changes can be
 * chained.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopUpRequest extends BaseRequest {

    /**
     * A primitive long, so an amount never set on the builder is serialized as 0.
     */
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("dest_phone_number")
    @Expose
    private String destPhoneNumber;
    @SerializedName("source_deposit")
    @Expose
    private String sourceDeposit;
    @SerializedName("product_id")
    @Expose
    private String productId;
    /**
     * The Java name differs from the JSON key: vendorId is written as "service_type". The
     * builder's vendorId(...) and withVendorId(...) both feed this key.
     */
    @SerializedName("service_type")
    @Expose
    private String vendorId;
    @SerializedName("pan")
    @Expose
    private String pan;
    @SerializedName("tracker_id")
    @Expose
    private String trackerId;


    /**
     * Only Builder.build() calls this. It copies all seven builder fields, and their order has no
     * effect because each setter touches one field.
     */
    private TopUpRequest(Builder builder) {

        super(builder);

        setProductId(builder.productId);
        setDestPhoneNumber(builder.destPhoneNumber);
        setVendorId(builder.vendorId);
        setAmount(builder.amount);
        setSourceDeposit(builder.sourceDeposit);
        setPan(builder.pan);
        setTrackerId(builder.trackerId);

    }

    public static final class Builder extends BaseRequest.Builder{
        private String productId;
        private String destPhoneNumber;
        private String vendorId;
        private long amount;
        private String sourceDeposit;
        private String pan;
        private String trackerId;

        /**
         * The constructor is private, so code outside this class gets a fresh builder only through
         * newBuilder().
         */
        private Builder(){
            super();
        }

        /**
         * Hands the given shared builder to the parent builder constructor. The top-up fields all
         * start unset.
         */
        public Builder(BaseRequest.Builder builder){
            super(builder);
        }

        public Builder productId(String val){
            productId = val;
            return this;
        }

        public Builder destPhoneNumber(String val){
            destPhoneNumber = val;
            return this;
        }

        public Builder vendorId(String val){
            vendorId = val;
            return this;
        }

        public Builder amount(long val){
            amount = val;
            return this;
        }

        public Builder sourceDeposit(String val){
            sourceDeposit = val;
            return this;
        }

        public Builder pan(String val){
            pan = val;
            return this;
        }

        public Builder trackerId(String val){
            trackerId = val;
            return this;
        }

        @Override
        public TopUpRequest build(){
            return new TopUpRequest(this);
        }
    }

    public static Builder newBuilder(){
        return new Builder();
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Mutates this instance and returns it. For example, request.withAmount(1000).withPan(p)
     * changes the built request in place rather than making a copy.
     */
    public TopUpRequest withProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getDestPhoneNumber() {
        return destPhoneNumber;
    }

    public void setDestPhoneNumber(String destPhoneNumber) {
        this.destPhoneNumber = destPhoneNumber;
    }

    public TopUpRequest withDestPhoneNumber(String destPhoneNumber) {
        this.destPhoneNumber = destPhoneNumber;
        return this;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public TopUpRequest withVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public TopUpRequest withAmount(long amount) {
        this.amount = amount;
        return this;
    }

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    public void setSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
    }

    public TopUpRequest withSourceDeposit(String sourceDeposit) {
        this.sourceDeposit = sourceDeposit;
        return this;
    }


    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public TopUpRequest withPan(String pan) {
        this.pan = pan;
        return this;
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public TopUpRequest withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }

}
