/*
 * Lists request actions, each holding its upper-case name as its value. It converts
 * case-insensitive text to constants and constants to localized labels from cartable_* string
 * resources.
 */
package com.lannedor.mbank.enums;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

public enum Action {
    CREATE("CREATE"),
    APPROVE("APPROVE"),
    DENY("DENY"),
    CANCEL("CANCEL"),
    EXECUTE("EXECUTE"),
    NO_ACTION("NO_ACTION");

    private String value;

    Action(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares val against each value in declaration order, ignoring case, so "approve" gives
     * APPROVE. Unmatched text returns null, and so does a null val, because equalsIgnoreCase
     * returns false for null.
     */
    public static Action getByValue(String val) {
        return CREATE.value.equalsIgnoreCase(val) ? CREATE :
                APPROVE.value.equalsIgnoreCase(val) ? APPROVE :
                        DENY.value.equalsIgnoreCase(val) ? DENY :
                                CANCEL.value.equalsIgnoreCase(val) ? CANCEL :
                                        EXECUTE.value.equalsIgnoreCase(val) ? EXECUTE :
                                                NO_ACTION.value.equalsIgnoreCase(val) ? NO_ACTION : null;
    }

    @Override
    public String toString() {
        // Reads the label through the static MBankApplication.appContext at call time, so that
        // context must be available before any action is displayed. NO_ACTION has no resource here
        // and shows "---".
        return value.equalsIgnoreCase(CREATE.getValue()) ? MBankApplication.appContext.getString(R.string.cartable_create) :
                value.equalsIgnoreCase(APPROVE.getValue()) ? MBankApplication.appContext.getString(R.string.cartable_approve) :
                        value.equalsIgnoreCase(DENY.getValue()) ? MBankApplication.appContext.getString(R.string.cartable_deny) :
                                value.equalsIgnoreCase(CANCEL.getValue()) ? MBankApplication.appContext.getString(R.string.cartable_cancel) :
                                        value.equalsIgnoreCase(EXECUTE.getValue()) ? MBankApplication.appContext.getString(R.string.cartable_execute) :
                                        "---";
    }
}
