/*
 * Retrofit callback base for payment requests that turns server errors and timeouts into a
 * user-facing outcome before subclasses see anything. onResponse and onFailure both end the
 * activity's progress indicator first. Successful responses go to onSuccess, every network failure
 * reaches onFail, and failed HTTP responses never reach a subclass. The error paths work on the
 * transaction and id given to the constructor, either deleting the stored record or keeping it for
 * a timeout screen. Every unsuccessful HTTP response also clears the stored general password.
 */
package com.lannedor.mbank.interfaces;

import android.os.Bundle;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.AuthenticationManager;
import com.lannedor.mbank.common.Config;
import com.lannedor.mbank.component.MainActivity;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.fragment.ErrorFragment;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.transaction.BaseTransaction;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PaymentCallback<T> implements Callback<T> {
    private final MainActivity activity;
    /**
     * Last error body parsed in onResponse; it is only read within that same call.
     */
    private BaseResponse baseResponse;
    /**
     * Transaction shown on the error screens and deleted by id on most error paths; every error
     * branch dereferences it, so it must not be null.
     */
    private BaseTransaction transaction = null;
    private long transactionId = -1;

    public PaymentCallback(MainActivity activity, BaseTransaction transaction, long transactionId) {
        this.activity = activity;
        this.transactionId = transactionId;
        this.transaction = transaction;
    }


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        activity.finishProgress();
        // A null response is ignored: nothing is shown and no subclass method runs.
        if (response != null) {
            if (!response.isSuccessful()) {
                // Error bodies are decoded into the common BaseResponse shape so that the numeric
                // error code can pick a branch below.
                baseResponse = NetworkUtil.parseError(response.errorBody());
                // Codes 33 and 72 only show a snackbar and drop the transaction record, without
                // opening the error screen.
                if (baseResponse.getErrorCode() == 33) {
                    SnackUtil.makeSnackBar(MBankApplication.appContext, activity.getCurrentFocus(), 0, SnackType.ERROR, baseResponse.getErrorMessage());
                    AuthenticationManager.getInstance().removeGeneralPassword();
                    transaction.delete(transactionId);
                } else if (baseResponse.getErrorCode() == 72) {
                    SnackUtil.makeSnackBar(MBankApplication.appContext, activity.getCurrentFocus(), 0, SnackType.ERROR, baseResponse.getErrorMessage());
                    AuthenticationManager.getInstance().removeGeneralPassword();
                    transaction.delete(transactionId);
                } else if (baseResponse.getErrorCode() == 11) {
                    // Code 11 ends the same way as the general branch: the error screen deletes
                    // the transaction and shows the message.
                    startErrorFragment(11, baseResponse.getErrorMessage());
                    AuthenticationManager.getInstance().removeGeneralPassword();
                } else {
                    // Any other code, including 6, goes to the error screen, so a server-sent 6
                    // keeps the transaction record just as a timeout does.
                    startErrorFragment(baseResponse.getErrorCode(), baseResponse.getErrorMessage());
                    AuthenticationManager.getInstance().removeGeneralPassword();
                }

            } else {
                onSuccess(call, response);
            }
        }

    }


    @Override
    public void onFailure(Call<T> call, Throwable t) {
        activity.finishProgress();
        // Only a socket timeout opens the error screen; other IOExceptions and non-IO failures go
        // straight to onFail. A timeout uses code 6 with no message, which keeps the transaction
        // record.
        if (t instanceof IOException) //No Network
        {
            if (t instanceof SocketTimeoutException) {
                startErrorFragment(6, "");
            }
        }
        // onFail runs after any error screen has been started, so subclasses see every network
        // failure.
        onFail(call, t);
        if (Config.DEVELOP_MODE) {
            SnackUtil.makeNetworkErrorSnackBar(MBankApplication.appContext, activity.getCurrentFocus(), t);
        }
    }


    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFail(Call<T> call, Throwable t);

    /**
     * Builds an ErrorFragment from the transaction's header data, amount and ref_num extra. Code 6
     * keeps the stored transaction and passes no message; any other code first deletes the record
     * by id, then adds error_msg.
     */
    private void startErrorFragment(int errorCode, String errorMessage) {
        if (errorCode == 6) {
            ErrorFragment errorFragment = new ErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", errorCode);
            errorFragment.setArguments(bundle);
            // The header image prefers a remote address, then a drawable resource, then the
            // default avatar.
            if (transaction.getImage().isAddressSet())
                errorFragment.setHeaderList(transaction.getHeaderData(), transaction.getImage().getAddress());
            else if (transaction.getImage().isImageResSet())
                errorFragment.setHeaderList(transaction.getHeaderData(), transaction.getImage().getResId());
            else //the image is not set
                errorFragment.setHeaderList(transaction.getHeaderData(), R.drawable.avatar_default);

            errorFragment.setAmount(transaction.getAmount());
            // The tracker id shown on screen is the ref_num entry of the transaction's extra data,
            // cast to String.
            errorFragment.setTrackerId((String) transaction.getExtraData().get("ref_num"));
            activity.startFragment(errorFragment);
        } else {
            transaction.delete(transactionId);
            ErrorFragment errorFragment = new ErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", errorCode);
            bundle.putString("error_msg", errorMessage);
            errorFragment.setArguments(bundle);
            if (transaction.getImage().isAddressSet())
                errorFragment.setHeaderList(transaction.getHeaderData(), transaction.getImage().getAddress());
            else if (transaction.getImage().isImageResSet())
                errorFragment.setHeaderList(transaction.getHeaderData(), transaction.getImage().getResId());
            else //the image is not set
                errorFragment.setHeaderList(transaction.getHeaderData(), R.drawable.avatar_default);

            errorFragment.setAmount(transaction.getAmount());
            errorFragment.setTrackerId((String) transaction.getExtraData().get("ref_num"));
            activity.startFragment(errorFragment);
        }
    }

}
