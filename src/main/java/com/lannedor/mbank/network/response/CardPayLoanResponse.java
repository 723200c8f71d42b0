/*
 * Represents the JSON result of paying a loan by card: payment date, a switch reference number, a
 * tracking number, the source card number and two balances, on top of the BaseResponse fields. It
 * is a plain Gson model with getters and setters and no logic of its own.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardPayLoanResponse extends BaseResponse {
    @SerializedName("payment_date")
    @Expose
    private String paymentDate;
    /**
     * Kept as a String here, while CardTransferResponse reads the same key into a long.
     */
    @SerializedName("switch_response_rrn")
    @Expose
    private String switchResponseRrn;
    @SerializedName("tracking_number")
    @Expose
    private String trackingNumber;
    @SerializedName("source_pan")
    @Expose
    private String sourcePan;
    /**
     * ledgerBalance is an Integer while availableBalance is a Long, so the ledger value can only
     * hold numbers within int range; both stay null when their keys are absent.
     */
    @SerializedName("ledger_balance")
    @Expose
    private Integer ledgerBalance;
    @SerializedName("available_balance")
    @Expose
    private Long availableBalance;

    public Long getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(Long availableBalance) {
        this.availableBalance = availableBalance;
    }

    public Integer getLedgerBalance() {
        return ledgerBalance;
    }

    public void setLedgerBalance(Integer ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getSourcePan() {
        return sourcePan;
    }

    public void setSourcePan(String sourcePan) {
        this.sourcePan = sourcePan;
    }

    public String getSwitchResponseRrn() {
        return switchResponseRrn;
    }

    public void setSwitchResponseRrn(String switchResponseRrn) {
        this.switchResponseRrn = switchResponseRrn;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }
}
