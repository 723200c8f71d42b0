/*
 * Starts money transfers of several kinds and manages automatic ones. It covers normal,
 * institutional, card, RTGS and ACH transfers, automatic and automatic ACH transfers with a cancel
 * call for each, and cartable variants of normal, ACH and RTGS transfers. Every method posts one
 * request object as the body. Each returns a Call for a type-specific response, except the three
 * cartable methods, which all decode into CartableTransferResponse.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.AchTransferRequest;
import com.lannedor.mbank.network.request.AutoAchTransferRequest;
import com.lannedor.mbank.network.request.AutoTransferRequest;
import com.lannedor.mbank.network.request.CancelAutoAchTransferRequest;
import com.lannedor.mbank.network.request.CancelAutoTransferRequest;
import com.lannedor.mbank.network.request.CardTransferRequest;
import com.lannedor.mbank.network.request.CartableAchNormalTransferRequest;
import com.lannedor.mbank.network.request.CartableNormalTransferRequest;
import com.lannedor.mbank.network.request.CartableRTGSNormalTransferRequest;
import com.lannedor.mbank.network.request.InstitutionalTransferRequest;
import com.lannedor.mbank.network.request.NormalTransferRequest;
import com.lannedor.mbank.network.request.RtgsNormalTransferRequest;
import com.lannedor.mbank.network.response.AchNormalTransferResponse;
import com.lannedor.mbank.network.response.AutoAchTransferResponse;
import com.lannedor.mbank.network.response.AutoTransferResponse;
import com.lannedor.mbank.network.response.CancelAutoAchTransferResponse;
import com.lannedor.mbank.network.response.CancelAutoTransferResponse;
import com.lannedor.mbank.network.response.CardTransferResponse;
import com.lannedor.mbank.network.response.CartableTransferResponse;
import com.lannedor.mbank.network.response.InstitutionalTransferResponse;
import com.lannedor.mbank.network.response.NormalTransferResponse;
import com.lannedor.mbank.network.response.RtgsTransferResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Two of the cartable paths begin with a slash, so Retrofit resolves them against the host root
 * and drops any path segment the base URL holds. All other paths, including
 * deposit/kartabl-normal-transfer, are appended to that segment. For example, with a base URL
 * whose path is api/, deposit/normal-transfer reaches api/deposit/normal-transfer on the host. By
 * contrast, /deposit/kartabl-ach-normal-transfer reaches deposit/kartabl-ach-normal-transfer at
 * the host root. Check both kinds of path after changing the base URL.
 */
public interface TransferService {

    /**
     * TransferService/NormalTransfer
     */
    @POST("deposit/normal-transfer")
    Call<NormalTransferResponse> normalTransfer(@Body NormalTransferRequest normalTransferRequest);

    /**
     * TransferService/InstitutionalTransfer
     */
    @POST("deposit/institutional-transfer")
    Call<InstitutionalTransferResponse> institutionalTransfer(@Body InstitutionalTransferRequest institutionalTransferRequest);

    /**
     * TransferService/AutoTransfer
     */
    @POST("deposit/auto-transfer")
    Call<AutoTransferResponse> autoTransfer(@Body AutoTransferRequest autoTransferRequest);

    /**
     * TransferService/CardTransfer
     */
    @POST("card/transfer")
    Call<CardTransferResponse> cardTransfer(@Body CardTransferRequest cardTransferRequest);

    /**
     * TransferService/RtgsTransfer
     */
    @POST("deposit/rtgs-transfer")
    Call<RtgsTransferResponse> rtgsTransfer(@Body RtgsNormalTransferRequest rtgsTransferRequest);

    /**
     * TransferService/AchTransfer
     */
    @POST("deposit/ach-transfer")
    Call<AchNormalTransferResponse> achTransfer(@Body AchTransferRequest achTransferRequest);

    /**
     * TransferService/CancelAutoTransfer
     */
    @POST("deposit/cancel-auto-transfer")
    Call<CancelAutoTransferResponse> cancelAutoTransfer(@Body CancelAutoTransferRequest cancelAutoTransferRequest);

    /**
     * TransferService/AutoAchTransfer
     */
    @POST("deposit/ach-auto-transfer")
    Call<AutoAchTransferResponse> autoAchTransfer(@Body AutoAchTransferRequest autoAchTransferRequest);

    /**
     * TransferService/CancelAutoAchTransfer
     */
    @POST("deposit/cancel-auto-ach-transfer")
    Call<CancelAutoAchTransferResponse> cancelAutoAchTransfer(@Body CancelAutoAchTransferRequest cancelAutoAchTransferRequest);

    /**
     * /TransferService/CartableNormalTransfer
     */
    @POST("deposit/kartabl-normal-transfer")
    Call<CartableTransferResponse> cartableNormalTransfer(@Body CartableNormalTransferRequest cartableNormalTransferRequest);

    /**
     * /TransferService/CartableACHNormalTransfer
     */
    @POST("/deposit/kartabl-ach-normal-transfer")
    Call<CartableTransferResponse> cartableACHNormalTransfer(@Body CartableAchNormalTransferRequest cartableAchNormalTransferRequest);

    /**
     * /TransferService/CartableRTGSNormalTransfer
     */
    @POST("/deposit/kartabl-rtgs-normal-transfer")
    Call<CartableTransferResponse> cartableRTGSNormalTransfer(@Body CartableRTGSNormalTransferRequest cartableRTGSNormalTransferRequest);

}
