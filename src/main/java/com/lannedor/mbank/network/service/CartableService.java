/*
 * Declares the Retrofit calls for cartable items: fetching the list, then executing, approving or
 * cancelling a single item. Each method posts its request object as the body to a path relative to
 * the base URL. The body is serialized by the Retrofit instance's converter. Each method returns
 * an unstarted Call that the caller must execute or enqueue.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.CartableApproveRequest;
import com.lannedor.mbank.network.request.CartableCancelRequest;
import com.lannedor.mbank.network.request.CartableExecuteRequest;
import com.lannedor.mbank.network.request.GetCartablesRequest;
import com.lannedor.mbank.network.response.CartableBean;
import com.lannedor.mbank.network.response.GetCartablesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Execute, approve and cancel all decode into the same CartableBean type, so the response type
 * alone does not show which action produced it.
 */
public interface CartableService {

    /**
     * CartableService/GetCartableList
     */
    @POST("deposit/get-kartabls")
    Call<GetCartablesResponse> getCartableList(@Body GetCartablesRequest getCartableListRequest);

    /**
     * CartableService/ExecuteCartable
     */
    @POST("deposit/execute-kartabl")
    Call<CartableBean> executeCartable(@Body CartableExecuteRequest cartableExecuteRequest);

    /**
     * CartableService/ApproveCartable
     */
    @POST("deposit/approve-kartabl")
    Call<CartableBean> approveCartable(@Body CartableApproveRequest cartableApproveRequest);

    /**
     * CartableService/CancelCartable
     */
    @POST("deposit/cancel-kartabl")
    Call<CartableBean> cancelCartable(@Body CartableCancelRequest cartableCancelRequest);

}
