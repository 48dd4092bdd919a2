/*
 * Binds news items to RecyclerView rows inflated from a top-news layout, each showing a title, a
 * timestamp and a thumbnail. When an item's image URL is null or empty, a background thread looks
 * one up from the article URL, stores it back into the shared News object and posts a Picasso load
 * through the Handler. A later bind of that item then loads at once if the lookup gave a non-empty
 * URL. With a network available, a tap either opens the source page in a web activity and stops,
 * or opens the in-app reader and reports the item to a remote view counter on another thread.
 * Without a network it shows a toast instead.
 */
package com.sysazo.odianews.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.sysazo.odianews.CommonFunctions;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.activities.NewsSourceWebActivity;
import com.sysazo.odianews.activities.NewsViewActivity;
import com.sysazo.odianews.customclasses.News;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.HeadNewsViewHolder>{
    Context context;
    LayoutInflater inflater;
    ArrayList<News> newsArrayList;
    Handler handler;
    News currentNews = null;
    int g = 0;
    SharedPreferences prefs;
    String path = "";
    public MyAdapter(Context context, ArrayList<News> newsArrayList) {
        this.newsArrayList = newsArrayList;
        this.context = context;
        // The context may be null; inflater and prefs then stay null, and isNetworkAvailable
        // treats the network as up.
        if(this.context!=null)inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();
        path = Constants.getOfflineTempPath(context);
        if (context!=null)  prefs = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
    }


    @NonNull
    @Override
    public HeadNewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the parent's context rather than the stored inflater, so rows still
        // build when the adapter got a null context.
        RelativeLayout holder = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_top_news, parent, false);
        return new MyAdapter.HeadNewsViewHolder(holder);
    }

    @Override
    public void onBindViewHolder(final HeadNewsViewHolder viewHolder, final int position) {

        // The empty-string concatenation shows null as text instead of throwing for a missing
        // title.
        String title = "" + newsArrayList.get(position).title;
        viewHolder.titleTv.setText(title);
        // dot is empty, so the timestamp view reads a single space followed by the timestamp.
        final String dot = "";
        // The Html.fromHtml overload that takes flags exists only from API 24 (N); older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            viewHolder.timeStampTv.setText(Html.fromHtml(dot) + " " + newsArrayList.get(position).timeStamp);
        } else {
            viewHolder.timeStampTv.setText(Html.fromHtml(dot, Html.FROM_HTML_OPTION_USE_CSS_COLORS) + " " + newsArrayList.get(position).timeStamp);
        }
        // Null and empty image URLs both get the same lookup-then-load path; only a non-empty URL
        // loads straight away.
        if (newsArrayList.get(position).imageUrl == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Writes into the shared News object from a background thread, so a later bind
                    // of this item skips the lookup when the result is non-empty.
                    newsArrayList.get(position).imageUrl = CommonFunctions.getImageOnline(newsArrayList.get(position).url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The holder may have been rebound to another item meanwhile.
                            if (viewHolder.getAdapterPosition() != position) return;
                            // Picasso throws IllegalArgumentException for an empty path, for
                            // example when the lookup returned an empty string; catching it leaves
                            // the row without a new image.
                            try {
                                // resize(320, 240) decodes the image at 320x240 before it is
                                // placed in the view.
                                Picasso.get().load(newsArrayList.get(position).imageUrl)
                                        .resize(320, 240)
                                        .into(viewHolder.newsIv);
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }).start();
        } else if (newsArrayList.get(position).imageUrl != null) {
            if (newsArrayList.get(position).imageUrl.length() == 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        newsArrayList.get(position).imageUrl = CommonFunctions.getImageOnline(newsArrayList.get(position).url);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same recycled-holder check as in the null branch: a holder now
                                // showing another position ignores this result.
                                if (viewHolder.getAdapterPosition() != position) return;
                                try {
                                    Picasso.get().load(newsArrayList.get(position).imageUrl)
                                            .resize(320, 240)
                                            .into(viewHolder.newsIv);
                                } catch (IllegalArgumentException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                }).start();
            } else {
                try {
                    // A non-empty URL is handed to Picasso on the binding thread with no lookup.
                    Picasso.get().load(newsArrayList.get(position).imageUrl)
                            .resize(320, 240)
                            .into(viewHolder.newsIv);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // position is captured at bind time, so the tap reads whatever item sits at that index in
        // the shared list.
        viewHolder.baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {

                    // URLs containing this substring open neither activity; only the view report
                    // below runs for them.
                    if(!newsArrayList.get(position).url.contains("thahakhabar")) {
                        // An empty subtitle or this exact placeholder text sends the tap to the
                        // web activity, and the return skips the view report.
                        if (newsArrayList.get(position).subtitle.length() == 0 || newsArrayList.get(position).subtitle.equals("Click to read full news")) {
                            Intent intent = new Intent(context, NewsSourceWebActivity.class);
                            intent.putExtra("home_url", newsArrayList.get(position).url);
                            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is
                            // not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return;
                        } else {
                            Intent intent = new Intent(context, NewsViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("position", position);
                            // The reader receives the whole list under news_list and the tapped
                            // index under position.
                            intent.putExtra("news_list", newsArrayList);
                            context.startActivity(intent);
                            // overridePendingTransition exists only on Activity; with any other
                            // context the default transition is used.
                            if (context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }
                    }
                    // Report the opened news item to the view counter
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Sends the escaped title, link, subtitle and a fixed timestamp as
                                // a form POST; an IOException is only printed, so a failed report
                                // never reaches the user.
                                Document doc = Jsoup.connect("http://odianews.example/odianews/addview.php")
                                        .data("title", ""+ getEscaped(newsArrayList.get(position).title))
                                        .data("link", ""+newsArrayList.get(position).url)
                                        .data("description", ""+newsArrayList.get(position).subtitle)
                                        .data("timestamp", "unknown")
                                        .post();
                                System.out.println("JPOST:> "+doc.text());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    Toast.makeText(context, "Please turn on the internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per item in the list passed to the constructor; the adapter keeps the caller's
        // list rather than its own copy.
        return newsArrayList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the row's views once per inflated row; the root RelativeLayout itself is the click
     * target.
     */
    class HeadNewsViewHolder extends RecyclerView.ViewHolder{
        ImageView newsIv;
        TextView titleTv;
        TextView timeStampTv;
        RelativeLayout baseLayout;
        public HeadNewsViewHolder(@NonNull View itemView) {
            super(itemView);
            baseLayout = (RelativeLayout)itemView;
            newsIv = (ImageView) itemView.findViewById(R.id.newsImageView);
            titleTv = (TextView) itemView.findViewById(R.id.newsTitleView);
            timeStampTv = (TextView) itemView.findViewById(R.id.timeStampView);
        }
    }
    /**
     * Copies the title and puts a backslash in front of each single or double quote, so it's
     * becomes it\'s; a backslash is copied through as one backslash. A null title throws
     * NullPointerException at the length call.
     */
    private String getEscaped(String title) {
        String escaped = "";
        for (int i = 0; i < title.length(); i++) {
            if (title.charAt(i) == '\''|| title.charAt(i) == '\"') {
                escaped += "\\" + title.charAt(i);
            } else {
                if (title.charAt(i) == '\\') {
                    escaped += "\\";
                } else {
                    escaped += title.charAt(i);
                }
            }
        }
        return escaped;
    }
    /**
     * Reports whether the active network is connected.
     */
    private boolean isNetworkAvailable() {
        // Without a context the network is assumed to be available
        boolean isAvailable = true;
        if(context!=null) {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which counts as
            // unavailable.
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        return isAvailable;
    }
}
