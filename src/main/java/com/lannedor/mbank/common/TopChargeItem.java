/*
 * Mutable holder for one charge shortcut. Callers fill it through setters and read it back through
 * getters. There is no validation and no derived value, so every field stays 0, false or null
 * until it is set.
 */
package com.lannedor.mbank.common;

import android.net.Uri;

/**
 * One entry of the quick-charge strip: a recent top-up or internet package (type as in
 * TopThreeChargeView.VIEW_TYPES), or the user's own number.
 */
public class TopChargeItem {
    private int type;
    private long amount;
    /**
     * The number is stored exactly as given; nothing here formats or normalises it.
     */
    private String phoneNumber;
    private String name;
    private Uri imageUri;
    private String productId;
    private String vendorId;
    private String operator;
    private boolean amazing;
    /**
     * This view state is kept on the item itself, and nothing here limits selection to one item,
     * so a list holding several items must clear the others itself.
     */
    private boolean selected;
    private String chargeDetail;
    private String internetPkgTraffic;
    private String simType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public boolean isAmazing() {
        return amazing;
    }

    public void setAmazing(boolean amazing) {
        this.amazing = amazing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getChargeDetail() {
        return chargeDetail;
    }

    public void setChargeDetail(String chargeDetail) {
        this.chargeDetail = chargeDetail;
    }

    public void setInternetPkgTraffic(String internetPkgTraffic) {
        this.internetPkgTraffic = internetPkgTraffic;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }
}
