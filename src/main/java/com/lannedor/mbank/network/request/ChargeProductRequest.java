package com.lannedor.mbank.network.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the charge server for the products of one vendor (operator) and category; it has no auth.
 */
public class ChargeProductRequest {

    @SerializedName("product_type_id")
    @Expose
    private String productTypeId;
    @SerializedName("vendor_id")
    @Expose
    private String vendorId;
    @SerializedName("category_id")
    @Expose
    private String categoryId;

    public void setProductTypeId(String productTypeId) {
        this.productTypeId = productTypeId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
