/*
 * Sends a card's pan together with a new_pin as a request body serialized by Gson. The private
 * constructor runs only from Builder.build() and copies both builder values through the setters.
 * Any value left unset reaches the request as null.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePinRequest extends BaseRequest {
    @SerializedName("pan")
    @Expose
    private String pan;

    @SerializedName("new_pin")
    @Expose
    private String newPin;

    private ChangePinRequest(Builder builder) {
        super(builder);
        setPan(builder.pan);
        setNewPin(builder.newPin);
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getNewPin() {
        return newPin;
    }

    public void setNewPin(String newPin) {
        this.newPin = newPin;
    }

    /**
     * Each build() call makes a fresh request from the current builder values, and the builder
     * stays reusable afterwards. pan() and newPin() store their argument unchecked and return
     * this.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String pan;
        private String newPin;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @SuppressWarnings("unused")
        public Builder pan(String val) {
            pan = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder newPin(String val) {
            newPin = val;
            return this;
        }

        @Override
        public ChangePinRequest build() {
            return new ChangePinRequest(this);
        }

    }
}
