/*
 * Wraps the single id returned under the kartabl_id key, with a plain setter and a chaining
 * withCartableId that sets it and returns this.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableTransferResponse{

    @SerializedName("kartabl_id")
    @Expose
    private String CartableId;

    public CartableTransferResponse() {
    }

    public CartableTransferResponse(String CartableId) {
        this.CartableId = CartableId;
    }

    public String getCartableId() {
        return CartableId;
    }

    public void setCartableId(String CartableId) {
        this.CartableId = CartableId;
    }

    /**
     * Returns this instance, not a copy, so chained calls change the same object.
     */
    public CartableTransferResponse withCartableId(String CartableId) {
        this.CartableId = CartableId;
        return this;
    }

}
