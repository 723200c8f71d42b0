/*
 * Carries the JSON body for paying a bill from a deposit, with a tracker id, deposit number, bill
 * id and pay id. A request comes either from a Builder through build(), or from the public
 * constructor. That constructor takes a builder for the base fields and the four values as
 * arguments. The no-arg Builder constructor is private, so from outside this class newBuilder() is
 * the only way to get a builder with no base state.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillDepositPaymentRequest extends BaseRequest {

    @SerializedName("tracker_id")
    @Expose
    private String trackerId;
    @SerializedName("deposit_number")
    @Expose
    private String depositNumber;
    @SerializedName("bill_id")
    @Expose
    private String billId;
    @SerializedName("pay_id")
    @Expose
    private String payId;

    /**
     * This constructor reads all four values from the builder and sets them through the public
     * setters.
     */
    private BillDepositPaymentRequest(Builder builder) {
        super(builder);
        setTrackerId(builder.trackerId);
        setDepositNumber(builder.depositNumber);
        setBillId(builder.billId);
        setPayId(builder.payId);
    }

    /**
     * Takes the four values from the arguments; the builder's own trackerId, depositNumber, billId
     * and payId are not read here.
     */
    public BillDepositPaymentRequest(Builder builder, String trackerId, String depositNumber, String billId, String payId) {
        super(builder);
        this.trackerId = trackerId;
        this.depositNumber = depositNumber;
        this.billId = billId;
        this.payId = payId;
    }

    /**
     * BillDepositPaymentRequest.Builder is the same nested type as plain Builder; the qualified
     * name changes nothing.
     */
    public static BillDepositPaymentRequest.Builder newBuilder() {
        return new BillDepositPaymentRequest.Builder();
    }

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    public String getDepositNumber() {
        return depositNumber;
    }

    public void setDepositNumber(String depositNumber) {
        this.depositNumber = depositNumber;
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
        private String depositNumber;
        private String billId;
        private String payId;

        /**
         * This constructor is private but can be reached from newBuilder(), because the outer
         * class can use a nested class's private constructor.
         */
        private Builder() {
        }

        /**
         * Starts from an existing BaseRequest.Builder, which is handed to the parent constructor.
         */
        public Builder(BaseRequest.Builder val) {
            super(val);
        }

        public BillDepositPaymentRequest.Builder trackerId(String val) {
            trackerId = val;
            return this;
        }

        public BillDepositPaymentRequest.Builder depositNumber(String val) {
            depositNumber = val;
            return this;
        }

        public BillDepositPaymentRequest.Builder billId(String val) {
            billId = val;
            return this;
        }

        public BillDepositPaymentRequest.Builder payId(String val) {
            payId = val;
            return this;
        }

        /**
         * Each call creates a new request from the builder's current values through the private
         * constructor.
         */
        @Override
        public BillDepositPaymentRequest build() {
            return new BillDepositPaymentRequest(this);
        }
    }
}
