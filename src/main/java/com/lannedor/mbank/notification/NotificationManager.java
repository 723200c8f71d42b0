/*
 * Builds and posts the app's status-bar notifications, and sets the alarms that later trigger
 * event reminders. One shared instance holds the application context and the system notification
 * service. An event reminder takes two steps: scheduleEventNotification sets an alarm whose
 * broadcast reaches NotificationReceiver, and the receiver then calls fireEventNotification to
 * reload the event and post it. The message, new-version, transaction and SMS methods post at
 * once. Every posted notification opens SplashActivity except the new-version one, which opens the
 * store listing.
 */
package com.lannedor.mbank.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.lannedor.mbank.AppDataSource;
import com.lannedor.mbank.MBankApplication;
import com.lannedor.mbank.R;
import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.component.SplashActivity;
import com.lannedor.mbank.databaseModel.Event;
import com.lannedor.mbank.enums.NotificationType;
import com.lannedor.mbank.enums.SmsOperation;
import com.lannedor.mbank.enums.TimeShowType;
import com.lannedor.mbank.enums.TransactionStatus;
import com.lannedor.mbank.util.StringUtil;
import com.lannedor.mbank.util.TimeUtil;

import java.util.ArrayList;

/**
 * class which manages show and fire Notification events
 * 
 */
public class NotificationManager {
    /**
     * Created on the first getInstance call and reused after that, so the two fields below are set
     * only once.
     */
    private static NotificationManager instance;
    /**
     * MBankApplication.appContext must be set before the first getInstance call, or
     * getSystemService on the next line throws NullPointerException.
     */
    private Context context = MBankApplication.appContext;
    private android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    public static NotificationManager getInstance() {
        if (instance == null) {
            instance = new NotificationManager();
        }
        return instance;
    }

    /**
     * schedule an alarm that fires the event notification at its notification date
     * 
     * @param event
     */
    public void scheduleEventNotification(Event event) {
        // Events without a database id are skipped, because the id serves as both the broadcast
        // extra and the request code.
        if (event.getId() != null) {
            long eventID = event.getId();

            Intent notificationIntent = new Intent(context, NotificationReceiver.class);
            // NotificationReceiver reads this long back with getLongExtra and passes it to
            // fireEventNotification.
            notificationIntent.putExtra(NotificationReceiver.NOTIFICATION_ID, eventID);

            // The event id is the request code, so each event gets its own PendingIntent (extras
            // do not tell intents apart) and scheduling it again moves its alarm.
            // FLAG_ONE_SHOT lets it be sent only once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) eventID, notificationIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP takes wall-clock milliseconds in the same base as
            // System.currentTimeMillis and wakes the device, so getNotificationDate must use that
            // base. Alarms set this way are cleared on reboot, and scheduleBootNotifications sets
            // them again.
            alarmManager.set(AlarmManager.RTC_WAKEUP, event.getNotificationDate(), pendingIntent);
        }
    }

    /**
     * fire notification for the given event
     * 
     * @param eventId
     */
    public void fireEventNotification(long eventId) {

        // The event is read again when the alarm fires, so a status change made after scheduling
        // is seen here.
        Event notifyEvent = AppDataSource.getInstance().getEvent(eventId);

        // A deleted, skipped or loan-paid event gets no notification.
        if (notifyEvent == null || TransactionStatus.SKIPPED.equals(notifyEvent.getTransactionStatus())
                || TransactionStatus.LOAN_PAID.equals(notifyEvent.getTransactionStatus()))
            return;

        Intent intent = new Intent(context, SplashActivity.class);

        intent.putExtra("event_notification_mode", true);
        // Only regular events pass their id to SplashActivity; any other event sends 0.
        intent.putExtra("notification_event_id", notifyEvent.isRegularEvent() ? notifyEvent.getId() : 0);

        // FLAG_CANCEL_CURRENT drops an earlier PendingIntent with the same request code, so the
        // extras just set are the ones delivered.
        PendingIntent pIntent = PendingIntent.getActivity(context, (int) eventId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = null;
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.bank_name)).setContentText(getNotificationBodyText(notifyEvent))
                .setSmallIcon(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification : R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pIntent);

