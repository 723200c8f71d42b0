package com.lannedor.mbank.common;

/**
 * A bank: its id (the 3-digit bank code of its Sheba numbers, "0" for an unknown bank), its
 * Persian name, and its logo and name art.
 */
public class BankBean {
    private final String bankId;
    private final String persianName;
    private final int logoImage;
    private final int nameImage;

    public BankBean(String bankId, String persianName, int logoImage, int nameImage) {
        this.bankId = bankId;
        this.persianName = persianName;
        this.logoImage = logoImage;
        this.nameImage = nameImage;
    }

    public String getBankId() {
        return bankId;
    }

    public String getPersianName() {
        return persianName;
    }

    public int getLogoImage() {
        return logoImage;
    }

    public int getNameImage() {
        return nameImage;
    }
}
