package com.lannedor.mbank.util;

/**
 * Check digits of Iranian bills. A bill id is [subscriber][company code 3][service type 1][check
 * 1]. A pay id is [amount / 1000][year 1][period 2][check 1][check 2], where the first check
 * covers the pay id's leading digits and the second covers the bill id followed by the pay id
 * without its last digit. Every check digit is mod 11 with weights 2..7 cycling from the right.
 */
public class BillValidationUtil {

    public static boolean isBillCodeValid(long billId) {
        String bill = String.valueOf(billId);
        if (billId <= 0 || bill.length() < 2)
            return false;
        return checkDigit(bill.substring(0, bill.length() - 1)) == bill.charAt(bill.length() - 1) - '0';
    }

    /**
     * The bill id must be valid too, since the second check digit covers it.
     */
    public static boolean isPayCodeValid(long billId, long payId) {
        String pay = String.valueOf(payId);
        if (payId <= 0 || pay.length() < 6 || !isBillCodeValid(billId))
            return false;
        int length = pay.length();
        return checkDigit(pay.substring(0, length - 2)) == pay.charAt(length - 2) - '0'
                && checkDigit(String.valueOf(billId) + pay.substring(0, length - 1)) == pay.charAt(length - 1) - '0';
    }

    /**
     * A remainder of 0 or 1 gives 0, anything else 11 minus the remainder.
     */
    static int checkDigit(String digits) {
        int sum = 0;
        int weight = 2;
        for (int i = digits.length() - 1; i >= 0; i--) {
            sum += (digits.charAt(i) - '0') * weight;
            weight = weight == 7 ? 2 : weight + 1;
        }
        int remainder = sum % 11;
        return remainder < 2 ? 0 : 11 - remainder;
    }
}
