package com.lannedor.mbank.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.BankBean;
import com.lannedor.mbank.common.BankInfoManager;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.enums.ChequeStatus;
import com.lannedor.mbank.enums.NotificationType;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.enums.TransferChequeStatus;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * Amounts are stored and sent in rial. In toman mode (SettingManager.isUseToman) they are shown
 * divided by 10 and typed amounts are read back multiplied by 10.
 */
public class StringUtil {

    private static Context context() {
        return MBankApplication.appContext;
    }

    /**
     * Grouped amount followed by the currency word (toman or rial, from the setting), the word
     * drawn smaller. The sign is kept.
     */
    public static SpannableString getFormatAmount(long amount) {
        return getFormatAmount(amount, true);
    }

    /**
     * With showCurrency false only the grouped number is returned.
     */
    public static SpannableString getFormatAmount(long amount, boolean showCurrency) {
        boolean toman = SettingManager.getInstance().isUseToman();
        String number = formatDecimalNumber(toman ? amount / 10 : amount);
        if (!showCurrency)
            return new SpannableString(number);
        SpannableString text = new SpannableString(number + " " + context().getString(toman ? R.string.toman : R.string.rial));
        text.setSpan(new RelativeSizeSpan(0.75f), number.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * The text is read with getLongNumber's digit rules but without the toman conversion, so it
     * is taken as rial.
     */
    public static SpannableString getFormatAmount(String amount) {
        return getFormatAmount(parseLong(amount));
    }

    /**
     * Comma-grouped, e.g. 1250000 gives "1,250,000".
     */
    public static String formatDecimalNumber(long number) {
        return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    /**
     * Reads an amount typed in a CurrencyTextWatcher field ("1,250,000", Persian digits allowed;
     * every non-digit but a leading minus is dropped) and returns it in rial: in toman mode the
     * number is multiplied by 10. Empty or unreadable text gives 0.
     */
    public static long getLongNumber(String text) {
        long number = parseLong(text);
        return SettingManager.getInstance().isUseToman() ? number * 10 : number;
    }

    private static long parseLong(String text) {
        if (text == null)
            return 0;
        String digits = convertToEnglishNumbers(text.trim()).replaceAll("[^0-9]", "");
        if (digits.length() == 0)
            return 0;
        try {
            long number = Long.parseLong(digits);
            return text.trim().startsWith("-") ? -number : number;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Persian (U+06F0..U+06F9) and Arabic-Indic (U+0660..U+0669) digits become ASCII digits; any
     * other character is kept. null stays null.
     */
    public static String convertToEnglishNumbers(String text) {
        if (text == null)
            return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '\u06F0' && chars[i] <= '\u06F9')
                chars[i] = (char) ('0' + chars[i] - '\u06F0');
            else if (chars[i] >= '\u0660' && chars[i] <= '\u0669')
                chars[i] = (char) ('0' + chars[i] - '\u0660');
        }
        return new String(chars);
    }

    public static String arabicToDecimal(String number) {
        return convertToEnglishNumbers(number);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text, the form SettingManager stores the app password in.
     */
    public static String encryptByMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format(Locale.US, "%02x", b & 0xFF));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNullOrEmptyString(String text) {
        return text == null || text.length() == 0;
    }

    public static String getDigitCountError(int count) {
        return context().getString(R.string.util_digit_count_error, count);
    }

    /**
     * Left-pads a deposit number part with zeroes to length, e.g. ("12", 4) gives "0012". A longer
     * part is returned unchanged.
     */
    public static String addZeroesToDepositNumber(String part, int length) {
        StringBuilder builder = new StringBuilder(part);
        while (builder.length() < length)
            builder.insert(0, '0');
        return builder.toString();
    }

    /**
     * Drops a leading "IR" (any case) and spaces; null stays null.
     */
    public static String removeIRFromSheba(String sheba) {
        if (sheba == null)
            return null;
        String result = sheba.replace(" ", "");
        return result.toUpperCase(Locale.US).startsWith("IR") ? result.substring(2) : result;
    }

    /**
     * Accepts "IR" plus 24 digits or the 24 digits alone (spaces and Persian digits allowed) whose
     * ISO 7064 mod 97 check holds: the digits after the check digits, then "1827" for IR, then the
     * check digits, must leave 1 when divided by 97.
     */
    public static boolean isShebaValid(String sheba) {
        if (sheba == null)
            return false;
        String digits = removeIRFromSheba(convertToEnglishNumbers(sheba));
        if (!digits.matches("[0-9]{24}"))
            return false;
        String rearranged = digits.substring(2) + "1827" + digits.substring(0, 2);
        int remainder = 0;
        for (int i = 0; i < rearranged.length(); i++)
            remainder = (remainder * 10 + rearranged.charAt(i) - '0') % 97;
        return remainder == 1;
    }

    /**
     * True when the Sheba's bank is this app's bank (BankInfoManager.DEFAULT_BANK_ID).
     */
    public static boolean isForThisBank(String sheba) {
        BankBean bankBean = BankInfoManager.getInstance().getBankBeanByShebaId(getShebaId(sheba));
        return bankBean != null && BankInfoManager.DEFAULT_BANK_ID.equals(bankBean.getBankId());
    }

    /**
     * The 3-digit bank code of a Sheba, the digits after the 2 check digits: "IR060170000000..."
     * and "060170000000..." both give "017". Text too short gives "".
     */
    public static String getShebaId(String sheba) {
        String digits = removeIRFromSheba(sheba);
        return digits == null || digits.length() < 5 ? "" : digits.substring(2, 5);
    }

    /**
     * "1234-5678-9012-3456".
     */
    public static String getFormattedPan(String pan) {
        return group(pan, "-");
    }

    /**
     * "1234 5678 9012 3456", the clear form on the card views.
     */
    public static String getFormattedCardNumber(String pan) {
        return group(pan, " ");
    }

    /**
     * The card form with digits 7 to 12 hidden: "1234 56** **** 3456".
     */
    public static String getSecureFormattedCardNumber(String pan) {
        if (pan == null || pan.length() != 16)
            return getFormattedCardNumber(pan);
        return group(pan.substring(0, 6) + "******" + pan.substring(12), " ");
    }

    private static String group(String number, String separator) {
        if (number == null)
            return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number.length(); i += 4) {
            if (i > 0)
                builder.append(separator);
            builder.append(number, i, Math.min(i + 4, number.length()));
        }
        return builder.toString();
    }

    /**
     * Text for the share intent. For a card accOrCard is the PAN; for a deposit it is
     * "deposit,IR sheba" and both numbers are written on their own lines.
     */
    public static String getShareText(String accOrCard, boolean isCard) {
        if (isCard)
            return context().getString(R.string.util_share_card, getFormattedPan(accOrCard));
        String[] parts = accOrCard.split(",", 2);
        String text = context().getString(R.string.util_share_deposit, parts[0].trim());
        if (parts.length > 1 && parts[1].trim().length() > 0)
            text += "\n" + context().getString(R.string.util_share_sheba, parts[1].trim());
        return text;
    }

    /**
     * What a copied number puts on the clipboard: a 16-digit card in the dashed form the transfer
     * page recognises on paste, anything else unchanged.
     */
    public static String getDepositShareText(String number) {
        return number != null && number.matches("[0-9]{16}") ? getFormattedPan(number) : number;
    }

    /**
     * The card/transfer "destination_type": DEPOSIT for a deposit, PAN for any card, else the
     * type's name.
     */
    public static String getTargetTypeDestination(AccountType accountType) {
        switch (accountType) {
            case CARD:
            case CARD_SHETAB:
                return "PAN";
            default:
                return accountType.name();
        }
    }

    public static String getPayEventError(TransactionStatus status) {
        return context().getResources().getStringArray(R.array.util_pay_event_errors)[status.ordinal()];
    }

    /**
     * The server's term_type for a period, which is a Calendar field: MONTH (2) "MONTHLY",
     * WEEK_OF_MONTH (4) "WEEKLY", DATE (5, custom days) "DAILY".
     */
    public static String getPeriodName(int period) {
        switch (period) {
            case Calendar.MONTH:
                return "MONTHLY";
            case Calendar.WEEK_OF_MONTH:
                return "WEEKLY";
            default:
                return "DAILY";
        }
    }

    public static String getPeriodPersianName(int period) {
        switch (period) {
            case Calendar.MONTH:
                return context().getString(R.string.util_period_month);
            case Calendar.WEEK_OF_MONTH:
                return context().getString(R.string.util_period_week);
            default:
                return context().getString(R.string.util_period_day);
        }
    }

    /**
     * "<operation> was done", or "<operation> failed." followed by the error message if any.
     */
    public static CharSequence getSmsNotificationBody(SmsOperation operation, boolean success, String errorMsg) {
        String name = context().getResources().getStringArray(R.array.util_sms_operations)[operation.ordinal()];
        if (success)
            return context().getString(R.string.util_sms_success, name);
        return context().getString(R.string.util_sms_failed, name, errorMsg == null ? "" : errorMsg).trim();
    }

    public static CharSequence getTransactionNotificationBody(NotificationType notificationType) {
        return context().getResources().getStringArray(R.array.util_notification_bodies)[notificationType.ordinal()];
    }

    /**
     * traffic is in megabytes: 0 is unlimited, 1024 and up is shown in gigabytes ("1.5"), anything
     * below in megabytes. Text that is not a number is returned as it is.
     */
    public static String getTrafficTextForInternetPkg(Context context, String traffic) {
        int megabytes;
        try {
            megabytes = Integer.parseInt(convertToEnglishNumbers(traffic).trim());
        } catch (Exception e) {
            return traffic;
        }
        if (megabytes == 0)
            return context.getString(R.string.util_traffic_unlimited);
        if (megabytes < 1024)
            return context.getString(R.string.util_traffic_mb, String.valueOf(megabytes));
        return context.getString(R.string.util_traffic_gb, new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(megabytes / 1024.0));
    }

    public static String getCartableStatusName(CartableStatus status) {
        return status.toString();
    }

    public static String getChequeStatusName(ChequeStatus status) {
        return context().getResources().getStringArray(R.array.util_cheque_statuses)[status.ordinal()];
    }

    public static String getTransferChequeStatusName(TransferChequeStatus status) {
        return context().getResources().getStringArray(R.array.util_transfer_cheque_statuses)[status.ordinal()];
    }

    /**
     * A pay id ends with year (1), period (2) and two check digits; the digits before them are the
     * amount in thousands of rials. "1250016374" gives 12500000. Shorter ids give 0.
     */
    public static long getAmountFromPayId(String payId) {
        String id = convertToEnglishNumbers(payId).trim();
        if (id.length() <= 5)
            return 0;
        return parseLong(id.substring(0, id.length() - 5)) * 1000;
    }

    /**
     * Undoes Java-style escapes: \\uXXXX, \\n, \\t, \\r, \\", \\' and \\\\. Other text is kept.
     */
    public static String unescape(String text) {
        if (text == null)
            return null;
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 >= text.length()) {
                builder.append(c);
                continue;
            }
            char next = text.charAt(++i);
            if (next == 'u' && i + 4 < text.length() && text.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
                builder.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else if (next == 'n') {
                builder.append('\n');
            } else if (next == 't') {
                builder.append('\t');
            } else if (next == 'r') {
                builder.append('\r');
            } else {
                builder.append(next);
            }
        }
        return builder.toString();
    }
}
