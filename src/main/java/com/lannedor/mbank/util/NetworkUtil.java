package com.lannedor.mbank.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.network.BaseModel.BaseResponse;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

public class NetworkUtil {

    /**
     * True when the active network is connected. Uses MBankApplication.appContext.
     */
    public static boolean isInternetConnected() {
        return isConnected(MBankApplication.appContext);
    }

    /**
     * Same check; when offline the user is told so with the network-disconnect snackbar on view
     * (which may be null).
     */
    public static boolean isInternetConnected(Context context, View view) {
        boolean connected = isConnected(context != null ? context : MBankApplication.appContext);
        if (!connected)
            SnackUtil.makeNetworkDisconnectSnackBar(context != null ? context : MBankApplication.appContext, view);
        return connected;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads the JSON error body of a non-2xx reply. Never returns null: a missing or unreadable
     * body gives a BaseResponse with code 0 and the fail_response_from_server message.
     */
    public static BaseResponse parseError(ResponseBody errorBody) {
        BaseResponse response = null;
        if (errorBody != null) {
            try {
                response = new Gson().fromJson(errorBody.charStream(), BaseResponse.class);
            } catch (Exception ignore) {
            } finally {
                errorBody.close();
            }
        }
        if (response == null) {
            response = new BaseResponse();
            response.setErrorMessage(MBankApplication.appContext.getString(R.string.fail_response_from_server));
        }
        return response;
    }
}
