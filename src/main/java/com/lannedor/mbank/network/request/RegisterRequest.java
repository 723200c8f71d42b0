/*
 * Holds the mobile and device values sent to register, as a JSON body of two keys. It has no
 * BaseRequest parent; build() on the nested Builder, which has the default public constructor, is
 * the only way to create one.
 */
package com.lannedor.mbank.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterRequest {

    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("device")
    @Expose
    private String device;

    private RegisterRequest(Builder builder)
    {
        setMobile(builder.mobile);
        setDevice(builder.device);
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public static final class Builder{
        private String mobile;
        private String device;

        public Builder mobile(String val){
            mobile = val;
            return this;
        }

        public Builder device(String val){
            device = val;
            return this;
        }

        /**
         * Nothing is checked, so an unset mobile or device is null in the built request.
         */
        public RegisterRequest build(){
            return new RegisterRequest(this);
        }
    }
}
