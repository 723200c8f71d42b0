/*
 * Groups user account calls: owner lookup, public-key retrieval, registration, activation, login,
 * password, username and card PIN changes, account and automatic-transfer listings, and card
 * suspension. The paths span the public/, user/, card/ and deposit/ prefixes, so methods here are
 * not tied to one path prefix. Every method posts one request object and returns an unstarted,
 * single-use Call for its own response type.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.AccountListRequest;
import com.lannedor.mbank.network.request.ActivateRequest;
import com.lannedor.mbank.network.request.AutoEventListRequest;
import com.lannedor.mbank.network.request.ChangePasswordRequest;
import com.lannedor.mbank.network.request.ChangePinRequest;
import com.lannedor.mbank.network.request.ChangeUsernameRequest;
import com.lannedor.mbank.network.request.LoginRequest;
import com.lannedor.mbank.network.request.OwnerRequest;
import com.lannedor.mbank.network.request.PublicKeyRequest;
import com.lannedor.mbank.network.request.RegisterRequest;
import com.lannedor.mbank.network.request.SuspendCardRequest;
import com.lannedor.mbank.network.response.AccountListResponse;
import com.lannedor.mbank.network.response.ActivateResponse;
import com.lannedor.mbank.network.response.AutoEventListResponse;
import com.lannedor.mbank.network.response.ChangePasswordResponse;
import com.lannedor.mbank.network.response.ChangePinResponse;
import com.lannedor.mbank.network.response.ChangeUsernameResponse;
import com.lannedor.mbank.network.response.LoginResponse;
import com.lannedor.mbank.network.response.OwnerResponse;
import com.lannedor.mbank.network.response.PublicKeyResponse;
import com.lannedor.mbank.network.response.RegisterResponse;
import com.lannedor.mbank.network.response.SuspendCardResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The interface imposes no order between calls, so any sequence the server expects, such as
 * register, activate and login steps, has to be kept by the code that invokes them. getOwner is
 * the only call here under public/. suspendCard posts to card/hot-card-by-pin, and changePin also
 * goes under card/ rather than user/.
 */
public interface UserService {

    /**
     * UserService/GetOwner
     */
    @POST("public/owner")
    Call<OwnerResponse> getOwner(@Body OwnerRequest ownerRequest);

    /**
     * UserService/GetPublicKey
     */
    @POST("user/public-key")
    Call<PublicKeyResponse> getPublicKey(@Body PublicKeyRequest ownerRequest);

    /**
     * UserService/Login
     */
    @POST("user/login")
    Call<LoginResponse> login(@Body LoginRequest loginRequest);

    /**
     * UserService/Activate
     */
    @POST("user/activate")
    Call<ActivateResponse> activate(@Body ActivateRequest activateRequest);

    /**
     * UserService/register
     */
    @POST("user/register")
    Call<RegisterResponse> register(@Body RegisterRequest registerRequest);

    /**
     * UserService/ChangePin
     */
    @POST("card/change-pin")
    Call<ChangePinResponse> changePin(@Body ChangePinRequest changePinRequest);

    /**
     * UserService/ChangePassword
     */
    @POST("user/change-password")
    Call<ChangePasswordResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    /**
     * UserService/GetAutoEventList
     */
    @POST("deposit/auto-transfer-list")
    Call<AutoEventListResponse> getAutoEventList(@Body AutoEventListRequest autoEventListRequest);

    /**
     * UserService/GetAccountList
     */
    @POST("user/card-deposit")
    Call<AccountListResponse> getAccounts(@Body AccountListRequest autoEventListRequest);

    /**
     * UserService/ChangeUsername
     */
    @POST("user/change-username")
    Call<ChangeUsernameResponse> changeUsername(@Body ChangeUsernameRequest changeUsernameRequest);

    /**
     * UserService/SuspendCard
     */
    @POST("card/hot-card-by-pin")
    Call<SuspendCardResponse> suspendCard(@Body SuspendCardRequest changeUsernameRequest);
}
