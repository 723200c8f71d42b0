/*
 * Reports on earlier activity: the status of a submitted request through setting/request-status,
 * and the automatic-transfer report through deposit/auto-transfer-report.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.AutoTransferStatusRequest;
import com.lannedor.mbank.network.request.RequestStatusRequest;
import com.lannedor.mbank.network.response.AutoTransferStatusResponse;
import com.lannedor.mbank.network.response.RequestStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Each method sends its request as the POST body and returns a single-use Call for its own
 * response type.
 */
public interface StatusService {

    /**
     * StatusService/GetRequestStatus
     */
    @POST("setting/request-status")
    Call<RequestStatusResponse> getRequestStatus(@Body RequestStatusRequest requestStatusRequest);

    /**
     * StatusService/GetAutoTransferStatus
     */
    @POST("deposit/auto-transfer-report")
    Call<AutoTransferStatusResponse> getAutoTransferStatus(@Body AutoTransferStatusRequest autoTransferStatusRequest);

}
