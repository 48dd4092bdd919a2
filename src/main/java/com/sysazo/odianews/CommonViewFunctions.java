/*
 * Builds views for showing an article: a styled text paragraph, an image view loaded from a URL in
 * the background, and an image view decoded from a local file. getImageView returns its view empty
 * at once. A worker thread downloads and decodes the bitmap, then posts size and bitmap changes
 * through a Handler made on the calling thread, so the call must come from a thread with a Looper,
 * normally the main thread. Night mode and display width are read from two different preference
 * files.
 */
package com.sysazo.odianews;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class contains utility functions that are dealing with views
 *
 */
public class CommonViewFunctions {

    /**
     * Adds one full-width paragraph; the string is set as plain text, and null content adds
     * nothing. Dark grey text switches to white when the night_mode preference is on.
     */
    public static void addHtmlTextView(Context context, String contentString, ViewGroup container) {
        if (contentString == null) return;
        SharedPreferences pref = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
        int totalWords = pref.getInt("wc", 0);
        TextView textView = new TextView(context);
        textView.setTextSize(18);
        textView.setTextColor(Color.DKGRAY);
        textView.setText(contentString);
        // Line height is the font spacing times 1.25 plus 10 extra pixels.
        textView.setLineSpacing(10f, 1.25f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 5);
        textView.setLayoutParams(params);
        textView.setPadding(10, 5, 10, 5);
        if (pref.getBoolean("night_mode", false)) {
            textView.setTextColor(Color.WHITE);
        }
        totalWords += contentString.split(" ").length;
        System.out.println("AD: TC:" + totalWords);
        container.addView(textView);
    }




    /**
     * Display width defaults to 720 pixels when none is stored; a null context returns null
     * without starting any download.
     */
    public static ImageView getImageView(Context context, String imageURL) {
        if(context == null) return null;
        SharedPreferences pref = context.getSharedPreferences("local_news_prefs", Context.MODE_PRIVATE);
        int displayWidth = pref.getInt("d_width", 720);
        ImageView imageView = new ImageView(context);
        // The tag starts as the full URL and is replaced by its last path segment only after a
        // bitmap decodes.
        imageView.setTag(imageURL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(params);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // Created before the thread starts, so it binds to the caller's Looper; every view change
        // is posted back to it instead of being made on the download thread.
        Handler h = new Handler();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try (InputStream in = new URL("" + imageURL).openConnection().getInputStream()) {
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    // A stream that does not decode to a bitmap leaves the view empty, its size
                    // unchanged and its tag the full URL.
                    if (bmp != null) {

                        if (imageURL.contains("/")) {
                            imageView.setTag(imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length()));
                        } else {
                            imageView.setTag(imageURL);
                        }
                        // The box is display width minus 20 pixels wide and the bitmap's own pixel
                        // height tall, e.g. 700 by 300 for a 300-pixel-high image on a 720-pixel
                        // display.
                        params.width = displayWidth - 20;
                        params.height = bmp.getHeight();
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setLayoutParams(params);
                                imageView.setImageBitmap(bmp);
                            }
                        });

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    // A malformed URL hides the view with GONE, so it takes no space despite the
                    // 200-pixel parameters.
                    final LinearLayout.LayoutParams paramsBoth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            200);
                    paramsBoth.setMargins(10, 0, 10, 0);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setLayoutParams(paramsBoth);
                            imageView.setVisibility(View.GONE);
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                    // Other I/O failures keep the view visible as an empty full-width box 200
                    // pixels high.
                    final LinearLayout.LayoutParams paramsBoth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            200);
                    paramsBoth.setMargins(10, 0, 10, 0);
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setLayoutParams(paramsBoth);
                        }
                    });
                } catch (OutOfMemoryError error) {
                    // Running out of memory while decoding is only logged; the view stays empty.
                    error.printStackTrace();
                }
            }
        });
        thread.start();
        return imageView;
    }


    /**
     * Decodes on the calling thread; a missing file or undecodable data hides the view instead of
     * showing an empty box.
     */
    public static ImageView getImageViewFromFile(Context mContext, String filePath) {

        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        imageView.setLayoutParams(params);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        Bitmap bmp = null;
        try (FileInputStream in = new FileInputStream(filePath)) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return imageView;
    }


}
