/*
 * Carries the current and new passwords as a request body that Gson writes under current_password
 * and new_password. Instances come only from Builder.build(), because the constructor is private.
 * The builder's two values pass through the setters, so any value not set stays null.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangePasswordRequest extends BaseRequest {
    @SerializedName("current_password")
    @Expose
    private String currentPassword;

    @SerializedName("new_password")
    @Expose
    private String newPassword;

    private ChangePasswordRequest(Builder builder) {
        super(builder);
        setCurrentPassword(builder.currentPassword);
        setNewPassword(builder.newPassword);
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
    /**
     * Each setting method stores its argument as given and returns the builder. Calling one twice
     * keeps the second value.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String currentPassword;
        private String newPassword;

        public Builder() {
        }

        /**
         * Copies the base-request state through super. The password fields declared here begin
         * null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @SuppressWarnings("unused")
        public Builder currentPassword(String val) {
            currentPassword = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder newPassword(String val) {
            newPassword = val;
            return this;
        }

        @Override
        public ChangePasswordRequest build() {
            return new ChangePasswordRequest(this);
        }

    }
}
