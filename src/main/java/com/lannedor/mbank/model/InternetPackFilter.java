/*
 * Plain bean holding min and max integer pairs for period, volume and price, plus a gift mode.
 * Each setter stores its value unchanged, with no range check and no check that a min stays at or
 * below its max.
 */
package com.lannedor.mbank.model;

/**
 * The internet-package filter the user chose for an operator, saved as JSON in shared preferences.
 * giftMode is the ordinal of InternetPackageFilterFragment's gift mode.
 */
public class InternetPackFilter {
    /**
     * A bound that is never set reads as 0, the int default, so a stored 0 looks the same as a
     * bound the user never chose.
     */
    private int minPeriod;
    private int maxPeriod;
    private int minVolume;
    private int maxVolume;
    private int minPrice;
    private int maxPrice;
    /**
     * Kept as a plain int, so reading it back means indexing the enum's values() with this number;
     * reordering that enum changes what a saved filter means.
     */
    private int giftMode;

    public int getMinPeriod() {
        return minPeriod;
    }

    public void setMinPeriod(int minPeriod) {
        this.minPeriod = minPeriod;
    }

    public int getMaxPeriod() {
        return maxPeriod;
    }

    public void setMaxPeriod(int maxPeriod) {
        this.maxPeriod = maxPeriod;
    }

    public int getMinVolume() {
        return minVolume;
    }

    public void setMinVolume(int minVolume) {
        this.minVolume = minVolume;
    }

    public int getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(int maxVolume) {
        this.maxVolume = maxVolume;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getGiftMode() {
        return giftMode;
    }

    public void setGiftMode(int giftMode) {
        this.giftMode = giftMode;
    }
}
