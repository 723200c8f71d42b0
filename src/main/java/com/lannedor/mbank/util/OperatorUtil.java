/*
 * Converts between three forms of operator identity: int constants, lowercase string keys and
 * vendor id strings. It also maps keys to display names, drawables, colors, USSD prefixes and
 * internet category ids. Most lookups fall back to Irancell for an unknown key;
 * getOperatorAmazingName and getOperatorRadioBtnSelector use their own fallbacks. The operator can
 * also be guessed from the network operator name or from a phone number's prefix.
 */
package com.lannedor.mbank.util;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.lannedor.mbank.R;

import java.util.Locale;

public class OperatorUtil {
    /**
     * Int codes returned by both operator detectors; getOperator(int) turns them into the string
     * keys below.
     */
    public static final int OPERATOR_IRANCELL = 0;
    public static final int OPERATOR_HAMRAH_AVAL = 1;
    public static final int OPERATOR_RIGHTEL = 2;
    public static final int OPERATOR_TALIA = 3;

    public static final String SIM_TYPE_PREPAID = "prepaid";
    public static final String SIM_TYPE_POSTPAID = "postpaid";
    public static final String SIM_TYPE_TD_LTE = "td_lte";

    /**
     * String keys used by every lookup below; passing null to any switch on them throws
     * NullPointerException.
     */
    public static final String IRANCELL = "irancell";
    public static final String HAMRAH_AVAL = "hamrah_aval";
    public static final String RIGHTEL = "rightel";
    public static final String TALIA = "talia";

    /**
     * An unknown key shows the Irancell name.
     */
    public static String getOperatorName(Context context, String carrier) {
        switch (carrier) {
            case IRANCELL:
                return context.getString(R.string.irancell);
            case HAMRAH_AVAL:
                return context.getString(R.string.hamrah_aval);
            case RIGHTEL:
                return context.getString(R.string.rightel);
            case TALIA:
                return context.getString(R.string.talia);
            default:
                return context.getString(R.string.irancell);
        }
    }

    /**
     * An unknown SIM type shows the prepaid name.
     */
    public static String getSimTypeName(Context context, String simType) {
        switch (simType) {
            case SIM_TYPE_PREPAID:
                return context.getString(R.string.prepaid);
            case SIM_TYPE_POSTPAID:
                return context.getString(R.string.postpaid);
            case SIM_TYPE_TD_LTE:
                return context.getString(R.string.td_lte);
            default:
                return context.getString(R.string.prepaid);
        }
    }

    public static String getOperator(int carrier) {
        switch (carrier) {
            case OPERATOR_HAMRAH_AVAL:
                return HAMRAH_AVAL;
            case OPERATOR_IRANCELL:
                return IRANCELL;
            case OPERATOR_RIGHTEL:
                return RIGHTEL;
            case OPERATOR_TALIA:
                return TALIA;
            default:
                return IRANCELL;
        }
    }

    /**
     * Drawable for the operator symbol; an unknown key gets Irancell's.
     */
    public static int getOperatorSymbol(String carrier) {

        switch (carrier) {
            case IRANCELL:
                return R.drawable.irancell;
            case HAMRAH_AVAL:
                return R.drawable.hamrah_aval;
            case RIGHTEL:
                return R.drawable.rightel;
            case TALIA:
                return R.drawable.talia;
            default:
                return R.drawable.irancell;
        }
    }

    public static int getOperatorLogo(String carrier) {

        switch (carrier) {
            case IRANCELL:
                return R.drawable.irancell_circle_logo;
            case HAMRAH_AVAL:
                return R.drawable.mci_circle_logo;
            case RIGHTEL:
                return R.drawable.rightel_circle_logo;
            case TALIA:
                return R.drawable.talia_circle_logo;
            default:
                return R.drawable.irancell_circle_logo;
        }
    }

    /**
     * getOperatorFromVendor is this method's inverse; both default to Irancell, so vendor "9"
     * becomes "irancell" and maps back to "2".
     */
    public static String getOperatorVendorId(String carrier) {
        switch (carrier) {
            case IRANCELL:
                return "2";
            case HAMRAH_AVAL:
                return "1";
            case RIGHTEL:
                return "3";
            case TALIA:
                return "4";
            default:
                return "2";
        }
    }

    public static String getOperatorFromVendor(String vendorId) {
        switch (vendorId) {
            case "2":
                return IRANCELL;
            case "1":
                return HAMRAH_AVAL;
            case "3":
                return RIGHTEL;
            case "4":
                return TALIA;
            default:
                return IRANCELL;
        }
    }

    /**
     * Main color resource per operator; getOperatorHeaderColor gives the lighter header shade with
     * the same fallback.
     */
    public static int getOperatorColor(String type) {
        switch (type) {
            case IRANCELL:
                return R.color.irancell_yellow;
            case HAMRAH_AVAL:
                return R.color.hamrah_aval;
            case RIGHTEL:
                return R.color.rightel;
            case TALIA:
                return R.color.talia;
            default:
                return R.color.irancell_yellow;
        }
    }

