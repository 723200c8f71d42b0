/*
 * Request to act on one cartable entry. The entry id goes out under the JSON key kartabl_id,
 * together with an action string and a note. The private constructor copies the three builder
 * fields, so instances come only from Builder.build().
 */
package com.lannedor.mbank.network.request;

import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CartableApproveRequest extends BaseRequest {

    /**
     * The Java name differs from the wire key, so renaming this field leaves the JSON unchanged,
     * while changing the annotation changes what the server receives.
     */
    @SerializedName("kartabl_id")
    @Expose
    private String cartableId;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("note")
    @Expose
    private String note;

    private CartableApproveRequest(Builder builder) {
        super(builder);
        setCartableId(builder.cartableId);
        setAction(builder.action);
        setNote(builder.note);
    }

    public String getCartableId() {
        return cartableId;
    }

    public void setCartableId(String cartableId) {
        this.cartableId = cartableId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    public static final class Builder extends BaseRequest.Builder {
        private String cartableId;
        private String action;
        private String note;

        /**
         * Starts without a base builder, so the base part holds only what the BaseRequest.Builder
         * no-argument constructor sets.
         */
        public Builder() {
        }

        public Builder(BaseRequest.Builder builder) {
            super(builder);
        }


        public Builder cartableId(String val) {
            cartableId = val;
            return this;
        }

        public Builder action(String val) {
            action = val;
            return this;
        }

        public Builder note(String val) {
            note = val;
            return this;
        }

        public CartableApproveRequest build() {
            return new CartableApproveRequest(this);
        }
    }
}
