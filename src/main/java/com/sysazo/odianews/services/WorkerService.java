/*
 * Handles one-off "get_imageurl" requests. It goes foreground with a "Fetching images"
 * notification, looks up the item's image URL online on a new thread, and if one is found posts a
 * news notification with the downloaded picture. Posting also stores the item as the widget's
 * content, refreshes the widget and plays the notification sound. The thread then cancels the
 * worker notification and stops the service, so each request ends the service, including requests
 * that found no image.
 */
package com.sysazo.odianews.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sysazo.odianews.CommonFunctions;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.StorageFunctions;
import com.sysazo.odianews.activities.NewsViewActivity;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.widgets.NewsWidget;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class WorkerService extends Service {
    Handler handler;
    SharedPreferences prefs;
    /**
     * Holds the command of the most recent start request; each onStartCommand call overwrites it.
     */
    String command;
    public WorkerService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences("odia_news_prefs",MODE_PRIVATE);
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null){
            command = intent.getStringExtra("command");
            if(command!=null){
                if (command.equalsIgnoreCase("get_imageurl")){
                    News news = (News) intent.getSerializableExtra("news");
                    // An empty URL makes the request a no-op: no foreground notification, no
                    // thread.
                    if(news.url.length()>0) {
                        // The "worker" channel must exist before startForeground on Android O and
                        // later, so it is created first.
                        createNotificationChannel();
                        Notification notification =  new NotificationCompat.Builder(this,"worker")
                                .setContentTitle("Fetching images")
                                .setContentText("Getting images for news")
                                .setSmallIcon(R.drawable.app_ic_small)
                                .setContentIntent(null).build();
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // Foreground id 6 is the same id the thread cancels when it finishes.
                        startForeground(6,notification);
                        manager.notify(6,notification);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Runs off the main thread because the image lookup and the later
                                // bitmap download are network calls.
                                String result = CommonFunctions.getImageOnline(news.url);
                                // "w_imageurl" is stored with the other widget values once the
                                // item is notified.
                                news.imageUrl = result;
                                // An empty result posts nothing, but the worker notification and
                                // the foreground state still end.
                                if(result!=null&&result.length()>0) addNotification(news);
                                manager.cancel(6);
                                stopSelf();
                            }
                        }).start();
                    }
                }
            }

        }
        // Returns the default Service start mode.
        return super.onStartCommand(intent, flags, startId);
    }
    private void createNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            NotificationChannel serviceChannel = new NotificationChannel(
                    "worker",
                    "worker_channel",NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }
    /**
     * Applies a language filter first. When "lang_code" (default "or") contains "or", items whose
     * lower-cased URL contains any Constants.ENG_URLS entry are dropped. Otherwise only those
     * items are kept.
     */
    private void addNotification(News news){
        if(getApplicationContext()!=null){
            String lang = getApplicationContext().getSharedPreferences("odia_news_prefs",Context.MODE_PRIVATE)
                    .getString("lang_code","or");
            if(lang.contains("or")){
                for (int i = 0;i<Constants.ENG_URLS.length;i++){
                    if(news.url.toLowerCase().contains(Constants.ENG_URLS[i])){
                        return;
                    }
                }
            }else {
                // Keeps an item on its first match. For a URL matching ENG_URLS[1] the loop breaks
                // at i = 1, and for a URL matching none it returns at the last index. An empty
                // ENG_URLS lets every item through in both branches.
                for (int i = 0;i< Constants.ENG_URLS.length;i++){
                    if(news.url.toLowerCase().contains(Constants.ENG_URLS[i])){
                        break;
                    }
                    if(i==(Constants.ENG_URLS.length-1)){
                        return;
                    }
                }
            }
        }

        // The bitmap, null if the download failed, is handed to writeBitmapToFile under
        // Constants.widgetBitmapName before any view is built.
        Bitmap bitmap = getBitmapFromURL(news.imageUrl);
        StorageFunctions.writeBitmapToFile(Constants.widgetBitmapName,bitmap,getApplicationContext());
        RemoteViews mView = new RemoteViews(getPackageName(), R.layout.layout_small_notification);
        mView.setTextViewText(R.id.smallNotifTitleView,""+news.title);
        mView.setTextViewText(R.id.smallNotifSubtitleView,""+news.subtitle);
        mView.setImageViewResource(R.id.smallNotifImageView,R.drawable.app_ic);

        RemoteViews mViewBig = new RemoteViews(getPackageName(), R.layout.layout_large_notification);
        mViewBig.setTextViewText(R.id.bigNotifTitleView,""+news.title);
        mViewBig.setTextViewText(R.id.bigNotifSubtitleView,""+news.subtitle);
        mViewBig.setImageViewResource(R.id.bigNotifImageView,R.drawable.app_ic);
        if (news.timeStamp!=null) {
            mViewBig.setTextViewText(R.id.bigNotifTimeView, "" + news.timeStamp);
        }
        // When no bitmap arrived, the small view keeps the app icon set above, and the big view is
        // set back to the icon.
        if(bitmap!=null){
            mViewBig.setImageViewBitmap(R.id.bigNotifImageView,bitmap);
            mView.setImageViewBitmap(R.id.smallNotifImageView,bitmap);
        }else {
            mViewBig.setImageViewResource(R.id.bigNotifImageView,R.drawable.app_ic);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"news")
                .setSmallIcon(R.drawable.app_ic)
                .setCustomContentView(mView)
                .setCustomBigContentView(mViewBig);
        Intent intent = new Intent(WorkerService.this, NewsViewActivity.class);
        intent.putExtra("news_object",news);
        // "from" = "notif" lets NewsViewActivity tell that it was opened from this notification.
        intent.putExtra("from","notif");
        PendingIntent contentIntent = PendingIntent.getActivity(WorkerService.this,new Random().nextInt(),intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("news", "Odia News", NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId("news");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // A fixed id means each new item replaces the previous one instead of stacking.
        notificationManager.notify(99, builder.build());
        // The widget values are committed before NewsWidget.updateWidget so the refresh reads this
        // item.
        setWidgetPrefs(news.title,news.subtitle,news.url,news.imageUrl,news.timeStamp);
        NewsWidget.updateWidget(getApplicationContext());
        // Any failure while playing the sound, including a null Ringtone from getRingtone, is only
        // printed, so the notification and widget update still stand.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Blocking download and decode; any IOException, including a malformed URL, gives null. The
     * stream and connection are closed in finally.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                input.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Each key is committed on its own, synchronously, so all five are stored by the time this
     * returns.
     */
    private void setWidgetPrefs(String title,String subtitle,String link,String uri,String timestamp){
        prefs.edit().putString("w_title",title).commit();
        prefs.edit().putString("w_subtitle",subtitle).commit();
        prefs.edit().putString("w_link",link).commit();
        prefs.edit().putString("w_imageurl",uri).commit();
        prefs.edit().putString("w_timestamp",timestamp).commit();
    }
}
