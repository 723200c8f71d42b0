/*
 * Fetches charge products. Two of the calls take the same ChargeProductRequest and differ only in
 * path: one sits under chargeserver/ and one directly under the base URL.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.ChargeProductRequest;
import com.lannedor.mbank.network.response.ChargeProductResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChargeService {

    /**
     * ChargeService/GetChargeProduct
     */
    @POST("chargeserver/product")
    Call<ChargeProductResponse> getChargeProduct(@Body ChargeProductRequest chargeProductRequest);
    /**
     * ChargeService/GetChargeProductFromRest
     */
    @POST("product")
    Call<ChargeProductResponse> getChargeProductFromRest(@Body ChargeProductRequest chargeProductRequest);

    /**
     * ChargeService/GetAllProducts
     */
    @POST("chargeserver/all-product")
    Call<ChargeProductResponse> getAllProducts();
}
