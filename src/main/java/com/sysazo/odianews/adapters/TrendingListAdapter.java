/*
 * Shows a news list where position 0 is a large top card and every other position is a smaller row
 * with title, subtitle, view count, source label and a popup menu. getView and addNewsToCards
 * inflate a new view on every call and start background threads that fill in a missing image URL
 * or subtitle from the web. The image is then loaded into the view from a thumbnail cache under
 * path, from a fresh download, or through Picasso. Background threads write results into the
 * shared News entries and post every view change through handler. Clicks open the article in
 * NewsSourceWebActivity or NewsViewActivity and post a view record to a stats endpoint on another
 * thread. The constructor needs a non-null context, because it inflates the top-scroll layout with
 * inflater.
 */
package com.sysazo.odianews.adapters;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.sysazo.odianews.CommonFunctions;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.StorageFunctions;
import com.sysazo.odianews.activities.NewsSourceWebActivity;
import com.sysazo.odianews.activities.NewsViewActivity;
import com.sysazo.odianews.customclasses.News;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class TrendingListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Built during construction, so it is bound to the looper of the thread that created the
     * adapter; every UI change from the worker threads goes through it.
     */
    Handler handler=new Handler();
    ArrayList<News> newsArrayList;
    /**
     * Overwritten by getView and by the "learn more" menu item; the share and copy helpers take
     * their own parameter of the same name.
     */
    News currentNews=null;
    /**
     * Holds the highest row position rendered so far; only getView writes it.
     */
    int maxIndex=0;
    /**
     * Directory for the 200x200 row thumbnails, named by getFileNameFromUrl.
     */
    String path="";
    SharedPreferences prefs;
    boolean isNightMode=false;
    boolean showListAd=true;

    LinearLayout topScrollView,topScrollParent;
    HorizontalScrollView newsScrollView;

    /**
     * The list is kept by reference, so the background threads write image URLs and subtitles
     * straight into the caller's News objects.
     */
    public TrendingListAdapter(Context context, ArrayList<News> newsArrayList){
        this.context=context;
        this.newsArrayList=newsArrayList;
        // With a null context inflater stays null, and the inflate call at the end of the
        // constructor then throws.
        if(context!=null){
            inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }
        path=Constants.getOfflineTempPath(context);
        if(context!=null){
            // night_mode is read only once here, so a change takes effect only in a new adapter.
            prefs=context.getSharedPreferences("odia_news_prefs",Context.MODE_PRIVATE);
            isNightMode=prefs.getBoolean("night_mode",false);

        }
        // Logs every entry and marks the last one; an empty list logs nothing, not even the END
        // line.
        for(int i=0;i<newsArrayList.size();i++){
            // News prints as its url; a null entry, hidden in getView, prints as null.
            System.out.println("NURL: "+ newsArrayList.get(i));
            if(i==newsArrayList.size()-1){
                System.out.println("NURL:--> END");
            }
        }
        //setting up the top scroll
        topScrollView=(LinearLayout) inflater.inflate(R.layout.layout_top_scroll,null,false);
        // These views are inflated from layout_top_scroll and found here, but the adapter never
        // adds them to the list.
        topScrollParent=(LinearLayout)topScrollView.findViewById(R.id.topNewsParent);
        newsScrollView=(HorizontalScrollView)topScrollView.findViewById(R.id.newsScrollView);


    }
    /**
     * Counts null entries too; getView shows them as empty rows with visibility GONE.
     */
    @Override
    public int getCount() {
        return newsArrayList.size();
    }

    @Override
    public News getItem(int position) {
        return newsArrayList.get(position);
    }

    /**
     * Every item reports id 0, so the list cannot tell items apart by id.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }








    /**
     * The recycled itemView is never reused; each call inflates a new layout and starts a new
     * worker thread, so scrolling back to a row fetches its data again. Position 0 has no null
     * check, so the first entry must be non-null.
     */
    @Override
    public View getView(final int i, View itemView, final ViewGroup viewGroup) {
        currentNews=newsArrayList.get(i);

        if(i==0){

            return addNewsToCards(0,itemView,viewGroup);
        }
        else {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_small_list_adapter, viewGroup, false);
            // A null entry gives an invisible row, so null placeholders in the list take no space.
            if(newsArrayList.get(i)==null){
                layout.setVisibility(View.GONE);
                return layout;
            }

            CardView cardView = (CardView) layout.findViewById(R.id.adapterCardView);
            final ImageView newsImageView = (ImageView) layout.findViewById(R.id.newsImageView);
            final TextView titleView = (TextView) layout.findViewById(R.id.newsTitleView);
            final TextView subtitleView = (TextView) layout.findViewById(R.id.newsSubtitleView);
            TextView timeStampView = (TextView) layout.findViewById(R.id.timeStampView);
            TextView sourceView = (TextView) layout.findViewById(R.id.sourceView);
            final ImageView moreView=(ImageView)layout.findViewById(R.id.moreView);
            titleView.setText(newsArrayList.get(i).title);
            // Html.fromHtml drops tags and decodes entities, so only plain text is shown; subtitle
            // must be non-null.
            subtitleView.setText(Html.fromHtml(newsArrayList.get(i).subtitle).toString());
            // A blank count, for example "  ", fails the trim test here and is hidden by the next
            // check, so the label shows only for real text such as "12 views".
            if(newsArrayList.get(i).timeStamp!=null && newsArrayList.get(i).timeStamp.trim().length()>0){
                timeStampView.setText(newsArrayList.get(i).timeStamp+" views");
            }
            if(newsArrayList.get(i).timeStamp==null || !(newsArrayList.get(i).timeStamp.trim().length()>0)){
                timeStampView.setVisibility(View.GONE);
            }

            // Adds 10 pixels plus a 1.25 line-height multiplier to the subtitle.
            subtitleView.setLineSpacing(10, (float) 1.25);

            if (i > maxIndex) {
                maxIndex = i;
            }
            if (isNightMode){
                // Context.getColor exists only from API 23, so older devices keep the default card
                // color while the text still turns white.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    cardView.setBackgroundColor(context.getColor(R.color.lightGray));
                }
                subtitleView.setTextColor(Color.WHITE);
                titleView.setTextColor(Color.WHITE);
            }
            // The listener captures i and reads newsArrayList.get(i) only when a menu item is
            // chosen, so after setNewsArrayList it acts on whatever entry is at that index in the
            // new list.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popupMenu=new PopupMenu(context,moreView);
                    popupMenu.getMenuInflater().inflate(R.menu.news_list_popup,popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            if(menuItem.getItemId()==R.id.popup_learn_more){

                                currentNews = newsArrayList.get(i);
                                if (isNetworkAvailable()) {
                                    Intent intent = new Intent(context, NewsSourceWebActivity.class);
                                    // The empty-string prefix turns a null url into the text
                                    // "null" rather than a null extra.
                                    intent.putExtra("home_url", "" + currentNews.url);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    //no internet connection
                                    Toast.makeText(context, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
                                }
                            }
                            else if(menuItem.getItemId()==R.id.popup_share_news){
                                shareCurrentNews(newsArrayList.get(i));
                            }
                            else if(menuItem.getItemId()==R.id.popup_copy_link){
                                copyCurrentNewsLink(newsArrayList.get(i));
                            }
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });

            // Matching is by substring and the first match wins. fullodisha.com also contains
            // "odisha.com", so the specific hosts must stay ahead of the odisha.com test.
            if (newsArrayList.get(i).url.contains("sambad.in")){
                sourceView.setText("Sambad");
            }
            else if (newsArrayList.get(i).url.contains("dharitri.com")){
                sourceView.setText("Dharitri");
            }
            else if (newsArrayList.get(i).url.contains("pragativadi.com")){
                sourceView.setText("Pragativadi");
            }
            else if (newsArrayList.get(i).url.contains("odishabhaskar.com")){
                sourceView.setText("Odisha Bhaskar");
            }
            else if (newsArrayList.get(i).url.contains("odishasamaya.com")){
                sourceView.setText("Odisha Samaya");
            }
            else if (newsArrayList.get(i).url.contains("odishatv.in")){
                sourceView.setText("O TV");
            }
            else if (newsArrayList.get(i).url.contains("prameyanews")){
                sourceView.setText("Prameya News");
            }
            else if (newsArrayList.get(i).url.contains("orissadiary.com")){
                sourceView.setText("Orissa Diary");
            }
            else if (newsArrayList.get(i).url.contains("fullodisha.com")){
                sourceView.setText("Full Odisha");
            }
            else if (newsArrayList.get(i).url.contains("odisha.com")){
                sourceView.setText("odisha.com");
            }
            else if (newsArrayList.get(i).url.contains("odishareporter.in")){
                sourceView.setText("Odisha Reporter");
            }
            else if (newsArrayList.get(i).url.contains("odiapua.com")){
                sourceView.setText("Odia Pua");
            }
            else if (newsArrayList.get(i).url.contains("incredibleorissa.com")){
                sourceView.setText("Incredible Orissa");
            }
            else if (newsArrayList.get(i).url.contains("samajalive.in")){
                sourceView.setText("Samaja");
            }
            else if (newsArrayList.get(i).url.contains(".")){
                sourceView.setText(newsArrayList.get(i).url.replaceFirst("^\\w+://(www\\.)?", "").split("[/?]")[0]);
            }

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isNetworkAvailable()) { //has internet access
                        // Urls containing "thahakhabar" open no screen, but the view record below
                        // is still posted.
                        if(!newsArrayList.get(i).url.contains("thahakhabar")){

                            // An empty subtitle, or the placeholder that getSubtitleFromMeta
                            // returns on failure, means there is no summary to show, so the source
                            // page opens in the web activity. The return also skips the view
                            // record.
                            if (newsArrayList.get(i).subtitle.length() == 0 || newsArrayList.get(i).subtitle.equals("Click to read full news")) {
                                Intent intent = new Intent(context, NewsSourceWebActivity.class);
                                intent.putExtra("home_url", newsArrayList.get(i).url);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                return;
                            }
                            else {

                                Intent intent = new Intent(context, NewsViewActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // NewsViewActivity receives the index and the whole list as a
                                // Serializable extra, so the entries must be serializable at run
                                // time.
                                intent.putExtra("position", i);
                                intent.putExtra("news_list", newsArrayList);
                                context.startActivity(intent);
                                // The slide animation can only be overridden when the context is
                                // an Activity; from other contexts the default transition is used.
                                if (context instanceof Activity) {
                                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            }
                        }
                        // Runs after either branch above that does not return. The network post
                        // must stay off the UI thread, and a failure is only logged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Document document = Jsoup.connect("http://news-stats.example/odianews/addview.php")
                                            .data("title", "" + getEscaped(newsArrayList.get(i).title))
                                            .data("link", "" + newsArrayList.get(i).url)
                                            .data("description", "" + newsArrayList.get(i).subtitle)
                                            .data("timestamp", "unknown")
                                            .post();
                                    System.out.println("JPOST:> "+document.text());

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                    } else { //no internet access
                        Toast.makeText(context, "Please turn on the internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // Worker thread for this row: it first fills in a missing image URL and subtitle, then
            // picks a source logo, a cached thumbnail, or a download. Every view change is posted
            // through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("EKP>>" + newsArrayList.get(i).subtitle);
                    // Only an empty-string imageUrl triggers the online lookup; a null one skips
                    // it and falls to the logo branch below. If the lookup returns null, the field
                    // stays empty.
                    if (newsArrayList.get(i).imageUrl != null && newsArrayList.get(i).imageUrl.length() <= 0) {
                        String onlineImage = CommonFunctions.getImageOnline(newsArrayList.get(i).url);
                        if (onlineImage != null) {
                            newsArrayList.get(i).imageUrl = onlineImage;
                        }
                    }

                    //if the subtitle is empty, fetch from online
                    if (newsArrayList.get(i).subtitle.length() == 0) {
                        // The result is written back into the shared entry. A failed lookup stores
                        // "Click to read full news", so later clicks send the row to the web
                        // activity. An empty meta content leaves the subtitle empty, and it is
                        // fetched again the next time the row is rendered.
                        newsArrayList.get(i).subtitle = getSubtitleFromMeta(newsArrayList.get(i).url);

                        //edit ui
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                subtitleView.setText(newsArrayList.get(i).subtitle);
                            }
                        });
                    }


                    // Logo keys are bare substrings checked in order, with "odisha.com" after
                    // "fullodisha". A url matching none of them leaves the image view as inflated.
                    if (newsArrayList.get(i).imageUrl == null || newsArrayList.get(i).imageUrl.length() == 0) // no image, show the source logo
                    {
                        if (newsArrayList.get(i).url.contains("sambad")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_sambad);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("dharitri")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_dharitri);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("pragativadi")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_pragativadi);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("odishatv")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_otv);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("odishasamaya")) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_odishasamaya);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("odishabhaskar")) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_odishabhashkar);
                                }
                            });
                        } else if (newsArrayList.get(i).url.contains("fullodisha")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_fullodisha);
                                }
                            });
                        } else if (newsArrayList.get(i).url.contains("orissadiary")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_orissadiary);
                                }
                            });
                        } else if (newsArrayList.get(i).url.contains("prameya")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_prameyanews);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("odisha.com")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_odishacom);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("odishareporter")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_odishareporter);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("odiapua")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_odiapua);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("incredibleorissa")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_incredibleodisha);
                                }
                            });

                        } else if (newsArrayList.get(i).url.contains("samajalive")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.logo_samaja);
                                }
                            });
                        }
                    } else { // there is an image
                        //check if the image is already cached in a file

                        if (new File(path + "/" + getFileNameFromUrl(newsArrayList.get(i).imageUrl)).exists()) {


                            // The cached file is decoded on the handler's thread.
                            // setBitmapFromFile already hides the view when it runs out of memory,
                            // so this outer catch only covers other allocations.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setBitmapFromFile(path + "/" + getFileNameFromUrl(newsArrayList.get(i).imageUrl), newsImageView);
                                    } catch (java.lang.OutOfMemoryError e) {
                                        newsImageView.setImageResource(R.drawable.app_ic_small);
                                    }
                                }
                            });

                        } else {
                            //if the file doesnot exist in the offline, they still might exist in online source.

                            try {
                                URL url = new URL("" + newsArrayList.get(i).imageUrl);
                                URLConnection connection = url.openConnection();
                                // Only the connect timeout is set; reading the stream has no
                                // timeout here.
                                connection.setConnectTimeout(10000);
                                System.out.println("CCR: " + url.toString());
                                Bitmap bitmap = null;
                                // try-with-resources closes the stream even when decoding fails;
                                // if decoding runs out of memory, the row gets the small app icon
                                // and the thread ends.
                                try (InputStream in = connection.getInputStream()) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } catch (java.lang.OutOfMemoryError e) {
                                    //image is too large to load.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                newsImageView.setImageResource(R.drawable.app_ic_small);
                                            } catch (java.lang.OutOfMemoryError oom) {
                                                oom.printStackTrace();
                                            }
                                        }
                                    });
                                    return;
                                }

                                // decodeStream returns null for data it cannot decode, such as an
                                // HTML error page; the small icon is shown instead.
                                if (bitmap == null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            newsImageView.setImageResource(R.drawable.app_ic_small);
                                        }
                                    });

                                    return;
                                }
                                // Scales to exactly 200x200, ignoring the aspect ratio and without
                                // filtering. createScaledBitmap can return the same instance when
                                // the size already matches, so the source is recycled only when a
                                // new bitmap was made.
                                final Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 200, 200, false);
                                if (bmp != bitmap) {
                                    bitmap.recycle();
                                }

                                if (bmp != null) {
                                    //write image to file
                                    writeBitmapToFile(path + "/" + getFileNameFromUrl(newsArrayList.get(i).imageUrl), bmp);

                                    //update ui
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A downloaded image is set as the view's background,
                                            // while a cached one is set as its image bitmap.
                                            newsImageView.setBackground(new BitmapDrawable(context.getResources(), bmp));
                                        }
                                    });
                                } else {
                                    //update ui
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            newsImageView.setImageResource(R.drawable.app_ic_small);
                                        }
                                    });
                                }

                            } catch (MalformedURLException e) {
                                // A malformed image URL gets the small icon; the title is printed
                                // to help identify the entry.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            newsImageView.setImageResource(R.drawable.app_ic_small);

                                        } catch (java.lang.OutOfMemoryError oom) {
                                            oom.printStackTrace();
                                        }
                                        System.out.print("-->" + titleView.getText().toString());
                                    }
                                });


                                e.printStackTrace();
                            } catch (IOException e) {
                                // Other I/O failures, such as a timeout, change no view, so the
                                // row keeps its layout image.
                                e.printStackTrace();
                            } catch (java.lang.OutOfMemoryError e) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        newsImageView.setImageResource(R.drawable.app_ic_small);
                                    }
                                });

                            }
                        }

                    }
                }
            }).start();
            return layout;
        }
    }
    /**
     * Builds the large top card. getView always calls it with position 0, and itemView is not
     * used. As with the rows, a new layout is inflated on every call.
     */
    private View addNewsToCards(final int position, View itemView, ViewGroup viewGroup){
        final RelativeLayout baseLayout=(RelativeLayout)inflater.inflate(R.layout.layout_top_news,viewGroup,false);
        final ImageView newsIv=(ImageView)baseLayout.findViewById(R.id.newsImageView);
        TextView titleView=(TextView)baseLayout.findViewById(R.id.newsTitleView);
        TextView timeStampView=(TextView)baseLayout.findViewById(R.id.timeStampView);

        titleView.setText(""+newsArrayList.get(position).title);
        // Unlike the rows, the count is used unchecked, so a null timeStamp shows as "null views".
        timeStampView.setText(newsArrayList.get(position).timeStamp+" views");

        // Three cases: a null or empty imageUrl first runs the online lookup on a worker thread
        // and then loads on the handler's thread; a non-empty one loads at once.
        if(newsArrayList.get(position).imageUrl==null ){

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The looked-up URL, possibly null, replaces the field in the shared entry
                    // before the load is posted.
                    newsArrayList.get(position).imageUrl= CommonFunctions.getImageOnline(newsArrayList.get(position).url);
                    //update ui
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Picasso holds a Target only weakly, so the view keeps this one.
                                Target target = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        newsIv.setBackground(new BitmapDrawable(context.getResources(), bitmap));

                                        baseLayout.invalidate();

                                    }//onBitmapLoaded

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        newsIv.setBackgroundResource(R.drawable.app_ic);
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                };
                                newsIv.setTag(target);
                                // Picasso decodes at 320x240 and calls the target back on the main
                                // thread. An empty path makes Picasso throw
                                // IllegalArgumentException, which is caught below.
                                Picasso.get().load(newsArrayList.get(position).imageUrl).resize(320, 240).into(target);
                            }catch(IllegalArgumentException e){
                                e.printStackTrace();

                            }
                        }
                    });
                }
            }).start();


        }//if imageUrl is null
        else if(newsArrayList.get(position).imageUrl!=null ){

            if(newsArrayList.get(position).imageUrl.length()==0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same lookup as the null case; an empty result makes the Picasso call
                        // below throw, and that is caught.
                        newsArrayList.get(position).imageUrl = CommonFunctions.getImageOnline(newsArrayList.get(position).url);

                        //update ui
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Picasso holds a Target only weakly, so the view keeps this one.
                                    Target target = new Target() {
                                        @Override
                                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                            newsIv.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                                            baseLayout.invalidate();
                                        }//onBitmapLoaded

                                        @Override
                                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                            newsIv.setBackgroundResource(R.drawable.app_ic);
                                        }

                                        @Override
                                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                                        }
                                    };
                                    newsIv.setTag(target);
                                    Picasso.get().load(newsArrayList.get(position).imageUrl).resize(320, 240).into(target);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();

                                }
                            }
                        });
                    }
                }).start();
            }
            else {

                try {
                    // imageUrl is already non-empty here, so the load starts right away on the
                    // calling thread.
                    // Picasso holds a Target only weakly, so the view keeps this one.
                    Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            newsIv.setBackground(new BitmapDrawable(context.getResources(), bitmap));

                        }//onBitmapLoaded

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            newsIv.setBackgroundResource(R.drawable.app_ic);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
                    newsIv.setTag(target);
                    Picasso.get().load(newsArrayList.get(position).imageUrl).resize(320, 240).into(target);
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        }


        //setting the onclick listener
        baseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) { //has internet access
                    if(!newsArrayList.get(position).url.contains("thahakhabar")){
                        if(newsArrayList.get(position).subtitle.length()==0 || newsArrayList.get(position).subtitle.equals("Click to read full news") ){
                            Intent intent = new Intent(context, NewsSourceWebActivity.class);
                            intent.putExtra("home_url", newsArrayList.get(position).url);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            return;
                        }
                        else {
                            Intent intent = new Intent(context, NewsViewActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("position", position);
                            intent.putExtra("news_list", newsArrayList);
                            context.startActivity(intent);
                            if (context instanceof Activity) {
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }

                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Document document = Jsoup.connect("http://news-stats.example/odianews/addview.php")
                                        .data("title", "" + getEscaped(newsArrayList.get(position).title))
                                        .data("link", "" + newsArrayList.get(position).url)
                                        .data("description", "" + newsArrayList.get(position).subtitle)
                                        .data("timestamp", "unknown")
                                        .post();
                                System.out.println("JPOST:> "+document.text());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();


                } else { //no internet access
                    Toast.makeText(context, "Please turn on the internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return baseLayout;
    }


    /**
     * Downloads the article page with a desktop browser user agent and a 10-second timeout. It
     * returns the whole parsed HTML as a string, or null when the request fails.
     */
    private String getNewsContent(News news) {
        String content=null;
        Document document=null;
        try {
            document= Jsoup.connect(""+news.url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .timeout(10000).get();
            if(document!=null){
                content=document.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }
    private void saveNews(News news,LinearLayout layout){
        if(news!=null){
            String content=news.subtitle;
        }
    }
    /**
     * Serialises the child views of layout into a tagged text file: a <title> line, each TextView
     * as <p>, and each ImageView's tag as <pic>. Every ImageView child must carry a non-null tag.
     */
    private void saveToFile(News news, LinearLayout layout){

        int count=layout.getChildCount();
        String fileContent="<title>"+news.title+"</title>\n";
        for(int i=0;i<count;i++){
            final View v=layout.getChildAt(i);
            if(v instanceof TextView){
                fileContent=fileContent+"<p>"+((TextView)v).getText()+"</p>";
            }else if(v instanceof ImageView) {
                fileContent=fileContent+"<pic>"+v.getTag()+"</pic>";
                System.out.println("-()"+v.getTag());

                // Tags holding "http" are downloaded and stored through StorageFunctions on
                // separate threads. These threads are not awaited, so the text file below can be
                // written and "Saved." shown before the images land.
                if(v.getTag().toString().contains("http")){
                    //we want to save it to the saved files section
                    //open in a new thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                URL url= new URL(""+v.getTag().toString());

                                Bitmap bitmap= BitmapFactory.decodeStream(url.openStream());
                                StorageFunctions.writeBitmapToSavedFile(v.getTag().toString(),bitmap,context);//SAVE

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();


                }else {
                    // Tags holding "/" are taken as local paths and left alone. Any other tag is
                    // used as the file name for the bitmap now on screen, whose drawable must be a
                    // BitmapDrawable for the cast.
                    if(v.getTag().toString().contains("/")){
                        //offline
                    }else {
                        ImageView imageView=(ImageView)v;
                        if(imageView.getDrawable()!=null) {
                            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                            Bitmap bmp = drawable.getBitmap();
                            saveFileToOfflineNews(v.getTag().toString(), bmp);
                        }
                    }
                }
            }
        }

        // The file name carries the current time in milliseconds, so each save creates a new file
        // rather than replacing an earlier one.
        File saveFile=new File(Constants.getOfflineNewsFolderPath(context)+"/news_"+System.currentTimeMillis());
        PrintStream ps= null;
        try {
            ps = new PrintStream(saveFile);
            ps.println(fileContent);
            Toast.makeText(context,"Saved.",Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context,"Save failed.",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Writes the bitmap as a PNG into the offline-news folder under fileName. The quality value of
     * 85 has no effect, because PNG is lossless.
     */
    public void saveFileToOfflineNews(String fileName,Bitmap bitmap){
        File file=new File(Constants.getOfflineNewsFolderPath(context)+"/"+fileName);

        FileOutputStream fOut=null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, fOut);
        try {
            if(fOut!=null) {
                fOut.flush();
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes the bitmap as a full-quality PNG; any exception is only logged. The finally block
     * closes the stream whether or not the compress succeeded.
     */
    public void writeBitmapToFile(String filePath, Bitmap bitmap){
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public String getFileNameFromUrl(String url){
        System.out.println("ERR>>"+url);
        if(!url.contains("/")) return ""+System.currentTimeMillis();

        // The whole URL's hash keeps images of the same name from different folders apart.
        return url.hashCode()+"_"+url.substring(url.lastIndexOf("/")+1);}
    /**
     * Decodes the file at full size as ARGB_8888, four bytes per pixel, with no downsampling.
     * Running out of memory hides the image view. A file that cannot be decoded yields null, which
     * clears the image.
     */
    public void setBitmapFromFile(String fileName, ImageView imageView){
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap=null;
        try {
            bitmap = BitmapFactory.decodeFile(fileName, options);
        }
        catch (java.lang.OutOfMemoryError e)
        {
            //image is too large to load.
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setImageBitmap(bitmap);

    }



    /**
     * Only swaps the reference and does not notify the list, so the caller must call
     * notifyDataSetChanged. Listeners already set up read from the new list by index.
     */
    public void setNewsArrayList(ArrayList<News> newsArrayList){
        this.newsArrayList=newsArrayList;
    }
    /**
     * Reports true when context is null, and false only when there is no active network or it is
     * not connected.
     */
    private boolean isNetworkAvailable() {
        boolean isAvailable = true;
        if(context!=null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                isAvailable = false;
            }
        }
        return isAvailable;
    }

    /**
     * Sends the title, url and a store link as plain text through a chooser. NEW_TASK lets it
     * start from a non-Activity context.
     */
    private void shareCurrentNews(News currentNews){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, currentNews.title+" "+currentNews.url +" For more latest news download: http://play.google.com/store/apps/details?id=com.sysazo.odianews");
        i.setType("text/plain");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(i, "Choose a way to share"));

    }

    /**
     * Copies the url to the clipboard. If the package named below is installed, it then also
     * launches that package's launcher intent with the link, title, subtitle and, when set, the
     * image URL.
     */
    private void copyCurrentNewsLink(News currentNews) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("news", currentNews.url);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context,"Link copied to clipboard.",Toast.LENGTH_LONG).show();

        if(isPackageInstalled("com.personalapps.firebasesend",context.getPackageManager())){
            //hand the news over to the companion app
            Intent intent= context.getPackageManager().getLaunchIntentForPackage("com.personalapps.firebasesend");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("link",currentNews.url);
            intent.putExtra("title",currentNews.title);
            intent.putExtra("subtitle",currentNews.subtitle);
            if(currentNews.imageUrl!=null){
                intent.putExtra("imageurl",currentNews.imageUrl);
            }
            context.startActivity(intent);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; any
     * successful lookup counts as found.
     */
    private boolean isPackageInstalled(String appId,PackageManager packageManager){
        boolean found = true;
        try {
            packageManager.getPackageInfo(appId, 0);
        }catch(PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * Appends to the list now held, so the caller's original list grows too. A null argument is
     * ignored, and no change notification is sent.
     */
    public void addNews(ArrayList<News> newsArrayList){
        if(newsArrayList!=null)this.newsArrayList.addAll(newsArrayList);
    }

    /**
     * Returns the content of the first <meta> whose name contains "description", in document
     * order, so for example "twitter:description" also matches. A failed request, running out of
     * memory, or no match returns the placeholder text that the click handlers test for.
     */
    private String getSubtitleFromMeta(String url) {
        Document document=null;
        try {
            document= Jsoup.connect(""+url).timeout(7000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").get();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (java.lang.OutOfMemoryError e){

            return "Click to read full news";
        }
        if(document==null) return "Click to read full news";

        Elements metas=document.select("meta");
        for(Element metaElement:metas){
            if(metaElement.attr("name").contains("description")){

                // A matching tag with no content attribute yields "", which leaves the subtitle
                // empty.
                return metaElement.attr("content");
            }
        }

        return "Click to read full news";
    }
    /**
     * Puts a backslash before each ' and ". A backslash is copied through as a single backslash,
     * so it passes unchanged. For example it's becomes it\'s, and a\b stays a\b. s must be
     * non-null.
     */
    private String getEscaped(String s){
        String ns="";

        for(int i=0;i<s.length();i++){
            if(s.charAt(i) == '\'' || s.charAt(i) =='"'){
                ns=ns+"\\"+s.charAt(i);
            }else if(s.charAt(i) =='\\'){
                ns=ns+"\\";
            }else {
                ns=ns+s.charAt(i);
            }

        }
        return ns;
    }

}
