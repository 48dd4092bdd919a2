package com.sysazo.odianews;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sysazo.odianews.services.NotificationJobService;
import com.sysazo.odianews.services.NotificationService;

/**
 *
 * This class is utility class that handles the service and worker work
 *
 */
public class ServiceFunctions {

    public static final String WORK_DURATION_KEY =
            "com.sysazo.odianews.WORK_DURATION_KEY";

    public static void scheduleJob(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // no-op
        } else {
            ComponentName serviceComponent = new ComponentName(context, NotificationJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
            builder.setMinimumLatency(5 * 60 * 1000); // wait at least
            builder.setOverrideDeadline(10 * 60 * 1000); // maximum delay
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            jobScheduler.schedule(builder.build());
        }
    }

    /**
     * Sets the background refresh going: below API 26 the service, where background service starts
     * are not yet restricted, otherwise the job.
     */
    public static void startBackgroundWork(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            context.startService(new Intent(context, NotificationService.class));
        } else {
            scheduleJob(context);
        }
    }

    /**
     * The delay and late values are in milliseconds. Job id 0 is shared by both overloads, so
     * scheduling again replaces any pending job with that id. Below API 26 nothing is scheduled.
     */
    public static void scheduleJob(Context context, long delay, long late) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // no-op
        } else {
            ComponentName serviceComponent = new ComponentName(context, NotificationJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
            builder.setMinimumLatency(delay); // wait at least
            // The job runs by this deadline even if the network requirement is not yet met.
            builder.setOverrideDeadline(late); // maximum delay
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
            jobScheduler.schedule(builder.build());
        }
    }



}
