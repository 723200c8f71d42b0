/*
 * Reply of the key request, carrying the key string besides the common fields.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

public class PublicKeyResponse extends BaseResponse {
    @SerializedName("key")
    @Expose
    private String key;

    public String getKey() {
        return key;
    }
}
