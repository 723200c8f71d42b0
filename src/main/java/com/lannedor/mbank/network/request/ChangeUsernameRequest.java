/*
 * Pairs the current and new username in a request body that Gson keys as current_username and
 * new_username. Construction goes through Builder only: build() passes the builder to the private
 * constructor, which copies both values via the setters.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChangeUsernameRequest extends BaseRequest {
    @SerializedName("current_username")
    @Expose
    private String currentUsername;

    @SerializedName("new_username")
    @Expose
    private String newUsername;

    private ChangeUsernameRequest(Builder builder) {
        super(builder);
        setCurrentUsername(builder.currentUsername);
        setNewUsername(builder.newUsername);
    }

    public String getCurrentUsername() {
        return currentUsername;
    }

    public void setCurrentUsername(String currentUsername) {
        this.currentUsername = currentUsername;
    }

    public String getNewUsername() {
        return newUsername;
    }

    public void setNewUsername(String newUsername) {
        this.newUsername = newUsername;
    }

    /**
     * Builder methods store values unchecked and return this, so the two usernames can be set in
     * either order. One that is never set ends up null in the request.
     */
    public static final class Builder extends BaseRequest.Builder {
        private String currentUsername;
        private String newUsername;

        public Builder() {
        }

        /**
         * Takes the base-request state from another builder via super. The username fields
         * declared here begin null.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        @SuppressWarnings("unused")
        public Builder currentUsername(String val) {
            currentUsername = val;
            return this;
        }

        @SuppressWarnings("unused")
        public Builder newUsername(String val) {
            newUsername = val;
            return this;
        }

        @Override
        public ChangeUsernameRequest build() {
            return new ChangeUsernameRequest(this);
        }

    }
}
