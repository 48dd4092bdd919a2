/*
 * WorkManager worker that, at most once per 15 minutes, checks for a network, looks for its own
 * notification among the active ones, and appends a timestamp line to the log file. The time of
 * the last completed run is kept in the "odia_news_prefs" preferences and written only after that
 * work is done.
 */
package com.sysazo.odianews;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Date;

/**
 *
 * This class is worker which runs the periodic news update work
 *
 */
public class NotificationWorker extends Worker {

    /**
     * Field initializers run after the superclass constructor has stored the context, so
     * getApplicationContext already works here.
     */
    Context context = getApplicationContext();

    SharedPreferences preferences;

    public NotificationWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        preferences = appContext.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A default of 0 lets the very first run through the throttle.
        long lastWorkTime = preferences.getLong("last_work_time", 0);
        // E.g. a run ten minutes after the last gives 600000 < 900000 and returns failure without
        // doing any work.
        if (System.currentTimeMillis() - lastWorkTime < 15 * 60 * 1000) {
            // don't allow too much work in 15 mins
            return Result.failure();
        }
        System.out.println("cc> DO WORK");
        notifyNewsUpdated();
        // commit writes synchronously, so the new time is stored before success is reported.
        preferences.edit().putLong("last_work_time", System.currentTimeMillis()).commit();
        return Result.success();
    }

    private void notifyNewsUpdated(){
        if(context == null) return;
        if(isNetworkAvailable(context)) {
            isNotificationLive(context);
        }
        CommonFunctions.appendLog(context,"==>"+new Date(System.currentTimeMillis()).toString()+"\n");
    }

    private boolean isNetworkAvailable(Context context) {
        if(context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private boolean isNotificationLive(Context context) {
        NotificationManager mNotificationManager = (NotificationManager)context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications needs API 23; on older versions this always returns false. A
        // match needs both this package and the worker notification ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (StatusBarNotification sbn : mNotificationManager.getActiveNotifications()) {
                if (sbn.getPackageName().equals(context.getPackageName())
                        && sbn.getId() == Constants.WORKER_NOTIFICATION_ID) {
                    return true;
                }
                System.out.println(sbn.getPackageName()+": "+sbn.getId());
            }
        }
        return false;
    }
}
