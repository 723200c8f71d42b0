/*
 * Maps the numeric codes 0, 1 and 2 to three account states, and getCode turns a state back into
 * its code.
 */
package com.lannedor.mbank.enums;

public enum AccountStatus {
    DEPOSIT_CARD(0),
    DEPOSIT_ONLY(1),
    EMPTY(2),
    ;

    private int code;

    AccountStatus(int code) {
        this.code = code;

    }

    /**
     * This is an instance method, so it is reached through any constant. The result depends only
     * on code, and any value outside 0–2 returns null.
     */
    public AccountStatus getAccountStatus(int code) {
        AccountStatus accountStatus = null;
        switch (code) {
            case 0:
                accountStatus = DEPOSIT_CARD;
                break;
            case 1:
                accountStatus = DEPOSIT_ONLY;
                break;
            case 2:
                accountStatus = EMPTY;
                break;
        }
        return accountStatus;
    }

    public int getCode() {
        return code;
    }
}
