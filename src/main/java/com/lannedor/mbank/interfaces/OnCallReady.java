/*
 * Receives a prepared Retrofit call, or the allowed amount bounds when the amount falls outside
 * them.
 */
package com.lannedor.mbank.interfaces;

import retrofit2.Call;

public interface OnCallReady {
    <T> void callReady(Call<T> call, long transactionId);
    void amountIsNotInRange(long ceiling, long floor);
}
