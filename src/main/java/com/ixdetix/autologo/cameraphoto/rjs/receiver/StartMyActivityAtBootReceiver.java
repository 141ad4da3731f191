/*
 * Keeps the photo-stamping background work running after the device boots. If no job with the
 * stamping job's id is pending, it schedules the media-change job on Android 7.0 and later, or
 * starts the stamping service on older releases. It then records the watermark switch as on.
 */
package com.ixdetix.autologo.cameraphoto.rjs.receiver;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixdetix.autologo.cameraphoto.rjs.StoredPreferencesValue;
import com.ixdetix.autologo.cameraphoto.rjs.services.ImageStampingService;
import com.ixdetix.autologo.cameraphoto.rjs.services.JobSchedulerService;

import java.util.List;

public class StartMyActivityAtBootReceiver extends BroadcastReceiver {
    /**
     * Scans every pending job for JobSchedulerService.JOB_SERVICE_JOB_ID. An empty list gives
     * false, which leads the caller to start the work.
     */
    public static boolean isJobActive(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        for (JobInfo jobInfo : jobs) {
            if (jobInfo.getId() == JobSchedulerService.JOB_SERVICE_JOB_ID) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // JobScheduler exists only from Lollipop, so on older releases the broadcast is
            // ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!isJobActive(context)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        JobSchedulerService.scheduleJob(context);
                    } else {
                        Intent i = new Intent(context, ImageStampingService.class);
                        context.startService(i);
                    }
                    // The preference is written only when this receiver started the work; if the
                    // job was already pending, nothing is stored.
                    StoredPreferencesValue.setWaterMarkServiceOnOff("watermark_on_off", true, context);
                }
            }
        }
    }
}
