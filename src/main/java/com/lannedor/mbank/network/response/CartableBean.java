/*
 * One cartable item as Gson reads it: amount, comments, status, expiry, source deposit and an
 * optional nested detail bean. Every field is exposed, so writing the bean back out through a Gson
 * that skips non-@Expose fields keeps all of them.
 */
package com.lannedor.mbank.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lannedor.mbank.enums.CartableStatus;

/**
 * A cartable (kartabl) item. Not a BaseResponse: it is also stored as JSON in Cartable.extraData.
 */
public class CartableBean {
    /**
     * The JSON key is "kartabl_id", while the Java name is cartableId; changing the annotation
     * breaks both reading replies and reading stored JSON.
     */
    @SerializedName("kartabl_id")
    @Expose
    private String cartableId;
    @SerializedName("amount")
    @Expose
    private long amount;
    @SerializedName("source_comment")
    @Expose
    private String sourceComment;
    @SerializedName("status")
    @Expose
    private CartableStatus status;
    /**
     * A primitive long, so a missing key reads as 0.
     */
    @SerializedName("expiration_date")
    @Expose
    private long expirationDate;
    @SerializedName("source_deposit")
    @Expose
    private String sourceDeposit;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * This is null when the item has no detail object, so check it before reading from it.
     */
    @SerializedName("kartabl_detail_bean")
    @Expose
    private CartableDetailBean cartableDetailBean;

    public String getCartableId() {
        return cartableId;
    }

    public long getAmount() {
        return amount;
    }

    public String getSourceComment() {
        return sourceComment;
    }

    public CartableStatus getStatus() {
        return status;
    }

    public long getExpirationDate() {
        return expirationDate;
    }

    public String getSourceDeposit() {
        return sourceDeposit;
    }

    public String getDescription() {
        return description;
    }

    public CartableDetailBean getCartableDetailBean() {
        return cartableDetailBean;
    }
}
