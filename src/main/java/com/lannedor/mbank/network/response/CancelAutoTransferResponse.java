package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

/**
 * count is the number of cancelled transfers, as digits.
 */
public class CancelAutoTransferResponse extends BaseResponse {
    @SerializedName("count")
    @Expose
    private String count;

    public String getCount() {
        return count;
    }
}
