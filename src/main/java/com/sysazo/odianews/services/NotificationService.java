/*
 * Runs a background polling loop that fetches the combined news list every five minutes and
 * compares it with the URLs seen on earlier passes. For up to three newly seen items per pass, it
 * fills in subtitle and image from the matching site populator, posts a notification if the
 * subscriptions allow it, broadcasts the list and refreshes the home-screen widget. The poller
 * thread and onStartCommand share newsArrayList, so a "get_latest_list" command rebroadcasts
 * whatever list the poller last assigned. Settings in "odia_news_prefs" gate notifications and
 * subscriptions and hold the latest headline. onDestroy sets destroyed and interrupts the thread
 * so the loop returns at its next check.
 */
package com.sysazo.odianews.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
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
import com.sysazo.odianews.odianewspopulator.DharitriPopulator;
import com.sysazo.odianews.odianewspopulator.FullOdishaPopulator;
import com.sysazo.odianews.odianewspopulator.IncredibleOdishaPopulator;
import com.sysazo.odianews.odianewspopulator.OdiaPuaPopulator;
import com.sysazo.odianews.odianewspopulator.OdishaBhaskarPopulator;
import com.sysazo.odianews.odianewspopulator.OdishaPopulator;
import com.sysazo.odianews.odianewspopulator.OdishaReporterPopulator;
import com.sysazo.odianews.odianewspopulator.OdishaSamaya;
import com.sysazo.odianews.odianewspopulator.OrissaDiaryPopulator;
import com.sysazo.odianews.odianewspopulator.OtvPopulator;
import com.sysazo.odianews.odianewspopulator.PragativadiPopulator;
import com.sysazo.odianews.odianewspopulator.PrameyaNewsPopulator;
import com.sysazo.odianews.odianewspopulator.SambadPopulatur;
import com.sysazo.odianews.widgets.NewsWidget;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class NotificationService extends Service {
    Handler handler;
    /**
     * Latest fetched list, reassigned by the poller on each pass and read by onStartCommand on the
     * main thread; null after a fetch that failed or returned null.
     */
    ArrayList<News> newsArrayList;
    /**
     * Every item seen since the last clear, duplicates included; null until the first successful
     * fetch, which only seeds it, so the first pass never posts notifications.
     */
    ArrayList<News>prevArrayList;
    SharedPreferences prefs;
    // The polling thread, which ends once the service is destroyed.
    Thread poller;
    /**
     * volatile so the poller thread sees the flag that onDestroy sets on the main thread.
     */
    volatile boolean destroyed;

    public NotificationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        prefs = getSharedPreferences("odia_news_prefs",MODE_PRIVATE);
        // The loop body runs fetch, compare, persist, widget update, sleep, then cleanup, and
        // repeats until destroyed is set.
        poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!destroyed) {
                    // A fetch that runs out of memory counts as a failed pass: the list becomes
                    // null, so the comparison and temp write are skipped, but the widget still
                    // updates and the loop sleeps as usual.
                    try {
                        newsArrayList = OdiaFeedsRetriver.retrive();
                    }
                    catch (OutOfMemoryError ex){
                        ex.printStackTrace();
                        System.gc();
                        newsArrayList = null;
                    }
                    if(newsArrayList!=null) {
                        if (prevArrayList == null) {
                            prevArrayList = new ArrayList<>();
                            prevArrayList.addAll(newsArrayList);
                        } else {
                            // Keyed by URL so each new item is a constant-time lookup; an item is
                            // new only if its URL was never seen since the last clear, so title or
                            // timestamp changes alone do not count.
                            HashMap<String, News> prevHash = getHashMapFromArrayList(prevArrayList);
                            int matchCount = 0;
                            for (int i = 0; i < newsArrayList.size(); i++) {
                                if (!prevHash.containsKey(newsArrayList.get(i).url)) {
                                    // Only the first three new items (matchCount 0, 1 and 2) are
                                    // enriched and notified; later ones are just counted. With
                                    // five new URLs, items four and five raise matchCount to 5 but
                                    // post nothing.
                                    if(matchCount<=2) {
                                        getImageUrl(newsArrayList.get(i));
                                        if(isSubscribed(newsArrayList.get(i))) {
                                            addNotification(newsArrayList.get(i));
                                        }
                                        // Runs once per handled new item, so a pass with three new
                                        // items sends three broadcasts and rewrites the
                                        // "latest_news" headline three times with the same first
                                        // title.
                                        broadcastList(newsArrayList);
                                        if(prefs!=null&&newsArrayList.size()>0) {
                                            prefs.edit().putString("latest_news",newsArrayList.get(0).title).commit();
                                            updateWidget();
                                        }
                                    }
                                    matchCount++;
                                }
                            }
                            // The list grows by the whole fetch each pass and is cut only past
                            // 1500. With 300 items per fetch it holds 300, 600, 900, 1200, 1500,
                            // then 1800, and is cleared back to 300 on the next pass. After a
                            // clear, only the current fetch counts as seen.
                            if (prevArrayList.size() > 1500) {
                                prevArrayList.clear();
                                System.out.println("MMATCH: CLEAR");
                            }
                            prevArrayList.addAll(newsArrayList);
                            System.out.println("MMATCH: "+matchCount);
                        }
                    }
                    // Nothing is written for a null or empty list, so a failed fetch leaves the
                    // stored temp copy untouched.
                    if(newsArrayList!=null&&newsArrayList.size()>0) {
                        StorageFunctions.writeNewsToTemp(newsArrayList, NotificationService.this);
                    }
                    updateWidget();
                    try {
                        // 1000 * 60 * 5 = 300000 ms, which is five minutes. An interrupt is only
                        // logged, and the loop carries on unless the service is destroyed.
                        Thread.sleep(1000 * 60 * 5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked right after the sleep so a service destroyed during the wait returns
                    // before deleting files.
                    if (destroyed) return;
                    StorageFunctions.deleteUnnecessaryFiles(NotificationService.this);
                    System.gc();

                }
            }
        });
        poller.start();
    }
    /**
     * Picks a populator by the first host substring found in the URL, testing in fixed order, and
     * copies its "imageurl" (empty when absent) and "subtitle" into the item. URLs matching no
     * host, or a null result, leave the item unchanged. Returns the item's imageUrl.
     */
    private String getImageUrl(News news){
        System.out.println("IMURL: REACHED");
        if (news.url.contains("sambad.in")){
            HashMap<String,String>getData = SambadPopulatur.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
                System.out.println("SMP:<>"+news.imageUrl);
            }
        } else if (news.url.contains("dharitri.com")) {
            HashMap<String,String>getData = DharitriPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        } else if (news.url.contains("pragativadi.com")) {
            HashMap<String,String>getData = PragativadiPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }else if (news.url.contains("odishabhaskar.com")) {
            HashMap<String,String>getData = OdishaBhaskarPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }else if (news.url.contains("odishasamaya.com")) {
            HashMap<String,String>getData = OdishaSamaya.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }
        else if (news.url.contains("odishatv.in")) {
            HashMap<String,String>getData = OtvPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }else if (news.url.contains("prameyanews.com")) {
            HashMap<String,String>getData = PrameyaNewsPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }else if (news.url.contains("orissadiary.com")) {
            HashMap<String,String>getData = OrissaDiaryPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }else if (news.url.contains("fullodisha.com")) {
            HashMap<String,String>getData = FullOdishaPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }else if (news.url.contains("odisha.com")) {
            HashMap<String,String>getData = OdishaPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }else if (news.url.contains("odishareporter.in")) {
            HashMap<String,String>getData = OdishaReporterPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }else if (news.url.contains("odiapua.com")) {
            HashMap<String,String>getData = OdiaPuaPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }else if (news.url.contains("incredibleorissa.com")) {
            HashMap<String,String>getData = IncredibleOdishaPopulator.getSubtitleAndImage(news.url);
            if(getData !=null){
                news.imageUrl = getData.get("imageurl")!=null?getData.get("imageurl").toString():"";
                news.subtitle = getData.get("subtitle").toString();
            }
        }
        return news.imageUrl;
    }

    /**
     * A URL that appears twice keeps the later item, which is fine because only the keys are used.
     */
    private HashMap<String,News> getHashMapFromArrayList(ArrayList<News>list){
        HashMap<String,News>map = new HashMap<>();
        for (int i = 0;i<list.size();i++){
            map.put(list.get(i).url,list.get(i));
        }
        return map;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null){
            String command = intent.getStringExtra("command");
            if(command!=null) {
                if (command.equals("get_latest_list")) {
                    if(newsArrayList!=null)broadcastList(newsArrayList);
                } else if (command.equals("write_to_file")) {
                    // Local list from the intent, separate from the polled field; it is handed to
                    // storeArrayList and never broadcast.
                    ArrayList<News>newsArrayList = (ArrayList<News>) intent.getSerializableExtra("news_list");
                    if(newsArrayList!=null){
                        StorageFunctions.storeArrayList(newsArrayList,
                                NotificationService.this);
                    }
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Sends the whole list under "news_list" with state "update" on the Constants.NEWS_BROADCAST
     * action; receivers get the list as it is when the intent is built.
     */
    private void broadcastList(ArrayList<News>list){
        Intent intent = new Intent(Constants.NEWS_BROADCAST);
        intent.putExtra("news_list",list);
        intent.putExtra("state","update");
        sendBroadcast(intent);
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Posts one item as a custom small and expanded notification. It returns early when
     * notifications are turned off, with a default of on, or when the item's timestamp text does
     * not contain "moments ago", so only fresh items alert.
     */
    private void addNotification(News news){
        if(!prefs.getBoolean("is_notification_enabled",true))return;
        if(!news.timeStamp.contains("moments ago"))return;
        System.out.println("IMURL: "+news.imageUrl);

        RemoteViews mView = new RemoteViews(getPackageName(), R.layout.layout_small_notification);
        mView.setTextViewText(R.id.smallNotifTitleView,""+news.title);
        mView.setTextViewText(R.id.smallNotifSubtitleView,""+news.subtitle);
        mView.setImageViewResource(R.id.smallNotifImageView,R.drawable.app_ic);

        RemoteViews mViewBig = new RemoteViews(getPackageName(), R.layout.layout_large_notification);
        mViewBig.setTextViewText(R.id.bigNotifTitleView,""+news.title);
        mViewBig.setTextViewText(R.id.bigNotifSubtitleView,""+news.subtitle);
        mViewBig.setImageViewResource(R.id.bigNotifImageView,R.drawable.app_ic);
        // The expanded view's time slot shows the source name derived from the URL, not the
        // timestamp.
        mViewBig.setTextViewText(R.id.bigNotifTimeView,""+ CommonFunctions.getSource(news.url));


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"news")
                .setSmallIcon(R.drawable.app_ic)
                .setCustomContentView(mView)
                .setCustomBigContentView(mViewBig);
        // A non-empty subtitle means the item can be shown in the app, so a tap opens
        // NewsViewActivity with the item. Otherwise the tap opens the source page in
        // NewsSourceWebActivity by URL.
        if(news.subtitle.length()>0){
            Intent intent = new Intent(NotificationService.this, NewsViewActivity.class);
            intent.putExtra("news_object",news);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does
            // not overwrite the extras of an earlier notification's intent.
            PendingIntent contentIntent = PendingIntent.getActivity(NotificationService.this,new Random().nextInt(),intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);

            builder.setAutoCancel(true);

        }else {
            Intent intent = new Intent(NotificationService.this, NewsSourceWebActivity.class);
            intent.putExtra("home_url", "" + news.url);
            PendingIntent contentIntent = PendingIntent.getActivity(NotificationService.this,new Random().nextInt(),intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);

        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O, notifications need a channel; creating "news" again with the same id on
        // each call does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("news", "Odia News", NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId("news");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Each item has its own id, so the items of one pass don't replace each other.
        notificationManager.notify(news.url.hashCode(), builder.build());


    }
    /**
     * Builds the same views and tap targets as addNotification but without the freshness check. It
     * posts through startForeground with id 10, which puts the service in the foreground, and each
     * call replaces the previous one.
     */
    private void addNotificationForeground(News news){
        if(!prefs.getBoolean("is_notification_enabled",true))return;
        System.out.println("IMURL: "+news.imageUrl);

        RemoteViews mView = new RemoteViews(getPackageName(), R.layout.layout_small_notification);
        mView.setTextViewText(R.id.smallNotifTitleView,""+news.title);
        mView.setTextViewText(R.id.smallNotifSubtitleView,""+news.subtitle);
        mView.setImageViewResource(R.id.smallNotifImageView,R.drawable.app_ic);

        RemoteViews mViewBig = new RemoteViews(getPackageName(), R.layout.layout_large_notification);
        mViewBig.setTextViewText(R.id.bigNotifTitleView,""+news.title);
        mViewBig.setTextViewText(R.id.bigNotifSubtitleView,""+news.subtitle);
        mViewBig.setImageViewResource(R.id.bigNotifImageView,R.drawable.app_ic);
        mViewBig.setTextViewText(R.id.bigNotifTimeView,""+CommonFunctions.getSource(news.url));


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"news")
                .setSmallIcon(R.drawable.app_ic)
                .setCustomContentView(mView)
                .setCustomBigContentView(mViewBig);
        if(news.subtitle.length()>0){
            Intent intent = new Intent(NotificationService.this, NewsViewActivity.class);
            intent.putExtra("news_object",news);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(NotificationService.this,new Random().nextInt(),intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);

            builder.setAutoCancel(true);

        }else {
            Intent intent = new Intent(NotificationService.this, NewsSourceWebActivity.class);
            intent.putExtra("home_url", "" + news.url);
            PendingIntent contentIntent = PendingIntent.getActivity(NotificationService.this,new Random().nextInt(),intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            builder.setAutoCancel(true);

        }

        startForeground(10,builder.getNotification());

    }

    /**
     * Downloads and decodes an image in one blocking call, so it must not run on the main thread.
     * Any IOException, including a malformed URL, yields null, as does a stream that BitmapFactory
     * cannot decode. The stream and connection are closed in finally even when decoding fails.
     */
    public static Bitmap getBitmapFromURL(String src) {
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
            System.out.println("BMPEX: "+e.getMessage());
            return null;
        }
    }

    /**
     * Setting destroyed before the interrupt matters: the interrupt wakes the poller from its
     * sleep, and the flag makes it return instead of looping. Below Android O it also asks to
     * start a new instance of itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        poller.interrupt();
        try {
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
                Intent service = new Intent(this, NotificationService.class);
                startService(service);
            }
        }catch (IllegalStateException e){
            ArrayList<News>list = StorageFunctions.readNewsFromTemp(this);
            if(list!=null) {
                list.size();
            }
        }
    }


    /**
     * Sends an explicit ACTION_APPWIDGET_UPDATE broadcast to NewsWidget with every placed widget
     * id, so each instance refreshes.
     */
    private void updateWidget(){
        Intent intent = new Intent(this, NewsWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(this, NewsWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }

    /**
     * No subscriptions, whether null or empty, means every item passes. Otherwise an item passes
     * when its URL contains any stored entry; with {"sambad.in"} a sambad.in URL passes and every
     * other source is filtered out.
     */
    public boolean isSubscribed(News news){
        Set<String>set =prefs.getStringSet("subscriptions",null);
        if(set!=null&&set.size()>0){
            Iterator<String>iterator = set.iterator();
            while (iterator.hasNext()){
                if(news.url.contains(iterator.next())){
                    return true;
                }
            }
            return false;
        }else {
            return  true;
        }


    }
}
