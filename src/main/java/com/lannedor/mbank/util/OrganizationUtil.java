package com.lannedor.mbank.util;

import android.content.Context;

import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.BillType;

/**
 * The organisation of a bill is its service type digit, the one before the check digit: 1 water,
 * 2 electricity, 3 gas, 4 fixed line, 5 mobile, 6 municipality, 8 tax, 9 traffic fines. Ids too
 * short to hold it, or holding another digit, are unknown.
 */
public class OrganizationUtil {

    private static int getServiceType(String billId) {
        if (billId == null || billId.length() < 2)
            return 0;
        int digit = Character.digit(billId.charAt(billId.length() - 2), 10);
        return digit < 0 ? 0 : digit;
    }

    /**
     * Name from R.array.util_bill_organs, indexed by the service type digit.
     */
    public static String getOrganFromBillId(Context context, String billId) {
        return context.getResources().getStringArray(R.array.util_bill_organs)[getServiceType(billId)];
    }

    /**
     * Fixed and mobile lines are both TELEPHONE; municipality, tax and fines are UNKNOWN.
     */
    public static BillType getBillType(String billId) {
        switch (getServiceType(billId)) {
            case 1:
                return BillType.WATER;
            case 2:
                return BillType.ELECTRIC;
            case 3:
                return BillType.GAS;
            case 4:
            case 5:
                return BillType.TELEPHONE;
            default:
                return BillType.UNKNOWN;
        }
    }

    public static int getOrganIconId(String billId) {
        switch (getBillType(billId)) {
            case WATER:
                return R.drawable.util_organ_water;
            case ELECTRIC:
                return R.drawable.util_organ_electric;
            case GAS:
                return R.drawable.util_organ_gas;
            case TELEPHONE:
                return R.drawable.util_organ_telephone;
            default:
                return getUnknownOrganIconId();
        }
    }

    public static int getUnknownOrganIconId() {
        return R.drawable.bill;
    }
}
