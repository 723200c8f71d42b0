/*
 * Reply of an automatic transfer; besides the common fields it carries only the serial number
 * given to the transfer.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

public class AutoTransferResponse extends BaseResponse {
    @SerializedName("serial_number")
    @Expose
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }
}
