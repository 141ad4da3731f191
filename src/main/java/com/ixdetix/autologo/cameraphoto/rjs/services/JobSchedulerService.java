/*
 * Watches the media store for image changes on Android 7.0 and later. scheduleJob builds a
 * content-triggered job with a fixed id and keeps it in JOB_INFO. When the job fires, onStartJob
 * posts one task per changed URI. Each task looks up the file path, checks the EXIF capture time
 * against now, and hands recent photos to StampImageAsync. A content-triggered job stops watching
 * after each run, so onStartJob schedules it again each time. onTaskRemoved re-arms the work the
 * same way the boot receiver does.
 */
package com.ixdetix.autologo.cameraphoto.rjs.services;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.ixdetix.autologo.cameraphoto.rjs.AppHelper;
import com.ixdetix.autologo.cameraphoto.rjs.StoredPreferencesValue;
import com.ixdetix.autologo.cameraphoto.rjs.receiver.ImageCaptureBroadCastReceiver;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JobSchedulerService extends JobService {
    /**
     * Both isJobActive methods look for this id, and scheduling under the same id replaces any
     * pending job instead of adding a second one.
     */
    public static final int JOB_SERVICE_JOB_ID = 999;
    /**
     * This is null until scheduleJob runs in this process, so rescheduleJob depends on an earlier
     * scheduleJob call.
     */
    private static JobInfo JOB_INFO;
    public Context mContext;
    String appPath;

    public static int rescheduleJob(Context context) {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        int resultCode = scheduler.schedule(JOB_INFO);
        Log.e("PhotosContentJob", "JOB SCHEDULED!");

        return resultCode;
    }

    /**
     * Returns true only when the photo's EXIF DateTime is less than 15 seconds before now. For
     * example, a photo stamped 10:00:05 checked at 10:00:12 gives 7, which is true. An unreadable
     * file, a missing tag or an unparsable date gives false. A capture time a few seconds ahead of
     * now gives a negative count, which also passes.
     */
    private boolean checkExif(String path) {
        ExifInterface ei;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e1) {
            Log.e("Exception Exif ", "" + e1);
            return false;
        }
        String dateTime = "";
        try {
            dateTime = ei.getAttribute(ExifInterface.TAG_DATETIME);
            Log.e("dateTime", "" + dateTime);
        } catch (Exception e) {
            Log.e("Exception Exif ", "" + e);
        }

        Date cDate = Calendar.getInstance().getTime();
        // EXIF DateTime uses this colon-separated pattern. Formatting now and parsing it back
        // drops the milliseconds, so both dates compare at whole-second precision.
        String curDateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(cDate);

        Log.e("dateTime Cur ", "" + curDateTime);

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");


        if (dateTime != null) {
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = simpleDate.parse(dateTime);
                d2 = simpleDate.parse(curDateTime);
            } catch (ParseException e) {
                return false;
            }

            // in seconds, or 500 when a minute or more apart
            long diff = getDifference(d1, d2);
            Log.e("getDifference 001", "" + diff);
            if (diff < 15) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the remaining seconds only when days, hours and minutes are all zero. For example,
     * 42,000 ms gives 42. 75,000 ms gives 15 seconds with 1 minute, so it returns 500, as does
     * anything a day or more apart.
     */
    private long getDifference(Date d1, Date d2) {
        long diff = d2.getTime() - d1.getTime();
        long diffSeconds = (diff / 1000) % 60;
        long diffMinutes = (diff / (60 * 1000)) % 60;
        long diffHours = (diff / (60 * 60 * 1000)) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if (diffDays == 0 && diffHours == 0 && diffMinutes == 0) {
            return diffSeconds;
        }

        return 500;
    }

    public static boolean isJobActive(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        for (JobInfo jobInfo : jobs) {
            if (jobInfo.getId() == JOB_SERVICE_JOB_ID) {
                return true;
            }
        }

        return false;
    }

    public static JobScheduler scheduleJob(Context context) {
        Log.e("scheduleJob", "ok");
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // With flags 0, this trigger fires only for changes to this exact root URI, not its
        // children.
        Uri external = Uri.parse("content://media/");

        JobInfo.Builder builder = new JobInfo.Builder(JOB_SERVICE_JOB_ID, new ComponentName(
                "com.ixdetix.autologo.cameraphoto.rjs", JobSchedulerService.class.getName()));
        // FLAG_NOTIFY_FOR_DESCENDANTS makes a change to any single image row under the external
        // images table fire the job.
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
        builder.addTriggerContentUri(new JobInfo.TriggerContentUri(external,
                0));

        // Once a change is seen, the job is run at most 500 ms later.
        builder.setTriggerContentMaxDelay(500);

        // The new JobInfo overwrites the shared static each time, and rescheduleJob later reuses
        // it.
        JOB_INFO = builder.build();

        if (scheduler != null) {
            scheduler.schedule(JOB_INFO);
        }

        return scheduler;
    }

    /**
     * From KitKat, execute() runs AsyncTasks one at a time, so stamping tasks queue up. Older
     * releases use the thread pool instead.
     */
    public void doTheTask(StampImageAsync stampImageSync,final Intent intent) {
        //execute
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            stampImageSync.execute(intent);
        }else{
            stampImageSync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, intent);
        }
    }

    /**
     * Reads the DATA column of the first row. Any exception, including a null cursor, yields null.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result=null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
            cursor.close();
        }
        catch (Exception e){
            result=null;
        }
        return result;
    }

    @SuppressLint("LongLogTag")
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e("onStartJob","ok");
        appPath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppHelper.app_folder_name + File.separator;

        File destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/AutoLogoText/");

        // The posted runnables reach the service through this field.
        mContext = this;
        // The platform reports null here when too many URIs changed. In that case nothing is
        // queried, and the job is still scheduled again below.
        if (params.getTriggeredContentAuthorities() != null &&
                params.getTriggeredContentUris() != null) {
            final List<String> paths = new ArrayList<>();

            for (Uri url : params.getTriggeredContentUris()) {
                if (url != null) {
                    // This Intent is never broadcast; it only carries the URI into
                    // StampImageAsync, which reads getData().
                    final Intent intent = new Intent(mContext, ImageCaptureBroadCastReceiver.class);
                    intent.setData(url);

                    // The job callback runs on the main thread, so each posted task runs there
                    // after onStartJob returns. The query and the EXIF read therefore happen on
                    // that thread.
                    Handler handler =new Handler(Looper.myLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                                try {
                                    Log.e("onStartJob","run");
                                    String image_path = "";

                                    Cursor cursor = mContext.getContentResolver().query(intent.getData(), null, null, null, null);
                                    if (cursor != null) {
                                        // If the cursor is empty, the getString below throws, and
                                        // the catch skips this URI.
                                        cursor.moveToFirst();

                                        String[] filePath = {MediaStore.Images.Media.DATA};

                                        image_path = cursor.getString(cursor.getColumnIndex(filePath[0]));
                                        cursor.close();
                                    }
                                    Log.e("JOBimage_path", image_path);
                                    // only stamp photos taken within the last few seconds
                                    if (checkExif(image_path)) {
                                        StampImageAsync stampSync = new StampImageAsync(mContext.getApplicationContext());
                                        doTheTask(stampSync,intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    });
                }
            }
        }

        // The job is reported finished before the posted tasks run. scheduleJob then rebuilds the
        // trigger and replaces the pending job, so the next media change is still caught.
        jobFinished(params, true);
        scheduleJob(this);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped by the system is not retried; the next trigger comes
        // only from a fresh schedule.
        return false;
    }

    /**
     * When the app's task is swiped away, the job or service is started again if no job is
     * pending, as in the boot receiver.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!isJobActive(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    scheduleJob(this);
                } else {
                    Intent i = new Intent(this, ImageStampingService.class);
                    startService(i);
                }
                StoredPreferencesValue.setWaterMarkServiceOnOff("watermark_on_off", true, this);
                Log.e("TAG", "Service On");
            }
        }
    }
}
