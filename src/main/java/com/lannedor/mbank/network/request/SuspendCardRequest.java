/*
 * Holds a card number (pan) and a reason for a suspend request, which Gson writes under the keys
 * "pan" and "reason". The nested Builder is started with its public no-arg constructor or from a
 * shared BaseRequest builder. It collects both values, and build() passes it to the private
 * constructor, which copies them through the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuspendCardRequest extends BaseRequest {

    @SerializedName("reason")
    @Expose
    private String reason;
    @SerializedName("pan")
    @Expose
    private String pan;

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }


    public static final class Builder extends BaseRequest.Builder{

        private String pan;
        private String reason;

        public Builder() {
            super();
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder pan(String val){
            pan = val;
            return this;
        }

        public Builder reason(String val){
            reason = val;
            return this;
        }

        @Override
        public SuspendCardRequest build() {
            return new SuspendCardRequest(this);
        }
    }

    /**
     * Reached only through Builder.build(). A value never set on the builder stays null.
     */
    private SuspendCardRequest(Builder builder) {
        super(builder);

        setPan(builder.pan);
        setReason(builder.reason);
    }
}
