/*
 * Request for the details of one cartable entry, whose id is sent under the JSON key kartabl_id
 * alongside the BaseRequest fields. The constructor is private, so instances come only from
 * Builder.build(), which copies cartableId.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableDetailRequest extends BaseRequest {
    @SerializedName("kartabl_id")
    @Expose
    private String cartableId;

    private CartableDetailRequest(Builder builder) {
        super(builder);
        setCartableId(builder.cartableId);
    }


    public String getCartableId() {
        return cartableId;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String cartableId;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }


        /**
         * If this is never called, the id is left null and build() still succeeds, since nothing
         * here checks it.
         */
        public Builder cartableId(String val) {
            cartableId = val;
            return this;
        }

        public CartableDetailRequest build() {
            return new CartableDetailRequest(this);
        }
    }
}
