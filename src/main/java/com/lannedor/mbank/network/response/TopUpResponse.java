/*
 * Carries a top-up result as Gson decodes it: a tracker id, a balance and a charge status. Besides
 * the usual setter, withTrackerId sets the tracker id and returns the same object so calls can be
 * chained.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopUpResponse extends BaseResponse {

    @Expose
    @SerializedName("tracker_id")
    private String trackerId;

    public String getTrackerId() {
        return trackerId;
    }

    public void setTrackerId(String trackerId) {
        this.trackerId = trackerId;
    }

    /**
     * Changes this instance and returns it rather than a copy, so every reference to the object
     * sees the new tracker id.
     */
    public TopUpResponse withTrackerId(String trackerId) {
        this.trackerId = trackerId;
        return this;
    }


    /**
     * Boxed Long; null when "balance" is missing from the response.
     */
    @SerializedName("balance")
    @Expose
    private Long balance;
    @SerializedName("charge_status")
    @Expose
    private String chargeStatus;

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public String getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(String chargeStatus) {
        this.chargeStatus = chargeStatus;
    }
}
