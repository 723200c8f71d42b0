/*
 * Describes a paged cartable query sent as JSON, with Gson reading the @SerializedName keys.
 * Instances come either from the public constructor, which takes the base settings from a builder
 * but its own four values as arguments, or from Builder.build(), which copies every builder field
 * through the setters. The status list is handed over by reference, so statuses added on the
 * builder after build() also appear in the built request.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetCartablesRequest extends BaseRequest {
    @SerializedName("kartabl_id")
    @Expose
    private String cartableId;
    @SerializedName("length")
    @Expose
    private Long length;
    @SerializedName("offset")
    @Expose
    private Long offset;
    @SerializedName("status")
    @Expose
    private List<CartableStatus> status = null;

    /**
     * Only the base request part is read from builder; its cartableId, length, offset and status
     * are ignored in favour of the explicit arguments.
     */
    public GetCartablesRequest(Builder builder, String cartableId, Long length, Long offset, List<CartableStatus> status) {
        super(builder);
        this.cartableId = cartableId;
        this.length = length;
        this.offset = offset;
        this.status = status;
    }

    private GetCartablesRequest(Builder builder) {
        super(builder);
        setCartableId(builder.cartableId);
        setLength(builder.length);
        setOffset(builder.offset);
        setStatus(builder.status);
    }

    /**
     * Uses the private no-argument Builder, so the status list starts null and no existing base
     * builder is copied.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getCartableId() {
        return cartableId;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public Long getOffset() {
        return offset;
    }

    public void setOffset(Long offset) {
        this.offset = offset;
    }

    public List<CartableStatus> getStatus() {
        return status;
    }

    public void setStatus(List<CartableStatus> status) {
        this.status = status;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String cartableId;
        private Long length;
        private Long offset;
        private List<CartableStatus> status;

        private Builder() {
        }

        /**
         * Unlike the no-argument constructor, this one starts status as an empty list, so
         * addStatus and removeStatus work on it from the first call.
         */
        public Builder(BaseRequest.Builder builder) {
            super(builder);
            status = new ArrayList<>();
        }

        public Builder cartableId(String val) {
            cartableId = val;
            return this;
        }

        public Builder length(Long val) {
            length = val;
            return this;
        }

        public Builder offset(Long val) {
            offset = val;
            return this;
        }

        /**
         * Replaces the whole list, dropping any values added earlier; passing null brings back the
         * lazy creation in addStatus.
         */
        public Builder status(List<CartableStatus> val) {
            status = val;
            return this;
        }

        /**
         * Duplicates are kept: adding the same status twice puts it in the list twice.
         */
        public Builder addStatus(CartableStatus status) {
            // the list is only created by the copying constructor
            if (this.status == null) {
                this.status = new ArrayList<>();
            }
            this.status.add(status);
            return this;
        }

        /**
         * Removes only the first equal element, e.g. [A, B, A] minus A becomes [B, A]; a null list
         * or an absent value leaves the builder unchanged.
         */
        public Builder removeStatus(CartableStatus status) {
            if (this.status != null && this.status.contains(status)) {
                this.status.remove(this.status.indexOf(status));
            }
            return this;
        }

        @Override
        public GetCartablesRequest build() {
            return new GetCartablesRequest(this);
        }
    }
}
