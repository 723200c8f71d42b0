/*
 * Reply of a normal transfer, giving the transfer's serial number and the balance after the
 * transfer.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

public class NormalTransferResponse extends BaseResponse {
    @SerializedName("serial_number")
    @Expose
    private String serialNumber;
    /**
     * Boxed, so this is null when the server sends no balance; check it before unboxing.
     */
    @SerializedName("balance")
    @Expose
    private Long balance;

    public String getSerialNumber() {
        return serialNumber;
    }

    public Long getBalance() {
        return balance;
    }
}
