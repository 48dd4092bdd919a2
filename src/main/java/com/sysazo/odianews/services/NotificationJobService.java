/*
 * Pulls the combined feed list on each job run and notifies about items whose URLs were not seen
 * before. onStartJob launches doWork, whose worker thread retrieves the feeds, diffs them against
 * prevArrayList by URL, and for up to three new items per run notifies, broadcasts the list,
 * stores the newest title and refreshes the widget. The thread then writes the list to temporary
 * storage, waits five minutes and deletes surplus files. The seen list lives only in this service
 * object, so a new instance reseeds it without notifying.
 */
package com.sysazo.odianews.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.sysazo.odianews.CommonFunctions;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.StorageFunctions;
import com.sysazo.odianews.activities.NewsSourceWebActivity;
import com.sysazo.odianews.activities.NewsViewActivity;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;
import com.sysazo.odianews.widgets.NewsWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class NotificationJobService extends JobService {
    Handler handler;

    SharedPreferences prefs;
    /**
     * The latest fetched list, replaced by the worker thread on each run.
     */
    ArrayList<News> newsArrayList;
    /**
     * Every item seen so far; seeded by the first fetch, appended to each run and cleared once
     * past 1500 entries.
     */
    ArrayList<News> prevArrayList;
    @Override
    public boolean onStartJob(final JobParameters params) {
        doWork();
        // Returning true tells the scheduler the job is still running after this method returns,
        // since the work happens on another thread.
        return true;
    }
    private void doWork()
    {
        System.out.println("DOWORK!!!");
        handler=new Handler();

        prefs=getSharedPreferences("odia_news_prefs",MODE_PRIVATE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("DOWORK LOOP");
                try {
                    // An OutOfMemoryError during retrieval ends this run early, skipping storage,
                    // widget refresh and cleanup.
                    newsArrayList= OdiaFeedsRetriver.retrive();
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                    System.gc();
                    return;
                }
                int m=0;
                if(newsArrayList!=null) {

                    // The first run after creation only records the list, so items present at
                    // startup never notify.
                    if (prevArrayList == null) {

                        prevArrayList = new ArrayList<>();
                        prevArrayList.addAll(newsArrayList);
                    } else {

                        // Keyed by URL, so an item counts as new only when its URL is unseen;
                        // changed titles or text do not count.
                        HashMap<String, News> prevHashMap = getHashMapFromArrayList(prevArrayList);
                        for (int i = 0; i < newsArrayList.size(); i++) {
                            if (!prevHashMap.containsKey(newsArrayList.get(i).url)) {


                                // Notify only the first few new items
                                if (m <= 2) {
                                    // m counts unseen items found so far, so m = 0, 1 and 2 notify
                                    // while the fourth and later new items in a run are only
                                    // counted.
                                    addNotification(newsArrayList.get(i));
                                    // The full list is broadcast and the widget refreshed once per
                                    // notified item, so up to three times in a run.
                                    broadcastList(newsArrayList);
                                    if(prefs!=null)
                                    {
                                        if(newsArrayList.size()>0)
                                        {
                                            // latest_news always takes the top item's title, not
                                            // the notified item's; commit writes synchronously,
                                            // which is fine on this worker thread.
                                            prefs.edit().putString("latest_news",newsArrayList.get(0).title).commit();
                                            updateWidget();
                                        }
                                    }
                                }
                                m++;
                            }
                        }

                        // The check runs before appending, and each run appends the whole fetch,
                        // duplicates included: with 100 items per fetch the list holds 1600 after
                        // 16 runs and is cleared on the 17th. After that only the newest fetch is
                        // known, so older items that reappear notify again.
                        if (prevArrayList.size() > 1500) {
                            prevArrayList.clear();
                            System.out.println("MMATCH: CLEAR");
                        }
                        prevArrayList.addAll(newsArrayList);



                        System.out.println("MMATCH: " + m);
                    }
                }

                if(newsArrayList!=null)
                {
                    if(newsArrayList.size()>0)
                    {
                        // A null or empty fetch skips the write.
                        StorageFunctions.writeNewsToTemp(newsArrayList,NotificationJobService.this);
                    }
                }
                // The widget is refreshed on every run, even when nothing new arrived.
                updateWidget();
                try {
                    // Holds this thread for 300000 ms, so the file cleanup runs five minutes after
                    // the fetch.
                    Thread.sleep(300000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                StorageFunctions.deleteUnnecessaryFiles(NotificationJobService.this);
                System.gc();
            }
        }).start();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        System.out.println("DOWORK!!! STOP");

        // Returning true asks the scheduler to reschedule the job; the worker thread itself keeps
        // running.
        return true;
    }

    /**
     * Later entries with the same URL overwrite earlier ones; the caller only tests keys.
     */
    private HashMap<String, News> getHashMapFromArrayList(ArrayList<News> prevArrayList) {
        HashMap<String,News> hashMap=new HashMap<>();
        int i=0;
        while (i<prevArrayList.size())
        {
            hashMap.put(prevArrayList.get(i).url,prevArrayList.get(i));
            i++;
        }
        return hashMap;
    }

    /**
     * Sends the whole list with state update to any receiver registered for
     * Constants.NEWS_BROADCAST.
     */
    private void broadcastList(ArrayList<News> newsArrayList) {
        Intent intent=new Intent(Constants.NEWS_BROADCAST);
        intent.putExtra("news_list",newsArrayList);
        intent.putExtra("state","update");
        this.sendBroadcast(intent);
    }


    private void addNotification(News news)
    {
        // Notifications are on unless the preference has been set to false.
        if(!prefs.getBoolean("is_notification_enabled",true))
            return;
        if(news.timeStamp.contains("moments ago"))
        {

        }

        System.out.println("IMURL: "+news.imageUrl);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_small_notification);
        contentView.setTextViewText(R.id.smallNotifTitleView,""+news.title);
        contentView.setTextViewText(R.id.smallNotifSubtitleView,""+news.subtitle);
        contentView.setImageViewResource(R.id.smallNotifImageView, R.drawable.app_ic);


        final RemoteViews contentViewLarge = new RemoteViews(getPackageName(), R.layout.layout_large_notification);
        contentViewLarge.setTextViewText(R.id.bigNotifTitleView,""+news.title);
        contentViewLarge.setTextViewText(R.id.bigNotifSubtitleView,""+news.subtitle);
        contentViewLarge.setImageViewResource(R.id.bigNotifImageView, R.drawable.app_ic);
        // The large layout's time view shows the source name derived from the URL, not a time.
        contentViewLarge.setTextViewText(R.id.bigNotifTimeView,""+CommonFunctions.getSource(news.url));

        // No channel is given here; it is set below on Android 8 and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_ic)
                .setCustomContentView(contentView)
                .setCustomBigContentView(contentViewLarge);
        // Items with a subtitle open in NewsViewActivity with the whole News; items with an empty
        // subtitle open their source page in NewsSourceWebActivity.
        if(news.subtitle.length()>0)
        {
            Intent intent = new Intent(this, NewsViewActivity.class);
            intent.putExtra("news_object",news);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A random request code keeps each item's PendingIntent and its extras separate.
            PendingIntent pendingIntent=PendingIntent.getActivity(this,new Random().nextInt(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);
        }
        else
        {
            Intent intent = new Intent(this, NewsSourceWebActivity.class);
            intent.putExtra("home_url",""+news.url);
            PendingIntent pendingIntent=PendingIntent.getActivity(this,new Random().nextInt(),intent,PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setAutoCancel(true);
        }


        NotificationManager notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // A notification needs an existing channel from Android 8, so the channel is created
        // before notify is called.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel NotificationChannel = new NotificationChannel("news", "Odia News", importance);
            mBuilder.setChannelId("news") ;
            notificationManager.createNotificationChannel(NotificationChannel);
        }
        // Each item has its own id, so the up to three items of one fetch stay side by side.
        notificationManager.notify(news.url.hashCode(),mBuilder.build());
    }
    /**
     * Sends APPWIDGET_UPDATE to NewsWidget with the id of every placed instance, so each instance
     * runs its update.
     */
    private void updateWidget() {
        Intent intent = new Intent(this, NewsWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(this, NewsWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("DOWORK!!! DESTROY");
        System.out.println("JSR:> DESTROY");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY applies only when the service is started through startService; job runs
        // enter through onStartJob.
        return START_STICKY;
    }
}
