/*
 * Asks for the status of an earlier request by its id, sent as JSON under request_id along with
 * the shared BaseRequest part. newBuilder() starts an empty Builder, while the public Builder
 * constructor carries over settings from an existing base builder, and build() copies the id
 * through its setter.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestStatusRequest extends BaseRequest {
    @SerializedName("request_id")
    @Expose
    private String requestId;

    private RequestStatusRequest(Builder builder) {
        super(builder);
        setRequestId(builder.requestId);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String requestId;

        private Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }

        public Builder requestId(String val) {
            requestId = val;
            return this;
        }

        /**
         * A missing id is not caught here; it stays null in the built request.
         */
        public RequestStatusRequest build() {
            return new RequestStatusRequest(this);
        }
    }
}
