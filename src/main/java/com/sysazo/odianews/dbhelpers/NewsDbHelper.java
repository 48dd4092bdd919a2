/*
 * Stores news items in a single SQLite table and reads them back for listing, duplicate checks and
 * title-to-link lookups. SQLiteOpenHelper creates the table through onCreate on first open and
 * rebuilds it through onUpgrade when DATABASE_VERSION rises. addNews writes one row per call,
 * stamped with the current local time. newsExists matches on the link column, and the two list
 * queries return rows newest first by descending id. Each query method opens the database itself
 * and closes every cursor it creates.
 */
package com.sysazo.odianews.dbhelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sysazo.odianews.customclasses.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NewsDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes the next open call onUpgrade, which drops every stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "news_db";
    private static final String TABLE_NOTIFS = "read_news";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUBTITLE = "subtitle";
    private static final String KEY_APP = "app";
    private static final String KEY_LINK = "link";
    private static final String KEY_ID = "id";
    private static final String KEY_IMURL = "imageurl";
    private static final String KEY_PUBDATE = "pubdate";

    SQLiteDatabase db;

    public NewsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite fills it on insert when addNews leaves
        // it out. The column order here fixes the indices getAllNews reads: title 1, subtitle 2,
        // link 3, imageurl 4, pubdate 5.
        String CREATE_TABNEWS_TABLE = "CREATE TABLE " + TABLE_NOTIFS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TITLE + " TEXT," + KEY_SUBTITLE + " TEXT,"  + KEY_LINK + " TEXT," + KEY_IMURL + " TEXT," + KEY_PUBDATE +
                " TEXT,"  + KEY_APP + " TEXT" + ")";

        db.execSQL(CREATE_TABNEWS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFS);
        onCreate(db);
        Log.d("NewsDBHelper", "Table dropped and new table created.");
    }

    /**
     * The id is left to SQLite, and pubdate is the insert time rather than the item's own date.
     * The app column holds the link with all dashes removed.
     */
    public void addNews(News news, String deletionId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, news.title);
        values.put(KEY_SUBTITLE, news.subtitle);
        values.put(KEY_LINK, news.url);
        values.put(KEY_IMURL, news.imageUrl);
        values.put(KEY_PUBDATE, getDateTime() + "");
        values.put(KEY_APP, removeDashes(news.url));
        db.insert(TABLE_NOTIFS, null, values);
    }

    private String getDateTime() {
        // Formats the current moment in the device's default time zone and locale as
        // year-month-day hour:minute:second on a 24-hour clock.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public boolean newsExists(News n) {
        // Matches the link exactly through a bound argument; String.valueOf turns a null url into
        // the text "null" rather than failing.
        String selectQuery = "SELECT * FROM " + TABLE_NOTIFS + " WHERE " + KEY_LINK + " = ?;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(n.url)});

        boolean exists;

        if (cursor == null)
            return false;

        if (cursor.moveToFirst()) {
            exists = true;
            cursor.close();
        } else {
            exists = false;
            cursor.close();
        }

        return exists;
    }

    public ArrayList<String> getAllNewsTitle() {
        ArrayList<String> titleList = new ArrayList<>();
        // Descending id puts the most recently inserted rows first.
        String selectQuery = "SELECT  " + KEY_TITLE + " FROM " + TABLE_NOTIFS + " ORDER BY " + KEY_ID + " DESC;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                titleList.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return titleList;
    }

    public ArrayList<News> getAllNews() {
        ArrayList<News> titleList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFS + " ORDER BY " + KEY_ID + " DESC;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                // Indices follow the column order set in onCreate; the app column at index 6 is
                // not read back.
                titleList.add(new News(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4)).setTimeStamp(cursor.getString(5)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return titleList;
    }

    public String getLink(String title) {
        String link = "";
        // LIKE with the title as the pattern ignores ASCII case, and any % or _ in a title acts as
        // a wildcard. The first matching row wins, and an empty string comes back when none match.
        String selectQuery = "SELECT  " + KEY_LINK + " FROM " + TABLE_NOTIFS + " WHERE " + KEY_TITLE + " LIKE ?;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(title)});

        if (cursor.moveToFirst()) {
            link = cursor.getString(0);
        } else {
            link = "";
        }
        cursor.close();
        return link;
    }

    /**
     * Removes every hyphen, e.g. "a-b-c" becomes "abc"; a null key throws a NullPointerException.
     */
    private String removeDashes(String key) {
        return key.replaceAll("-", "");
    }
}
