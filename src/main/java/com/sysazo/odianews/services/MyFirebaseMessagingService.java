/*
 * Receives push messages carrying a news item and turns each recent one into a high-priority
 * notification, then hands the item to WorkerService. onMessageReceived checks the message age and
 * required fields, builds a News and calls addNotification. That method drops items whose source
 * does not suit the saved language, builds small and large custom views and posts them under one
 * fixed id, so each push replaces the last. A refreshed messaging token is posted to the
 * registration server from a background thread.
 */
package com.sysazo.odianews.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.activities.NewsViewActivity;
import com.sysazo.odianews.customclasses.News;

import java.io.IOException;
import java.util.Date;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyAndroidFCMService";
    SharedPreferences prefs;
    String logData="";
    @Override
    public void onMessageReceived(RemoteMessage message) {
        prefs = getSharedPreferences("odia_news_prefs",MODE_PRIVATE);

        // All fields come from the data payload; a missing key reads as null.
        String title = message.getData().get("title");
        String subtitle = message.getData().get("subtitle");
        String url = message.getData().get("link");
        String imageUrl = message.getData().get("imageurl");
        String timeStamp = message.getData().get("timestamp");
        System.out.println("FCMDATA: "+System.currentTimeMillis());

        Date msgDate = new Date();
        Date now = new Date();
        // getSentTime is epoch milliseconds, so the later age test works in ms: a message sent 31
        // minutes ago is 1,860,000 ms old, past the 1,800,000 ms limit, and is dropped.
        msgDate.setTime(message.getSentTime());
        now.setTime(System.currentTimeMillis());

        System.out.println("FCMDATA:REMOTE MSG-> "+msgDate.toString());
        System.out.println("FCMDATA:CURRENT TIME-> " + now.toString());

        logData+="\nNew notification==> "+new Date(System.currentTimeMillis()).toString()+"\n";
        logData+="Remote time: "+new Date(message.getSentTime()).toString()+"\n";
        logData+=title+"\n";
        // Ignore messages older than 30 minutes
        if(System.currentTimeMillis()-message.getSentTime()>(30*60*1000))
            return;

        // imageurl may be missing, but a missing title, subtitle, link or timestamp ends handling
        // with no notification.
        if(title==null || subtitle==null || url==null || timeStamp==null)
            return;
        News news = new News(title,subtitle,url,imageUrl).setTimeStamp(timeStamp);
        System.out.println("RECV IMAGEURL: "+imageUrl);
        addNotification(news);
    }

    /**
     * Runs the language filter, builds both layouts, posts the notification, starts WorkerService
     * and finally plays the notification sound.
     */
    private void addNotification(News news)
    {
        System.out.println("FCDTA:> start");

        // Skip news whose source does not match the chosen language
        if(getApplicationContext()!=null)
        {
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("odia_news_prefs",MODE_PRIVATE);
            // The language defaults to or, and any code containing or counts as Odia.
            String lang_code=prefs.getString("lang_code","or");

            boolean isOdia=lang_code.contains("or");
            boolean to_exit=false;
            if(isOdia)
            {
                for (int i=0;i< Constants.ENG_URLS.length;i++)
                {
                    // Entries are matched against the lowercased URL, so an entry with capital
                    // letters can never match.
                    if(news.url.toLowerCase().contains(Constants.ENG_URLS[i]))
                    {
                        to_exit=true;
                        break;
                    }
                }

            }
            else
            {
                // Non-Odia mode keeps only items matching an entry: a match breaks out with
                // to_exit still false, and reaching the last index unmatched sets it. With three
                // entries and no match the exit fires at i = 2; with an empty ENG_URLS the loop
                // never runs and the item is kept.
                for (int i=0;i< Constants.ENG_URLS.length;i++)
                {
                    if(news.url.toLowerCase().contains(Constants.ENG_URLS[i]))
                    {
                        break;
                    }
                    if(i==Constants.ENG_URLS.length-1)
                    {
                        to_exit=true;
                        break;
                    }
                }
            }
            if(to_exit)
                return;
        }


        // The small layout shows title and subtitle beside the app icon; the icon stands in the
        // image slot.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_small_notification);
        contentView.setTextViewText(R.id.smallNotifTitleView,""+news.title);
        contentView.setTextViewText(R.id.smallNotifSubtitleView,""+news.subtitle);
        contentView.setImageViewResource(R.id.smallNotifImageView, R.drawable.app_ic);


        final RemoteViews contentViewLarge = new RemoteViews(getPackageName(), R.layout.layout_large_notification);
            contentViewLarge.setTextViewText(R.id.bigNotifTitleView,""+news.title);
            contentViewLarge.setTextViewText(R.id.bigNotifSubtitleView,""+news.subtitle);
            contentViewLarge.setImageViewResource(R.id.bigNotifImageView, R.drawable.app_ic);
            if(news.timeStamp!=null)
            contentViewLarge.setTextViewText(R.id.bigNotifTimeView,""+news.timeStamp);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "news")
                .setSmallIcon(R.drawable.app_ic)
                .setCustomContentView(contentView)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCustomBigContentView(contentViewLarge);

        Intent intent = new Intent(this, NewsViewActivity.class);
        intent.putExtra("news_object",news);
        intent.putExtra("from","notif");
        // A random request code keeps each PendingIntent distinct, so the extras of one
        // notification are not overwritten by the next; FLAG_UPDATE_CURRENT only matters on a code
        // collision.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,new Random().nextInt(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);


        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // From Android 8 a notification needs an existing channel, so the news channel is created
        // before notify; creating it again with the same id leaves it in place.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel NotificationChannel = new NotificationChannel("news", "Odia News", importance);
            mBuilder.setChannelId("news") ;
            notificationManager.createNotificationChannel(NotificationChannel);
        }
        NotificationManagerCompat notificationManagerCompat=NotificationManagerCompat.from(this);
        // The fixed id 99 makes each pushed item replace the previous push notification instead of
        // stacking.
        notificationManagerCompat.notify(99,mBuilder.build());
        // WorkerService looks up the image, notifies with it and sets the widget's news.
        ContextCompat.startForegroundService(this, new Intent(this, WorkerService.class).putExtra("command", "get_imageurl").putExtra("news", news));
        System.out.println("FCDTA:> "+news.url);
        try {
            // The sound is played directly; any failure, including a null Ringtone, is printed and
            // ignored.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token");
        sendRegistrationToServer(token);
    }

    /**
     * Network work runs on a new thread because Android rejects it on the main thread. The POST
     * carries the token, manufacturer and model, plus fixed values for mac, locale and other; a
     * failure is printed and no retry is made.
     */
    private void sendRegistrationToServer(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url="http://registry.example/news/addtoken.php";
                Document doc=null;
                try {
                    doc= Jsoup.connect(url).data("token",token)
                            .data("mac","unknown")
                            .data("model",""+Build.MANUFACTURER+" "+Build.MODEL)
                            .data("locale","unknown")
                            .data("other","")
                            .post();

                } catch (IOException e) {


                    e.printStackTrace();
                }
                if(doc==null)
                    return;

                // The server's response page is only logged.
                Log.d("FBASE>>", doc.toString());
            }
        }).start();
    }
}
