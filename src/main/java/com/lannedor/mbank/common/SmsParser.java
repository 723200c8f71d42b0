/*
 * Scans the SMS inbox for messages from the bank's sender numbers that are newer than a stored
 * timestamp, hands each one to SmsResponseManager, and stores the newest timestamp seen.
 * saveTransaction turns one alert body into a saved history row.
 */
package com.lannedor.mbank.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.AccountType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.util.SharedPreferencesUtil;

/**
 * Reads the bank's SMS. Transaction alerts "<kind>,<account>,<amount>[,<description>]", with
 * kind خرید (shop), برداشت (withdraw) or واریز (deposit) and the amount in plain digits, become
 * history rows of type 6, 9 or 10 dated when the SMS arrived.
 */
public class SmsParser {

    /** Time of the newest bank SMS already read. */
    public static final String LAST_SCAN_KEY = "sms_scan_time";
    private static SmsParser instance;

    public static SmsParser getInstance() {
        if (instance == null)
            instance = new SmsParser();
        return instance;
    }

    /** Passes the bank's inbox messages that arrived since the last read, oldest first, to SmsResponseManager. */
    public void scanInbox() {
        Context context = MBankApplication.appContext;
        String[] senders = context.getResources().getStringArray(R.array.sms_provider_numbers);
        // 0 when nothing has been read yet, so the first scan takes the whole inbox.
        long last = SharedPreferencesUtil.loadLong(LAST_SCAN_KEY, 0);
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"address", "body", "date"},
                "date > ?", new String[]{String.valueOf(last)}, "date ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String address = cursor.getString(0);
                for (String sender : senders)
                    if (cursor.getString(1) != null && (sender.equals(address) || sender.substring(1).equals(address))) {
                        SmsResponseManager.getInstance().onNewSmsReceive(context, cursor.getString(1), cursor.getLong(2));
                        break;
                    }
                // Every row advances the mark, from the bank or not, so no row is looked at twice.
                last = Math.max(last, cursor.getLong(2));
            }
        } catch (RuntimeException e) {
            AppLog.logE("SmsParser", e.toString());
        }
        // Runs even after an exception, so rows handled before the failure are not passed on
        // again.
        SharedPreferencesUtil.saveLong(LAST_SCAN_KEY, last);
    }

    /** Saves a transaction alert as a history row; other text is ignored. */
    void saveTransaction(String message, long date) {
        // The limit of 4 keeps any separators inside the description as part of it.
        String[] fields = message.trim().split(String.valueOf(BaseRequest.smsSeparator), 4);
        // Up to 18 digits always fits in a long, so parseLong below cannot overflow; for example,
        // a third field of "12a" or one of 19 digits makes the message ignored.
        if (fields.length < 3 || !fields[2].trim().matches("\\d{1,18}"))
            return;
        String account = fields[1].trim();
        long amount = Long.parseLong(fields[2].trim());
        String description = fields.length > 3 ? fields[3].trim() : "";
        // An account with a dash counts as a deposit number and any other as a card: "1234-5"
        // gives DEPOSIT, "1234" gives CARD.
        int sourceType = (account.contains("-") ? AccountType.DEPOSIT : AccountType.CARD).getCode();
        TransactionHistory history;
        switch (fields[0].trim()) {
            case "خرید":
                // Shop and withdraw rows store the amount negated and deposits store it positive;
                // a shop row puts the description in targetName, the others in
                // transactionDescription.
                history = new TransactionHistory.ShopTransactionBuilder().amount(-amount).date(date).peopleId(-1).source(account)
                        .sourceType(sourceType).targetName(description).status(TransactionStatus.DONE).build();
                break;
            case "برداشت":
                history = new TransactionHistory.WithdrawTransactionBuilder().amount(-amount).date(date).peopleId(-1).source(account)
                        .sourceType(sourceType).transactionDescription(description).status(TransactionStatus.DONE).build();
                break;
            case "واریز":
                history = new TransactionHistory.DepositTransactionBuilder().amount(amount).date(date).peopleId(-1).source(account)
                        .sourceType(sourceType).transactionDescription(description).status(TransactionStatus.DONE).build();
                break;
            default:
                return;
        }
        history.save();
    }
}