    public static int getOperatorHeaderColor(String type) {
        switch (type) {
            case IRANCELL:
                return R.color.irancell_yellow_light_header;
            case HAMRAH_AVAL:
                return R.color.hamrah_aval_light_header;
            case RIGHTEL:
                return R.color.rightel_light_header;
            case TALIA:
                return R.color.talia_light_header;
            default:
                return R.color.irancell_yellow_light_header;
        }
    }

    /**
     * The name is lowercased with a fixed locale so matching does not depend on the device
     * language. "irancell" gives 0, "mci" gives 1 and "rightel" gives 2. Any other name, including
     * an empty one, gives Talia. Only a missing TelephonyManager gives Irancell.
     */
    public static int getOperator(Context context) {
        TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tel != null) {
            String networkOperator = tel.getNetworkOperatorName();

            if (networkOperator.toLowerCase(Locale.UK).contains(IRANCELL))
                return OPERATOR_IRANCELL;
            else if (networkOperator.toLowerCase(Locale.UK).contains("mci"))
                return OPERATOR_HAMRAH_AVAL;
            else if (networkOperator.toLowerCase(Locale.UK).contains("rightel"))
                return OPERATOR_RIGHTEL;
            else
                return OPERATOR_TALIA;
        }
        return OPERATOR_IRANCELL;
    }

    /**
     * Dashes are removed, and a "+98" or "98" prefix becomes "0": "+98-912-1234567" becomes
     * "09121234567", which is Hamrah Aval. "0932" is checked before the wider "093" Irancell rule.
     * A prefix with no match returns selected unchanged.
     */
    public static int getOperatorFromNumber(String number, int selected) {
        if (number.contains("-"))
            number = number.replace("-", "");
        if (number.startsWith("+98")) {
            number = number.substring(3);
            number = "0" + number;
        }
        if (number.startsWith("98")) {
            number = number.substring(2);
            number = "0" + number;
        }

        if (number.startsWith("091")) {
            selected = OPERATOR_HAMRAH_AVAL;
        } else if (number.startsWith("093")) {
            if (number.startsWith("0932"))
                selected = OPERATOR_TALIA;
            else
                selected = OPERATOR_IRANCELL;
        } else if (number.startsWith("090")) {
            selected = OPERATOR_IRANCELL;
        } else if (number.startsWith("092")) {
            selected = OPERATOR_RIGHTEL;
        }

        return selected;
    }

    public static String usePin(Context context, String pinCode, String operator, boolean isAmazing) {
        // Uri.encode turns '#' into "%23", so the string can go into a dial URI.
        String escapedHashTag = Uri.encode("#");
        String ussdCode = "";
        // For example, Irancell with pin 1234 and not amazing gives "*141*1234%23". Hamrah Aval
        // puts an encoded '#' right after the star, as in "*140*%231234%23". Talia in amazing
        // mode, and unknown operators, get no prefix, leaving just "1234%23".
        switch (operator) {
            case IRANCELL:
                ussdCode = isAmazing ? "*144" + "*" : "*141" + "*";
                break;
            case HAMRAH_AVAL:
                ussdCode = isAmazing ? "*142" + "*" + escapedHashTag : "*140" + "*" + escapedHashTag;
                break;
            case RIGHTEL:
                ussdCode = isAmazing ? "*145" + "*" : "*141" + "*";
                break;
            case TALIA:
                ussdCode = isAmazing ? "" : "*140" + "*";
                break;
        }
        String ussd = ussdCode + pinCode + escapedHashTag;
        return ussd;
    }

    /**
     * Talia gets an empty name, and an unknown key gets the generic amazing pin-charge name
     * instead of Irancell's.
     */
    public static String getOperatorAmazingName(Context context, String operator) {
        switch (operator) {
            case IRANCELL:
                return context.getString(R.string.amazing_irancell);
            case HAMRAH_AVAL:
                return context.getString(R.string.amazing_hamrah_aval);
            case RIGHTEL:
                return context.getString(R.string.amazing_rightel);
            case TALIA:
                return "";
            default:
                return context.getString(R.string.amazing_pin_charge);
        }
    }

    /**
     * An unknown key gets the plain selector, not Irancell's.
     */
    public static int getOperatorRadioBtnSelector(String carrier) {
        switch (carrier) {
            case IRANCELL:
                return R.drawable.radio_button_selector_irancell;
            case HAMRAH_AVAL:
                return R.drawable.radio_button_selector_hamrah_aval;
            case RIGHTEL:
                return R.drawable.radio_button_selector_rightel;
            case TALIA:
                return R.drawable.radio_button_selector_talia;
            default:
                return R.drawable.radio_button_selector;
        }
    }

    /**
     * Only Irancell varies, with prepaid "3", postpaid "5" and TD-LTE "6". Every other carrier and
     * every unknown SIM type gives "3". A null carrier throws from equals.
     */
    public static String getInternetCategoryIdFromSimType(String carrier, String simType) {
        if (carrier.equals(IRANCELL)) {
            switch (simType) {
                case SIM_TYPE_PREPAID:
                    return "3";
                case SIM_TYPE_POSTPAID:
                    return "5";
                case SIM_TYPE_TD_LTE:
                    return "6";
                default:
                    return "3";
            }
        }
        return "3";
    }



}
