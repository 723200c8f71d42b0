/*
 * Carries the serial of an automatic ACH transfer to cancel as one JSON field, on top of the
 * shared BaseRequest part, and is built through the nested Builder.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelAutoAchTransferRequest extends BaseRequest {
    @SerializedName("serial")
    @Expose
    private String serial;

    public CancelAutoAchTransferRequest(Builder builder) {
        super(builder);
        setSerial(builder.serial);
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public static final class Builder extends BaseRequest.Builder {

        private String serial;

        /**
         * This is the only Builder constructor, so each builder starts from an existing base
         * builder. build() then hands this builder to the request constructor, which copies
         * serial.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }


        public Builder serial(String val) {
            serial = val;
            return this;
        }

        public CancelAutoAchTransferRequest build() {
            return new CancelAutoAchTransferRequest(this);
        }
    }
}
