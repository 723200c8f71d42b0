package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of user/activate. A 2xx reply with a code other than 200 and "Not Registered." means the phone has no account.
 */
public class ActivateResponse extends BaseResponse {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("public_key")
    @Expose
    private String publicKey;
    @SerializedName("last_request_id")
    @Expose
    private Integer lastRequestId;
    @SerializedName("cif")
    @Expose
    private String cif;
    @SerializedName("related_deposits")
    @Expose
    private List<RelatedDeposit> relatedDeposits = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public Integer getLastRequestId() {
        return lastRequestId;
    }

    public String getCif() {
        return cif;
    }

    public List<RelatedDeposit> getRelatedDeposits() {
        return relatedDeposits;
    }

    /**
     * Same item as in the account list.
     */
    public static class RelatedDeposit extends AccountListResponse.RelatedDeposit {
    }
}
