/*
 * Carries a JSON request with a serial and a length. The Builder sets only the serial, and the
 * private constructor passes the builder to the parent and copies the serial in.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoTransferStatusRequest extends BaseRequest {
    @SerializedName("serial")
    @Expose
    private String serial;
    /**
     * Neither the Builder nor the constructor sets this field. It holds a value only if setLength
     * is called on the built request; otherwise it stays null.
     */
    @SerializedName("length")
    @Expose
    private Integer length;

    private AutoTransferStatusRequest(Builder builder) {
        super(builder);
        setSerial(builder.serial);
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String serial;

        /**
         * This is the only constructor, so every builder starts from an existing
         * BaseRequest.Builder.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder serial(String val) {
            serial = val;
            return this;
        }

        @Override
        public AutoTransferStatusRequest build() {
            return new AutoTransferStatusRequest(this);
        }
    }
}
