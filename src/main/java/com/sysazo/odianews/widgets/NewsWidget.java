/*
 * Shows one stored news item on the home-screen widget and opens it when the image is tapped.
 * onUpdate reads the title, subtitle, link and image URL saved in the odia_news_prefs preferences,
 * sets the title, and fills the image from a bitmap file in the offline temp folder or from the
 * app icon. Because the bitmap loads asynchronously, a widget is pushed at the end of its loop
 * pass and again when loading ends. updateWidget starts this path by broadcasting an update.
 */
package com.sysazo.odianews.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.StorageFunctions;
import com.sysazo.odianews.activities.NewsViewActivity;
import com.sysazo.odianews.customclasses.News;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementation of App Widget functionality.
 */
public class NewsWidget extends AppWidgetProvider {

    SharedPreferences prefs;
    // Picasso holds a Target only weakly, so the latest one of each widget is kept here.
    static final HashMap<Integer, Target> targets = new HashMap<>();

    @Override
    public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        prefs = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
        // Refreshes every instance of this provider, not just the ids passed in.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, NewsWidget.class));
        for (int id : ids) {
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_news_widget);

            News news = new News(prefs.getString("w_title", ""), prefs.getString("w_subtitle", ""),
                    prefs.getString("w_link", ""), prefs.getString("w_imageurl", ""));
            // An empty title leaves the layout's own text in place.
            if (news.title.length() > 0) {
                remoteViews.setTextViewText(R.id.widgetTitleView, news.title);
            }
            // A blank URL only selects the icon; otherwise the bitmap comes from the fixed temp
            // file, not from the URL itself.
            if (news.imageUrl.trim().length() > 0) {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        remoteViews.setImageViewBitmap(R.id.widgetImageView, bitmap);
                        // Pushes again because the update at the end of the loop pass went out
                        // before the bitmap loaded.
                        appWidgetManager.updateAppWidget(id, remoteViews);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        remoteViews.setImageViewResource(R.id.widgetImageView, R.drawable.app_ic_small);
                        appWidgetManager.updateAppWidget(id, remoteViews);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                // Replacing the entry per id keeps only the newest target reachable until its load
                // finishes.
                targets.put(id, target);
                Picasso.get()
                        .load(new File(Constants.getOfflineTempPath(context) + "/" + Constants.widgetBitmapName))
                        .into(target);
            } else {
                // The icon is resized to 240 by 120 pixels and applied to every id passed to
                // onUpdate.
                Picasso.get().load(R.drawable.app_ic_small).resize(240, 120).into(remoteViews, R.id.widgetImageView, appWidgetIds);
            }
            Intent intent = new Intent(context, NewsViewActivity.class);
            intent.putExtra("news_object", news);
            intent.putExtra("from", "widget");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 makes all widgets share one PendingIntent, and FLAG_UPDATE_CURRENT
            // replaces its extras with the news of the latest loop pass.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widgetImageView, pendingIntent);

            appWidgetManager.updateAppWidget(id, remoteViews);
        }
    }


    /**
     * Returns the first stored item's title, or a placeholder when the list is null or empty.
     */
    public String getLatestFromList(Context context) {
        ArrayList<News> newsArrayList = StorageFunctions.readNewsFromTemp(context);
        if (newsArrayList != null && newsArrayList.size() > 0) {
            News first = newsArrayList.get(0);
            return first.title;
        }
        return "Latest news will appear here";
    }

    public static void updateWidget(Context context) {
        Intent intent = new Intent(context, NewsWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The broadcast reaches onUpdate, which redraws every placed widget.
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, NewsWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
}
