/*
 * Carries a deposit's balance and blocked amount as Gson-decoded Long values; either one is null
 * when its key is missing.
 */
package com.lannedor.mbank.network.response;

import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DepositBalanceResponse extends BaseResponse {
    @Expose
    @SerializedName("balance")
    private Long balance;

    @SerializedName("blocked_amount")
    private Long blockedAmount;

    public Long getBalance() {
        return balance;
    }

    public void setBalance(Long balance) {
        this.balance = balance;
    }

    public Long getBlockedAmount() {
        return blockedAmount;
    }

    public void setBlockedAmount(Long blockedAmount) {
        this.blockedAmount = blockedAmount;
    }
}
