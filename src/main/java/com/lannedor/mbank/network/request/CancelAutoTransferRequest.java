/*
 * Request body for cancelling an automatic transfer by serial, written to JSON under the key
 * serial next to the BaseRequest fields. Instances come only from Builder.build() because the
 * constructor is private.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelAutoTransferRequest extends BaseRequest {
    @SerializedName("serial")
    @Expose
    private String serial;

    private CancelAutoTransferRequest(Builder builder) {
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
         * Starts without a base builder, so the inherited part holds only what the
         * BaseRequest.Builder no-argument constructor sets.
         */
        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder serial(String val) {
            serial = val;
            return this;
        }

        public CancelAutoTransferRequest build() {
            return new CancelAutoTransferRequest(this);
        }
    }
}
