package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

/**
 * reference_id is at least 10 digits; event ids are built from its first 10.
 */
public class AutoAchTransferResponse extends BaseResponse {
    @SerializedName("reference_id")
    @Expose
    private String referenceId;

    public String getReferenceId() {
        return referenceId;
    }
}
