/*
 * Shared constants for the app: backend and search URLs, broadcast action names, the worker
 * notification ID, a browser user-agent string, and the app-specific external folders for saved
 * news, keyword data and temporary files.
 */
package com.sysazo.odianews;

import android.content.Context;

/**
 *
 * This class contains utility constants
 *
 */
public class Constants {

    public static String RESIZE_URL = "http://backend.example/onlinejavacompiler/jdk1.8.0_151/bin/tets.php?url=";

    public static String widgetBitmapName = "w_bitmap";

    /**
     * getExternalFilesDir creates the folder when needed but returns null when shared storage is
     * unavailable, and getAbsolutePath then throws a NullPointerException.
     */
    public static String getOfflineNewsFolderPath(Context context){
        return context.getExternalFilesDir("My Saved Odia News").getAbsolutePath();
    }
    public static String getKeywordsFolderPath(Context context){
        return context.getExternalFilesDir("keys").getAbsolutePath();
    }
    public static String getOfflineTempPath(Context context){
        return context.getExternalFilesDir(".odiatemp").getAbsolutePath();
    }

    /**
     * Key and language are appended without URL encoding, so callers must pass values already
     * encoded.
     */
    public static String getKeywordsQueryUrl(String key, String lang){
        return "http://backend.example/odianews/getnewswithkeys.php?keys="+key+"&lang="+lang;
    }
    public static String getPersonalisedKeywordsQueryUrl(String key, String lang){
        return "http://backend.example/odianews/getpersonalisednews.php?keys="+key+"&lang="+lang;
    }


    /**
     * NotificationWorker compares active notifications against this ID to find its own.
     */
    public static int WORKER_NOTIFICATION_ID = 29;


    public static String NEWS_BROADCAST = "com.sysazo.odianews.NEWS_BROADCAST";

    public static String YT_SEARCH_URL = "https://www.youtube.com/results?search_query=";

    public static String WIDGET_TO_HOME_BROADCAST = "homecast";

    public static String UA = "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6";


    public static String ENG_URLS[] = new String[]{
            "orissadiary.com",
            "odishasamaya.com",
            "odishatv.in",
            "incredibleorissa.com",
            "pragativadi.com",
            "prameyanews.com"
    };

}
