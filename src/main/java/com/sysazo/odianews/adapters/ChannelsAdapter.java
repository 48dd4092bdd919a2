/*
 * Builds one tile per channel for an adapter-backed list or grid, all in code: a vertical 200x300
 * layout that holds a logo image over the channel title. When a channel has an image URL, getView
 * starts a background thread that downloads and decodes the logo, scales it to 200x200 and posts
 * it back through the adapter's Handler, so the ImageView is only set on that handler's thread.
 * Tapping a tile opens the web activity with the channel link. The channel list belongs to the
 * caller and is read by index when binding, downloading and clicking.
 */
package com.sysazo.odianews.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.odianews.Channel;
import com.sysazo.odianews.activities.NewsSourceWebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ChannelsAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<Channel> channels;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * adapter; the decoded logo reaches the ImageView only through it.
     */
    Handler handler;

    public ChannelsAdapter(Context context, ArrayList<Channel> channels) {
        this.context = context;
        this.channels = channels;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();
    }
    @Override
    public int getCount() {
        // One tile per channel; an empty list gives no tiles.
        return channels.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is ignored, so every call builds a fresh tile and, for a
        // channel with a logo URL, starts a fresh download thread.
        LinearLayout layout = new LinearLayout(context);
        // The 200 pixel width matches the 200x200 logo produced below, leaving 100 pixels of
        // height for the title.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 300);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setLayoutParams(layoutParams);
        final ImageView iv = new ImageView(context);
        layout.addView(iv);
        TextView textView = new TextView(context);
        // Concatenating with an empty string shows the text null instead of throwing when the
        // title is null.
        textView.setText("" + channels.get(i).title);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(textView);
        if (channels.get(i).imageUrl != null) {
            // Download and scale the channel logo off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL url = new URL("" + channels.get(i).imageUrl);
                        URLConnection urlConnection = url.openConnection();
                        // Connect timeout in milliseconds, so ten seconds to open the connection.
                        urlConnection.setConnectTimeout(10000);
                        System.out.println("CCR: " + url.toString());
                        Bitmap bitmap = null;
                        // try-with-resources closes the stream whether decoding succeeds or
                        // throws.
                        try (InputStream in = urlConnection.getInputStream()) {
                            // decodeStream returns null when the bytes are not a decodable image,
                            // and the null check below handles that case.
                            bitmap = BitmapFactory.decodeStream(in);
                        } catch (OutOfMemoryError err) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                            return;
                        } catch (ArrayIndexOutOfBoundsException ex) {
                            ex.printStackTrace();
                        }
                        // A null bitmap, from undecodable data or from the
                        // ArrayIndexOutOfBoundsException caught above, leaves the image view
                        // blank.
                        if (bitmap == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                            return;
                        }
                        // Scales to exactly 200x200 whatever the source aspect ratio; false turns
                        // off filtering.
                        final Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the handler's thread, so the view is changed from the
                                // thread that owns it.
                                iv.setImageBitmap(bmp);
                            }
                        });
                    } catch (MalformedURLException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        e.printStackTrace();
                    } catch (IOException e) {
                        // Network failures from opening the connection or reading the stream end
                        // here and leave the logo blank.
                        e.printStackTrace();
                    } catch (OutOfMemoryError err) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            }).start();
        }
        // Index i is captured at bind time, so a tap opens whatever channel is at that index in
        // the shared list when tapped.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewsSourceWebActivity.class);
                // The web activity receives the link under the home_url key, the same key the
                // other adapters here use.
                intent.putExtra("home_url", channels.get(i).link);
                context.startActivity(intent);
            }
        });
        return layout;
    }
}
