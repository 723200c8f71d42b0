package com.lannedor.mbank.common;

import com.lannedor.mbank.network.response.ChargeProductResponse;

/**
 * One row of a product list: type 1 header, 2 internet card, 3 more button, 4 charge card,
 * 5 hidden header. Header rows carry a type name and no product.
 */
public class AllInternetProduct {
    private ChargeProductResponse.Products product;
    private int type;
    private String typeName;

    public ChargeProductResponse.Products getProduct() {
        return product;
    }

    public void setProduct(ChargeProductResponse.Products product) {
        this.product = product;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
