package com.lannedor.mbank.network.BaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common part of every reply. Error bodies of non-2xx replies are read as a bare BaseResponse.
 * 200 (or no code at all) means no error.
 */
public class BaseResponse {
    @SerializedName("session_id")
    @Expose
    private String sessionId;
    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("error_message")
    @Expose
    private String errorMessage;

    public BaseResponse() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isErrorOccurred() {
        return errorCode != 0 && errorCode != 200;
    }
}
