package com.lannedor.mbank.interfaces;

import android.view.View;

import com.lannedor.mbank.common.SessionIdManager;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.enums.SnackType;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.lannedor.mbank.util.NetworkUtil;
import com.lannedor.mbank.util.SnackUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of the non-payment bank calls. It ends the progress the caller started, keeps the
 * session id a reply carries, and turns the reply into one of the abstract callbacks:
 * <ul>
 * <li>a 2xx body whose error code is {@link #PASSWORD_EXPIRED}: onPasswordExpired (body present);</li>
 * <li>any other 2xx body: onRequestSuccess; an empty one: onNullResponse;</li>
 * <li>a non-2xx reply, whose body is a BaseResponse, by its error code: {@link #AUTHENTICATION_REJECT}
 * onAuthenticationReject, {@link #SESSION_EXPIRED} onSessionIdExpired (the stale session is dropped),
 * {@link #PASSWORD_EXPIRED} onPasswordExpired, else onRequestFail with "&lt;message&gt;,&lt;code&gt;";</li>
 * <li>no reply (time-out, no connection): onRequestTimeOut.</li>
 * </ul>
 * Rejections and failures are also shown to the user in a snack bar.
 */
public abstract class AppCallback<T> implements Callback<T> {
    public static final int AUTHENTICATION_REJECT = 33;
    public static final int SESSION_EXPIRED = 72;
    public static final int PASSWORD_EXPIRED = 73;

    private final BaseActivity activity;
    private final boolean finishProgressOnSuccess;

    public AppCallback(BaseActivity activity) {
        this(activity, true);
    }

    /**
     * @param finishProgressOnSuccess false for one call of a batch whose caller ends the progress
     *                                itself when the whole batch is done; a failure always ends it.
     */
    public AppCallback(BaseActivity activity, boolean finishProgressOnSuccess) {
        this.activity = activity;
        this.finishProgressOnSuccess = finishProgressOnSuccess;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response == null) {
            activity.finishProgress();
            onNullResponse(call);
        } else if (response.isSuccessful()) {
            T body = response.body();
            if (body == null) {
                activity.finishProgress();
                onNullResponse(call);
                return;
            }
            if (finishProgressOnSuccess)
                activity.finishProgress();
            if (body instanceof BaseResponse) {
                BaseResponse baseResponse = (BaseResponse) body;
                if (baseResponse.getSessionId() != null && !baseResponse.getSessionId().isEmpty())
                    SessionIdManager.getInstance().setGeneralSessionId(baseResponse.getSessionId());
                if (baseResponse.getErrorCode() == PASSWORD_EXPIRED) {
                    onPasswordExpired(call, response);
                    return;
                }
            }
            onRequestSuccess(call, response);
        } else {
            activity.finishProgress();
            BaseResponse error = NetworkUtil.parseError(response.errorBody());
            int code = error != null && error.getErrorCode() != 0 ? error.getErrorCode() : response.code();
            String message = error != null && error.getErrorMessage() != null ? error.getErrorMessage() : response.message();
            switch (code) {
                case AUTHENTICATION_REJECT:
                    showError(message);
                    onAuthenticationReject(call, response);
                    break;
                case SESSION_EXPIRED:
                    SessionIdManager.getInstance().removeGeneralSessionId();
                    onSessionIdExpired(call, response);
                    break;
                case PASSWORD_EXPIRED:
                    onPasswordExpired(call, response);
                    break;
                default:
                    showError(message);
                    onRequestFail(call, response, message + "," + code);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        activity.finishProgress();
        SnackUtil.makeNetworkErrorSnackBar(activity, rootView(), t);
        onRequestTimeOut(call, t);
    }

    private void showError(String message) {
        if (message != null && !message.isEmpty())
            SnackUtil.makeSnackBar(activity, rootView(), 0, SnackType.ERROR, message);
    }

    private View rootView() {
        return activity.findViewById(android.R.id.content);
    }

    public abstract void onRequestSuccess(Call<T> call, Response<T> response);

    public abstract void onRequestFail(Call<T> call, Response<T> response, String errorMsg);

    public abstract void onAuthenticationReject(Call<T> call, Response<T> response);

    public abstract void onSessionIdExpired(Call<T> call, Response<T> response);

    public abstract void onPasswordExpired(Call<T> call, Response<T> response);

    public abstract void onRequestTimeOut(Call<T> call, Throwable t);

    public abstract void onNullResponse(Call<T> call);
}
