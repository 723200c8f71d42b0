/*
 * Defines the states a cartable request can be in, each holding its own name as its value, and
 * converts between that text, the constants and localized labels. Parsing and display both switch
 * on the private *_VAR strings, which must match the value strings exactly, because a switch on a
 * String compares with equals. Unrecognised text falls back to EXPIRED in both directions. A new
 * state therefore needs a case in both switches, or it will be parsed and shown as expired.
 */
package com.lannedor.mbank.enums;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;

// Enum CartableStatus - এটি একটি enum ক্লাস যা কার্টেবল অনুরোধের বিভিন্ন স্টেটাস অবস্থার জন্য ব্যবহৃত হয়।
public enum CartableStatus {
    /**
     * Each constructor argument equals the constant's own name, so name() and value hold the same
     * text.
     */
    WAITING_OR_CREATED("WAITING_OR_CREATED"),
    CANCELLED("CANCELLED"),
    APPROVED("APPROVED"),
    DENIED("DENIED"),
    EXECUTE_ORDERED("EXECUTE_ORDERED"),
    IN_PROGRESS("IN_PROGRESS"),
    SUCCESSFUL("SUCCESSFUL"),
    UNSUCCESSFUL("UNSUCCESSFUL"),
    EXPIRED("EXPIRED");

    // switch-এ ব্যবহৃত স্ট্রিং ভ্যালুগুলো।
    private static final String APPROVED_VAR = "APPROVED";
    /**
     * Case labels must be compile-time constants, so these literals repeat the enum values instead
     * of reading each constant's value field.
     */
    private static final String CANCELLED_VAR = "CANCELLED";
    private static final String DENIED_VAR = "DENIED";
    private static final String EXECUTE_ORDERED_VAR = "EXECUTE_ORDERED";
    private static final String EXPIRED_VAR = "EXPIRED";
    private static final String IN_PROGRESS_VAR = "IN_PROGRESS";
    private static final String SUCCESSFUL_VAR = "SUCCESSFUL";
    private static final String UNSUCCESSFUL_VAR = "UNSUCCESSFUL";
    private static final String WAITING_OR_CREATED_VAR = "WAITING_OR_CREATED";

    /**
     * Set once in the constructor. toString switches on it to pick the label.
     */
    private String value;

    CartableStatus(String value) {
        this.value = value;
    }

    // getCartableStatusByValue স্ট্যাটিক মেথড - এটি একটি স্ট্রিং প্যারামিটারের উপর ভিত্তি করে একটি CartableStatus enum ধারণকারী মান ফেরত দেয়; অচেনা মানে EXPIRED।
    public static CartableStatus getCartableStatusByValue(String name) {
        CartableStatus cartableStatus;
        // name must not be null, since a switch on a null String throws NullPointerException.
        // Matching is case-sensitive, so "approved" or "PENDING" falls to the default and yields
        // EXPIRED.
        switch (name) {
            case WAITING_OR_CREATED_VAR:
                cartableStatus = WAITING_OR_CREATED;
                break;
            case CANCELLED_VAR:
                cartableStatus = CANCELLED;
                break;
            case APPROVED_VAR:
                cartableStatus = APPROVED;
                break;
            case DENIED_VAR:
                cartableStatus = DENIED;
                break;
            case EXECUTE_ORDERED_VAR:
                cartableStatus = EXECUTE_ORDERED;
                break;
            case IN_PROGRESS_VAR:
                cartableStatus = IN_PROGRESS;
                break;
            case SUCCESSFUL_VAR:
                cartableStatus = SUCCESSFUL;
                break;
            case UNSUCCESSFUL_VAR:
                cartableStatus = UNSUCCESSFUL;
                break;
            case EXPIRED_VAR:
                cartableStatus = EXPIRED;
                break;
            default:
                cartableStatus = EXPIRED;
        }
        return cartableStatus;
    }

    // toString মেথড - এটি `CartableStatus` enum মানের প্রদর্শনযোগ্য স্ট্রিং রিসোর্স থেকে ফেরত দেয়।
    @Override
    public String toString() {
        String cartableStatus;
        // value is set only from the constant list, where every entry uses one of the nine _VAR
        // strings. The default branch is therefore reached only if a constant is added without a
        // matching case.
        switch (value) {
            case WAITING_OR_CREATED_VAR:
                // Each label is fetched from the static MBankApplication.appContext on every call,
                // so the text follows the current string resources and needs that context to be
                // set.
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_waiting_or_create);
                break;
            case CANCELLED_VAR:
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_cancelled);
                break;
            case APPROVED_VAR:
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_approved);
                break;
            case DENIED_VAR:
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_denied);
                break;
            case EXECUTE_ORDERED_VAR:
                // The resource name cartable_executed differs from the constant name,
                // EXECUTE_ORDERED.
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_executed);
                break;
            case IN_PROGRESS_VAR:
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_in_progress);
                break;
            case SUCCESSFUL_VAR:
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_successful);
                break;
            case UNSUCCESSFUL_VAR:
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_unsuccessful);
                break;
            case EXPIRED_VAR:
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_expired);
                break;
            default:
                cartableStatus = MBankApplication.appContext.getString(R.string.cartable_expired);
        }
        return cartableStatus;
    }
}
