/*
 * Runs a repeating connectivity check. check loads settings, marks the connection status as
 * INTERNET when the device is online, and then schedules the next check about 30 seconds later.
 * From API 21 the next run is a JobScheduler job served by NetworkCheckService, which calls check
 * again. Older versions set a one-shot alarm that broadcasts back to this receiver. Either way,
 * each run schedules only its successor.
 */
package com.lannedor.mbank.network;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.lannedor.mbank.common.SettingManager;
import com.lannedor.mbank.enums.ConnectionStatus;
import com.lannedor.mbank.util.NetworkUtil;

public class NetworkCheckReceiver extends BroadcastReceiver {
    /**
     * Request code for the alarm PendingIntent, so later calls find and replace the same alarm.
     */
    private static final int REQ_CODE = 3600000;
    private static final int INTERVAL = 30 * 1000;//30s

    @Override
    public void onReceive(Context context, Intent intent) {
        check(context);
    }

    public static void check(Context context) {
        SettingManager.getInstance().loadSettings();
        // When offline, the stored status is left unchanged; only the online case writes it.
        if (NetworkUtil.isInternetConnected())
            SettingManager.getInstance().setConnectionStatus(ConnectionStatus.INTERNET);

        setScheduler(context);
    }

    public static void setScheduler(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            Scheduler(context);
        else
            setAlarmBefore_SDK_21(context);

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void Scheduler(Context context) {
        JobScheduler mJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (mJobScheduler == null)
            return;

        // Because the job id is fixed, a new schedule replaces any pending job with that id
        // instead of adding a copy. The job waits at least INTERVAL and runs only once some
        // network is available.
        JobInfo jobInfo = new JobInfo.Builder(666, new ComponentName(context, NetworkCheckService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(INTERVAL)
                .build();

        mJobScheduler.schedule(jobInfo);
    }

    private static void setAlarmBefore_SDK_21(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null)
            return;
        Intent alarm = new Intent(context, NetworkCheckReceiver.class);
        alarm.setAction(Intent.ACTION_VIEW);
        // FLAG_CANCEL_CURRENT plus the explicit cancel remove any earlier pending alarm, so only
        // one alarm is queued at a time.
        PendingIntent pi = PendingIntent.getBroadcast(context, REQ_CODE, alarm, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pi);
        long start = System.currentTimeMillis() + INTERVAL;
        // RTC_WAKEUP fires at wall-clock time and wakes the device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, start, pi);
    }

}
