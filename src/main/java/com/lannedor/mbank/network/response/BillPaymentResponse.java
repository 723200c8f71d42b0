/*
 * Holds a bill payment result read from JSON and also offers a builder to assemble one in code
 * with a session id, referral number and pay date. The builder collects values, then build()
 * passes itself to the private constructor, which copies them through the setters.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillPaymentResponse extends BaseResponse {

    @SerializedName("referral_number")
    @Expose
    private String referralNumber;

    @SerializedName("pay_date")
    @Expose
    private String payDate;

    @SerializedName(value = "balance")
    @Expose
    private Long balance;

    /**
     * Balance is not copied here, so an instance made by the builder has a null balance until
     * setBalance is called.
     */
    private BillPaymentResponse(Builder builder) {
        setSessionId(builder.sessionId);
        setReferralNumber(builder.referralNumber);
        setPayDate(builder.payDate);

    }

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getReferralNumber() {
        return referralNumber;
    }

    public void setReferralNumber(String referralNumber) {
        this.referralNumber = referralNumber;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    /**
     * Each build() creates a new response from the builder's current values, so later changes to
     * the builder do not reach instances already built.
     */
    public static final class Builder {
        private String sessionId;
        private String referralNumber;
        private String payDate;

        private Builder() {
        }

        public Builder sessionId(String val) {
            sessionId = val;
            return this;
        }

        public Builder referralNumber(String val) {
            referralNumber = val;
            return this;
        }

        public Builder payDate(String val) {
            payDate = val;
            return this;
        }

        public BillPaymentResponse build() {
            return new BillPaymentResponse(this);
        }
    }
}
