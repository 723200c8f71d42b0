/*
 * Body of the login call. The Builder collects the credentials, which go into the BaseRequest
 * part, and the plain mobile number and cif, which become this class's own exposed fields when
 * build() runs.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Internet-bank login. The username and password travel in the encrypted auth (eauth); the phone
 * number and cif are plain.
 */
public class LoginRequest extends BaseRequest {

    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;
    @SerializedName("cif")
    @Expose
    private String cif;

    /**
     * super(builder) hands the username and password to the base part, which builds the encrypted
     * auth. The next lines copy only the fields this class adds.
     */
    private LoginRequest(Builder builder) {
        super(builder);
        mobileNumber = builder.mobileNumber;
        cif = builder.cif;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String mobileNumber;
        private String cif;

        public Builder() {
        }

        /**
         * This override returns LoginRequest.Builder, so a chain such as
         * username(..).mobileNumber(..) can still reach the subclass setters.
         */
        @Override
        public Builder username(String val) {
            super.username(val);
            return this;
        }

        @Override
        public Builder password(String val) {
            super.password(val);
            return this;
        }

        public Builder mobileNumber(String val) {
            mobileNumber = val;
            return this;
        }

        public Builder cif(String val) {
            cif = val;
            return this;
        }

        /**
         * This returns the subtype, so code holding this builder gets a LoginRequest without a
         * cast.
         */
        @Override
        public LoginRequest build() {
            return new LoginRequest(this);
        }
    }
}
