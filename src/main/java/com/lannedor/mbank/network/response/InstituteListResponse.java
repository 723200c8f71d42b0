/*
 * Reply listing the institutes. Gson reads them into private Institution items, and
 * getInstitutions converts those into Institute records.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.databaseModel.Institute;
import com.lannedor.mbank.network.BaseModel.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class InstituteListResponse extends BaseResponse {
    @SerializedName("institutions")
    @Expose
    private List<Institution> institutions = new ArrayList<>();

    /**
     * The institutes of the reply as new (unsaved) local records.
     */
    public List<Institute> getInstitutions() {
        // Each call builds a new list with a new Institute for every item, so two calls return
        // separate objects. An empty reply gives an empty list.
        List<Institute> list = new ArrayList<>();
        for (Institution institution : institutions)
            list.add(new Institute(institution.merchantId, institution.name));
        return list;
    }

    /**
     * Private and used only by getInstitutions, so callers never see the raw JSON shape.
     */
    private static class Institution {
        @SerializedName("merchant_id")
        @Expose
        private long merchantId;
        @SerializedName("name")
        @Expose
        private String name;
    }
}
