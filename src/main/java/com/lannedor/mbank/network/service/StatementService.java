/*
 * Reads balances and statements for deposits and cards, with one method for each account kind and
 * each query. Deposit calls go under deposit/ and card calls under card/. Each call has its own
 * request and response types, so a balance result and a statement result are never decoded into
 * the same class.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.CardBalanceRequest;
import com.lannedor.mbank.network.request.CardStatementRequest;
import com.lannedor.mbank.network.request.DepositBalanceRequest;
import com.lannedor.mbank.network.request.DepositStatementRequest;
import com.lannedor.mbank.network.response.CardBalanceResponse;
import com.lannedor.mbank.network.response.CardStatementResponse;
import com.lannedor.mbank.network.response.DepositBalanceResponse;
import com.lannedor.mbank.network.response.DepositStatementResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A Call returned here starts no network traffic until execute() runs it synchronously or
 * enqueue() schedules it with a callback.
 */
public interface StatementService {

    /**
     * StatementService/GetDepositBalance
     */
    @POST("deposit/balance")
    Call<DepositBalanceResponse> getDepositBalance(@Body DepositBalanceRequest depositBalanceRequest);

    /**
     * StatementService/GetCardBalance
     */
    @POST("card/balance")
    Call<CardBalanceResponse> getCardBalance(@Body CardBalanceRequest cardBalanceRequest);


    /**
     * StatementService/GetDepositStatement
     */
    @POST("deposit/statement")
    Call<DepositStatementResponse> getDepositStatement(@Body DepositStatementRequest depositStatementRequest);


    /**
     * StatementService/GetCardStatement
     */
    @POST("card/statement")
    Call<CardStatementResponse> getCardStatement(@Body CardStatementRequest cardStatementRequest);

}
