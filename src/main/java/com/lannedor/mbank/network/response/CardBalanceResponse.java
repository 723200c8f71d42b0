/*
 * Reply of a card balance query, holding the available balance as a number.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

public class CardBalanceResponse extends BaseResponse {
    /**
     * A primitive long, so a missing key reads as 0, which looks the same as a true zero balance.
     */
    @SerializedName("available_balance")
    @Expose
    private long availableBalance;

    public long getAvailableBalance() {
        return availableBalance;
    }
}
