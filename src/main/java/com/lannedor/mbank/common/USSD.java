/*
 * Plain holder for one USSD shortcut, filled through setters with no checks, so each field stays
 * null until it is set.
 */
package com.lannedor.mbank.common;

/**
 * One USSD shortcut. The code is stored without its trailing '#'.
 */
public class USSD {
    private String id;
    private String description;
    private String ussdCode;

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUssdCode() {
        return ussdCode;
    }

    public void setUssdCode(String ussdCode) {
        this.ussdCode = ussdCode;
    }
}
