/*
 * Sends each incoming SMS either to the Notification it answers or, when none matches, to
 * SmsParser as a possible transaction alert. For a reply, the processor from getProcessor parses
 * and stores it. On failure the linked TransactionHistory rows are marked GENERAL_ERROR. The
 * Notification is then marked received and saved before a user notification is raised and a
 * broadcast goes to the app's own package. The public entry point passes the current time and
 * records it as the last scan time after handling.
 */
package com.lannedor.mbank.common;

import android.content.Context;
import android.content.Intent;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.common.smsProcessor.CardStatementProcessor;
import com.lannedor.mbank.common.smsProcessor.DepositStatementProcessor;
import com.lannedor.mbank.common.smsProcessor.MyBaseProcessor;
import com.lannedor.mbank.common.smsProcessor.OwnerProcessor;
import com.lannedor.mbank.common.smsProcessor.TransactionProcessor;
import com.lannedor.mbank.component.BaseActivity;
import com.lannedor.mbank.databaseModel.Notification;
import com.lannedor.mbank.databaseModel.TransactionHistory;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.network.BaseModel.BaseRequest;
import com.lannedor.mbank.notification.NotificationManager;
import com.lannedor.mbank.util.SharedPreferencesUtil;

/**
 * Handles the bank's SMS. A reply "<sequence>,<errorCode>,..." completes the Notification sent
 * with that sequence (errorCode 200 is success, otherwise field 2 is the error message); any
 * other message may be a transaction alert for SmsParser.
 */
public class SmsResponseManager {

    /**
     * Both spellings are read, and every owner reply clears both of them.
     */
    private static final String[] WAITING_FOR_OWNER_KEYS = {"WAITING_FOR_OWNER", "waiting_for_owner"};
    private static SmsResponseManager instance;

    public static SmsResponseManager getInstance() {
        if (instance == null)
            instance = new SmsResponseManager();
        return instance;
    }

    public void onNewSmsReceive(Context context, String message) {
        long now = System.currentTimeMillis();
        onNewSmsReceive(context, message, now);
        SharedPreferencesUtil.saveLong(SmsParser.LAST_SCAN_KEY, now);
    }

    void onNewSmsReceive(Context context, String message, long receiveTime) {
        String[] fields = message.trim().split(String.valueOf(BaseRequest.smsSeparator));
        // At most nine digits keeps parseInt in int range, since 999,999,999 fits; a message with
        // only one field is never treated as a reply.
        Notification notification = fields.length > 1 && fields[0].trim().matches("\\d{1,9}")
                ? AppDataSource.getInstance().getNotificationBySequenceId(Integer.parseInt(fields[0].trim())) : null;
        if (notification == null) {
            SmsParser.getInstance().saveTransaction(message, receiveTime);
            return;
        }
        // a reply already handled, e.g. found again by the inbox scan
        if (notification.getReceiveTime() != 0)
            return;

        SmsOperation operation = notification.getSmsOperation();
        boolean success;
        try {
            // A processor error counts as a failed reply instead of aborting, so the notification
            // is still closed below.
            success = getProcessor(notification).process(message);
        } catch (RuntimeException e) {
            AppLog.logE("SmsResponseManager", e.toString());
            success = false;
        }
        if (!success) {
            for (TransactionHistory history : TransactionHistory.find(TransactionHistory.class,
                    TransactionHistory.NOTIFICATION_ID_COLUMN + " = ?", String.valueOf(notification.getId()))) {
                history.setStatus(TransactionStatus.GENERAL_ERROR);
                history.save();
            }
        }
        notification.setResponseBody(message);
        notification.setReceiveTime(receiveTime);
        notification.setSuccess(success);
        notification.setStatus(true);
        notification.save();
        // The error text is the third field, used only on failure; for example
        // "105,500,Insufficient funds" passes "Insufficient funds", while "105,500" passes an
        // empty string.
        NotificationManager.getInstance().fireSmsNotification(operation, success, success || fields.length < 3 ? "" : fields[2].trim());

        Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName())
                .putExtra("new_sms_notification", true).putExtra(BaseActivity.NOTIFICATION_ID, notification.getId());
        if (operation == SmsOperation.OWNER) {
            // the owner is passed on only to a page still waiting for it
            boolean waiting = false;
            for (String key : WAITING_FOR_OWNER_KEYS) {
                waiting |= SharedPreferencesUtil.loadBoolean(key, false);
                // The flags are cleared even when no broadcast follows, so each wait is used up by
                // the first owner reply.
                SharedPreferencesUtil.saveBoolean(key, false);
            }
            // An owner reply that failed, was not awaited or lacks the name field sends no
            // broadcast at all.
            if (!success || !waiting || fields.length < 3)
                return;
            intent.putExtra(BaseActivity.OWNER_NAME, fields[2].trim());
        }
        context.sendBroadcast(intent);
    }

    /**
     * Operations not listed here fall through to TransactionProcessor.
     */
    private MyBaseProcessor getProcessor(Notification notification) {
        switch (notification.getSmsOperation()) {
            case OWNER:
                return new OwnerProcessor(notification);
            case CARD_BALANCE:
            case CARD_STATEMENT:
                return new CardStatementProcessor(notification);
            case DEPOSIT_BALANCE:
            case DEPOSIT_STATEMENT:
                return new DepositStatementProcessor(notification);
            default:
                return new TransactionProcessor(notification);
        }
    }
}
