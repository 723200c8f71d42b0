/*
 * Request to cancel one cartable entry, sending its id under the JSON key kartabl_id plus a note.
 * It shares the BaseRequest part and is built only through Builder.
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableCancelRequest extends BaseRequest {
    /**
     * The wire key kartabl_id differs from the field name, so the annotation, not the field, fixes
     * the JSON name.
     */
    @SerializedName("kartabl_id")
    @Expose
    private String cartableId;
    @SerializedName("note")
    @Expose
    private String note;

    private CartableCancelRequest(Builder builder) {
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

        /**
         * Builds on an existing base builder, so the inherited part is whatever the
         * BaseRequest.Builder constructor takes from it.
         */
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

        public CartableCancelRequest build() {
            return new CartableCancelRequest(this);
        }
    }
}