        // BigTextStyle and build() need API 16. Older devices fall back to the deprecated
        // getNotification() and get no expanded text.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(getNotificationBodyText(notifyEvent));
            builder.setStyle(style);
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        // Using the event id as the notification id means firing the same event twice replaces its
        // notification. The long is cast to int, which keeps the low 32 bits, so id 4294967297
        // posts as 1.
        notificationManager.notify((int) eventId, notification);
    }

    /**
     * fire a message notification
     * 
     * @param body
     */
    public void fireMessageNotification(String body) {

        // Nothing is shown until registration is complete.
        if (!SettingManager.getInstance().isRegisterComplete())
            return;

        // A time-based id makes each message its own notification instead of replacing the
        // previous one.
        int notificationId = getNotificationId();
        Intent intent = new Intent(context, SplashActivity.class);
        // The request code matches the notification id, so each message keeps a distinct
        // PendingIntent; FLAG_ONE_SHOT lets it be sent once.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Notification notification = null;
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.bank_name)).setContentText(body)
                .setSmallIcon(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification : R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(body);
            builder.setStyle(style);
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        notificationManager.notify(notificationId, notification);
    }

    /**
     * fire a notification when new version's available
     */
    public void fireNewVersionNotification() {

        // Unlike the other immediate notifications, this one is shown whether or not registration
        // is complete.
        int notificationId = getNotificationId();
        final String appPackageName = MBankApplication.appContext.getPackageName(); // for redirect to play store app
        // The market: scheme is handled by the Play Store app, which opens the listing for this
        // package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = null;
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.bank_name))
                .setContentText(String.format(context.getString(R.string.new_version_released), context.getString(R.string.app_name)))
                .setSmallIcon(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification : R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            Notification.BigTextStyle style = new Notification.BigTextStyle();
            // Same text as the content text: the app name fills the placeholder in
            // new_version_released.
            style.bigText(String.format(context.getString(R.string.new_version_released), context.getString(R.string.app_name)));
            builder.setStyle(style);
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        notificationManager.notify(notificationId, notification);
    }

    /**
     * fire transaction notification
     * 
     * @param notificationType
     * @param transactionToken
     */
    public void fireTransactionNotification(NotificationType notificationType, String transactionToken) {

        if (!SettingManager.getInstance().isRegisterComplete())
            return;

        // MESSAGING and NEW_VERSION types show nothing here; fireMessageNotification and
        // fireNewVersionNotification build those notifications.
        if (NotificationType.MESSAGING.equals(notificationType) || NotificationType.NEW_VERSION.equals(notificationType))
            return;

        int notificationId = getNotificationId();

        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("event_notification_mode", true);
        // The token goes to SplashActivity along with the same event_notification_mode flag that
        // event notifications set.
        intent.putExtra("transaction_token", transactionToken);
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Notification notification = null;
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.bank_name)).setContentText(StringUtil.getTransactionNotificationBody(notificationType))
                .setSmallIcon(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification : R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            Notification.BigTextStyle style = new Notification.BigTextStyle();
            style.bigText(StringUtil.getTransactionNotificationBody(notificationType));
            builder.setStyle(style);
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        notificationManager.notify(notificationId, notification);
    }

    /**
     * fire notification for an SMS event
     * 
     * @param operation
     * @param success
     * @param errorMsg
     */
    public void fireSmsNotification(SmsOperation operation, boolean success, String errorMsg) {

        if (!SettingManager.getInstance().isRegisterComplete())
            return;

        int notificationId = getNotificationId();

        Intent intent = new Intent(context, SplashActivity.class);
        // This flag, not event_notification_mode, marks launches that come from SMS results.
        intent.putExtra("sms_notification_mode", true);
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Notification notification = null;
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(R.string.bank_name))
                .setContentText(StringUtil.getSmsNotificationBody(operation, success, errorMsg))
                .setSmallIcon(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_notification : R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setContentIntent(pIntent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            Notification.BigTextStyle style = new Notification.BigTextStyle();
            // The body is computed again here with the same three arguments, for the expanded
            // text.
            style.bigText(StringUtil.getSmsNotificationBody(operation, success, errorMsg));
            builder.setStyle(style);
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        notificationManager.notify(notificationId, notification);
    }

    /**
     * get notification body text by event type
     * 
     * @param event
     * @return
     */
    private CharSequence getNotificationBodyText(Event event) {
        // Builds one sentence from localized words joined by single spaces. For an event type not
        // matched below the result is an empty string, and a null type throws NullPointerException
        // at the switch.
        StringBuilder builder = new StringBuilder("");

        switch (event.getEventType()) {
        case PAYMENT:
            // Payment text: pay, the title, the amount formatted by StringUtil, the short execute
            // date, then the target name.
            builder.append(context.getString(R.string.pay)).append(" ").append(event.getTitle()).append(" ").append(context.getString(R.string.in_amount))
                    .append(" ").append(StringUtil.getFormatAmount(event.getAmount())).append(" ").append(context.getString(R.string.at_date)).append(" ")
                    .append(TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE)).append(" ").append(context.getString(R.string.cheque_target))
                    .append(" ").append(event.getTargetName());
            break;
        case CHEQUE:
            // The cheque text has no title and appends the amount just as getAmount() returns it.
            builder.append(context.getString(R.string.cheque)).append(" ").append(context.getString(R.string.in_amount)).append(" ").append(event.getAmount())
                    .append(" ").append(context.getString(R.string.at_date)).append(" ")
                    .append(TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE)).append(" ").append(context.getString(R.string.cheque_target))
                    .append(" ").append(event.getTargetName());
            break;
        case INSTALLMENT:
            // The installment text names no title or target and ends with a trailing space.
            builder.append(context.getString(R.string.pay)).append(" ").append(context.getString(R.string.installment_name)).append(" ")
                    .append(context.getString(R.string.in_amount)).append(" ").append(StringUtil.getFormatAmount(event.getAmount())).append(" ")
                    .append(context.getString(R.string.at_date)).append(" ").append(TimeUtil.getFormattedTime(event.getExecuteDate(), TimeShowType.SHORT_DATE))
                    .append(" ");
            break;
        default:
            break;
        }
        return builder.toString();
    }

    /**
     * schedule all events that have BOOT_TIME execution
     */
    public void scheduleBootNotifications() {

        // The list is copied before the loop. Events with a null id are passed over by
        // scheduleEventNotification.
        ArrayList<Event> events = new ArrayList<Event>(AppDataSource.getInstance().getBootTimeEvents());

        for (Event event : events) {
            scheduleEventNotification(event);
        }
    }

    private int getNotificationId() {
        // Casting the millisecond time to int keeps its low 32 bits, so the value may be negative.
        // Two calls in the same millisecond give the same id, and the later notification replaces
        // the earlier one.
        int notificationId = (int) System.currentTimeMillis();
        return notificationId;
    }
}
