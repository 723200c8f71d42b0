/*
 * Reply of an RTGS transfer, giving the transfer id and the balance after the transfer.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

public class RtgsTransferResponse extends BaseResponse {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Boxed, so this is null when the server sends no balance; check it before unboxing.
     */
    @SerializedName("balance")
    @Expose
    private Long balance;

    public String getId() {
        return id;
    }

    public Long getBalance() {
        return balance;
    }
}
