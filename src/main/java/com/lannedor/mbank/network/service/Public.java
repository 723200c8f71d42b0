/*
 * Fetches the institute list from the public/ path, posting an InstituteListRequest and decoding
 * an InstituteListResponse.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.InstituteListRequest;
import com.lannedor.mbank.network.response.InstituteListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Public {
    /**
     * Public/instituteList
     */
    @POST("public/institute-list")
    Call<InstituteListResponse> instituteList(@Body InstituteListRequest instituteListRequest);
}
