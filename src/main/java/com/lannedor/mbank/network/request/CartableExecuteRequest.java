/*
 * Request to execute one cartable entry by id, sent as kartabl_id with a note beside the
 * BaseRequest fields. Its shape matches the cancel request, and only Builder.build() can create
 * it.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableExecuteRequest extends BaseRequest {
    @SerializedName("kartabl_id")
    @Expose
    private String cartableId;
    @SerializedName("note")
    @Expose
    private String note;

    /**
     * Copies both builder fields through their setters after the base constructor has taken the
     * inherited part.
     */
    private CartableExecuteRequest(Builder builder) {
        super(builder);
        setCartableId(builder.cartableId);
        setNote(builder.note);
    }

    public String getCartableId() {
        return cartableId;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public static final class Builder extends BaseRequest.Builder {
        private String cartableId;
        private String note;

        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }


        public Builder cartableId(String val) {
            cartableId = val;
            return this;
        }

        public Builder note(String val) {
            note = val;
            return this;
        }

        /**
         * Neither cartableId nor note is checked, so unset values reach the request as null.
         */
        public CartableExecuteRequest build() {
            return new CartableExecuteRequest(this);
        }
    }
}
