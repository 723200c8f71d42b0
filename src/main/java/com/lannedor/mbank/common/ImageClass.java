package com.lannedor.mbank.common;

import com.lannedor.mbank.databaseModel.People;

/**
 * A picture given either as a drawable id or as an address (a file path or URI). An address
 * wins over the drawable when both are set; null, "" and People.EMPTY_PATH_IMAGE are no address.
 */
public class ImageClass {
    private int resId;
    private String address;

    public ImageClass(int resId) {
        this.resId = resId;
    }

    public ImageClass(String address) {
        this.address = address;
    }

    public boolean isAddressSet() {
        return address != null && !address.isEmpty() && !People.EMPTY_PATH_IMAGE.equals(address);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isImageResSet() {
        return resId != 0;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
