/*
 * Request body that activates a phone. It carries the code, mobile number and device, which are
 * collected through the Builder and copied into the request when build() is called.
 */
package com.lannedor.mbank.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sent before any session exists, so like RegisterRequest it is not a BaseRequest.
 */
public class ActivateRequest {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("device")
    @Expose
    private String device;

    /**
     * The values are copied once, so changing the builder after build() does not alter a request
     * that already exists.
     */
    private ActivateRequest(Builder builder) {
        code = builder.code;
        mobile = builder.mobile;
        device = builder.device;
    }

    public static final class Builder {
        private String code;
        private String mobile;
        private String device;

        public Builder code(String val) {
            code = val;
            return this;
        }

        public Builder mobile(String val) {
            mobile = val;
            return this;
        }

        public Builder device(String val) {
            device = val;
            return this;
        }

        /**
         * Any value not set on the builder stays null, and Gson leaves null fields out of the JSON
         * by default.
         */
        public ActivateRequest build() {
            return new ActivateRequest(this);
        }
    }
}
