package com.lannedor.mbank.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the key of the given phone number; not a BaseRequest, it has no auth.
 */
public class PublicKeyRequest {

    @SerializedName("mobile")
    @Expose
    private String mobile;

    private PublicKeyRequest(Builder builder) {
        mobile = builder.mobile;
    }

    public static final class Builder {
        private String mobile;

        public Builder mobile(String val) {
            mobile = val;
            return this;
        }

        public PublicKeyRequest build() {
            return new PublicKeyRequest(this);
        }
    }
}
