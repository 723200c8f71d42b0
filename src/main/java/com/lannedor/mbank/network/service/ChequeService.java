/*
 * Covers cheque queries and cheque registration against deposit/ paths: listing cheque books,
 * listing cheques, listing transferred cheques and registering a cheque. Each request type is sent
 * as the POST body, and each call decodes into its own response type.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.ChequeBookListRequest;
import com.lannedor.mbank.network.request.ChequeListRequest;
import com.lannedor.mbank.network.request.RegisterChequeRequest;
import com.lannedor.mbank.network.request.TransferChequeListRequest;
import com.lannedor.mbank.network.response.ChequeBookListResponse;
import com.lannedor.mbank.network.response.ChequeListResponse;
import com.lannedor.mbank.network.response.RegisterChequeResponse;
import com.lannedor.mbank.network.response.TransferChequeListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A returned Call can run only once. To repeat or retry a request, clone the Call or invoke the
 * method again with the request object.
 */
public interface ChequeService {

    /**
     * ChequeService/GetChequeBookList
     */
    @POST("deposit/get-cheque-book-list")
    Call<ChequeBookListResponse> getChequeBookList(@Body ChequeBookListRequest chequeBookListRequest);

    /**
     * ChequeService/GetChequeList
     */
    @POST("deposit/get-cheque")
    Call<ChequeListResponse> getChequeList(@Body ChequeListRequest chequeListRequest);

    /**
     * ChequeService/GetTransferChequeList
     */
    @POST("deposit/get-transfer-cheque-list")
    Call<TransferChequeListResponse> getTransferChequeList(@Body TransferChequeListRequest transferChequeListRequest);

    /**
     * ChequeService/RegisterCheque
     */
    @POST("deposit/register-cheque")
    Call<RegisterChequeResponse> registerCheque(@Body RegisterChequeRequest registerChequeRequest);

}
