/*
 * Represents the JSON result of a card transfer: a switch reference number and two balances, on
 * top of the BaseResponse fields.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardTransferResponse extends BaseResponse {
    /**
     * The key is switch_response_rrn even though the field and accessors spell Rpn. As a primitive
     * long it reads as 0 when the key is absent, like ledgerBalance; only availableBalance, a
     * boxed Long, can be null.
     */
    @SerializedName("switch_response_rrn")
    @Expose
    private long switchResponseRpn;

    @SerializedName("ledger_balance")
    @Expose
    private long ledgerBalance;

    @SerializedName("available_balance")
    @Expose
    private Long availableBalance;

    public Long getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(Long availableBalance) {
        this.availableBalance = availableBalance;
    }

    public long getLedgerBalance() {
        return ledgerBalance;
    }

    public void setLedgerBalance(long ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public long getSwitchResponseRpn() {
        return switchResponseRpn;
    }

    public void setSwitchResponseRpn(long switchResponseRpn) {
        this.switchResponseRpn = switchResponseRpn;
    }

}
