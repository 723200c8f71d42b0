/*
 * Names six account kinds with codes 0–5, and classifies either a numeric code or a raw account
 * string into one of them.
 */
package com.lannedor.mbank.enums;

import com.lannedor.mbank.common.BankInfoManager;

public enum AccountType {
    DEPOSIT(0),
    CARD(1),
    IBAN(2),
    CARD_SHETAB(3),
    INS_TRANSFER(4),
    UNKNOWN(5);

    private int code;


    AccountType(int code) {
        this.code = code;
    }

    /**
     * Codes outside 0–5 return null, not UNKNOWN.
     */
    public static AccountType getAccountType(int code) {
        AccountType accountType = null;
        switch (code) {
            case 0:
                accountType = DEPOSIT;
                break;
            case 1:
                accountType = CARD;
                break;
            case 2:
                accountType = IBAN;
                break;
            case 3:
                accountType = CARD_SHETAB;
                break;
            case 4:
                accountType = INS_TRANSFER;
                break;

            case 5:
                accountType = UNKNOWN;
                break;
        }
        return accountType;
    }

    /**
     * The checks run in order. Any hyphen gives DEPOSIT. Exactly 16 characters gives CARD_SHETAB
     * or CARD, as the BankInfoManager singleton decides. More than 16 gives IBAN, and anything
     * shorter gives INS_TRANSFER. So a 24-character string without a hyphen is IBAN. UNKNOWN is
     * never returned, and a null target throws NullPointerException.
     */
    public static AccountType getAccountType(String target) {
        return target.contains("-") ? DEPOSIT :
                target.length() == 16 ? (
                        BankInfoManager.getInstance().isShetabCard(target) ? CARD_SHETAB : CARD) :
                        target.length() > 16 ? IBAN : INS_TRANSFER;
    }

    public int getCode() {
        return code;
    }
}
