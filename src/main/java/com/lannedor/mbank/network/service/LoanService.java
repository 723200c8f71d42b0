/*
 * Lists loans, fetches one loan's detail, and pays a loan either from a deposit or from a card.
 * The two payment paths sit under different prefixes, deposit/ and card/, and use distinct request
 * and response types. A caller therefore picks the method by funding source rather than by a field
 * in one shared request.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.CardPayLoanRequest;
import com.lannedor.mbank.network.request.LoanDetailRequest;
import com.lannedor.mbank.network.request.LoanListRequest;
import com.lannedor.mbank.network.request.PayLoanRequest;
import com.lannedor.mbank.network.response.CardPayLoanResponse;
import com.lannedor.mbank.network.response.LoanDetailResponse;
import com.lannedor.mbank.network.response.LoanListResponse;
import com.lannedor.mbank.network.response.PayLoanResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * These paths have no leading slash, so Retrofit resolves them against the full base URL and keeps
 * any path segment it carries.
 */
public interface LoanService {

    /**
     * LoanService/GetLoanList
     */
    @POST("deposit/get-loans")
    Call<LoanListResponse> getLoanList(@Body LoanListRequest loanListRequest);

    /**
     * LoanService/GetLoanDetail
     */
    @POST("deposit/loan-detail")
    Call<LoanDetailResponse> getLoanDetail(@Body LoanDetailRequest loanDetailRequest);

    /**
     * LoanService/PayLoanByDeposit
     */
    @POST("deposit/pay-loan")
    Call<PayLoanResponse> payLoanByDeposit(@Body PayLoanRequest payLoadRequest);

    /**
     * LoanService/PayLoanByCard
     */
    @POST("card/pay-loan")
    Call<CardPayLoanResponse> payLoanByCard(@Body CardPayLoanRequest cardPayLoanRequest);

}
