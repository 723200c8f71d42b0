/*
 * Receives the boot broadcast and the event alarm broadcasts and hands each one to
 * NotificationManager.
 */
package com.lannedor.mbank.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannedor.mbank.common.AppLog;

public class NotificationReceiver extends BroadcastReceiver {

	public static String NOTIFICATION_ID = "notification_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.logE("notification called", "yes");
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			NotificationManager.getInstance().scheduleBootNotifications();
			return;
		}

		// A missing extra yields 0, which fireEventNotification looks up like any other id.
		long notificationId = intent.getLongExtra(NOTIFICATION_ID, 0);

		NotificationManager.getInstance().fireEventNotification(notificationId);
	}

}
