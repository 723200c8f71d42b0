/*
 * Buys charge PINs and top-ups and pays bills, each in two forms: funded by card under card/ and
 * funded by deposit under deposit/. The PIN pair shares one request type between its card and
 * deposit variants, and so does the top-up pair. Bill payment uses separate card and deposit
 * request types. Each pair decodes into one shared response type.
 */
package com.lannedor.mbank.network.service;

import com.lannedor.mbank.network.request.BillCardPaymentRequest;
import com.lannedor.mbank.network.request.BillDepositPaymentRequest;
import com.lannedor.mbank.network.request.ChargePinRequest;
import com.lannedor.mbank.network.request.TopUpRequest;
import com.lannedor.mbank.network.response.BillPaymentResponse;
import com.lannedor.mbank.network.response.ChargePinResponse;
import com.lannedor.mbank.network.response.TopUpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Because the PIN and top-up variants accept the same request class, the compiler cannot catch the
 * card method being picked for a deposit, or the reverse.
 */
public interface PaymentService {

    /**
     * PaymentService/GetChargePinByCard
     */
    @POST("card/pin-charge")
    Call<ChargePinResponse> getChargePinByCard(@Body ChargePinRequest chargePinRequest);

    /**
     * PaymentService/GetChargePinByDeposit
     */
    @POST("deposit/pin-charge")
    Call<ChargePinResponse> getChargePinByDeposit(@Body ChargePinRequest chargePinRequest);

    /**
     * PaymentService/GetTopUpByCard
     */
    @POST("card/topup")
    Call<TopUpResponse> getTopUpByCard(@Body TopUpRequest topUpRequest);

    /**
     * PaymentService/GetTopUpByDeposit
     */
    @POST("deposit/topup")
    Call<TopUpResponse> getTopUpByDeposit(@Body TopUpRequest topUpRequest);

    /**
     * PaymentService/payBillByDeposit
     */
    @POST("deposit/pay-bill")
    Call<BillPaymentResponse> payBillByDeposit(@Body BillDepositPaymentRequest billDepositPaymentRequest);

    /**
     * PaymentService/payBillByCard
     */
    @POST("card/pay-bill")
    Call<BillPaymentResponse> payBillByCard(@Body BillCardPaymentRequest billCardPaymentRequest);

}
