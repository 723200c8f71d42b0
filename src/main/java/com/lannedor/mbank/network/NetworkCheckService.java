/*
 * Job entry point for API 21 and later that runs NetworkCheckReceiver.check with the application
 * context, which also schedules the following job.
 */
package com.lannedor.mbank.network;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.lannedor.mbank.MBankApplication;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NetworkCheckService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        NetworkCheckReceiver.check(MBankApplication.appContext);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the system to reschedule the job if it is stopped early.
        return true;
    }

}
