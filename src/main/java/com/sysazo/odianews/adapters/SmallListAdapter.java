/*
 * Feeds a scrolling news list and builds one of three row layouts for each position. getView picks
 * a layout by position, fills in text and a source label, and wires taps to open the article
 * reader, a web page, or a popup for learn-more, share and copy. Each small-row bind starts a
 * background thread that may look up a missing image URL or subtitle, writes the result back into
 * the shared News object, and posts view updates through the handler. Downloaded thumbnails are
 * scaled, written under the temp path with names from getFileNameFromUrl, and read from disk on
 * later binds. Opening an article in the reader also posts its title, link and description to a
 * view counter.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.sysazo.odianews.SourceInfo;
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

/**
 * Every row shares the fields below. Background threads started from getView read newsArrayList
 * and handler when they run, not when the row was bound, so they see whatever list the field holds
 * at that moment.
 */
public class SmallListAdapter extends BaseAdapter {

    /**
     * Handler() binds to the Looper of the thread that runs this field initializer. The adapter
     * must therefore be built on the main thread, or the view updates posted from worker threads
     * would run on the wrong thread.
     */
    Handler handler=new Handler();
    ArrayList<News> newsArrayList;
    LayoutInflater inflater;
    /**
     * Overwritten on every bind and by the learn-more menu item. The menu handler sets it and
     * reads it right away, so the URL it opens belongs to the tapped row.
     */
    News currentNews=null;
    Context context;

    /**
     * Highest position the small-row path has bound so far; it only grows.
     */
    int maxPosition=0;
    /**
     * Folder for the 200×200 thumbnails that getView's image thread writes and later reads back by
     * file name.
     */
    String path="";
    SharedPreferences prefs;
    /**
     * Read once in the constructor, so a change to the night-mode preference only shows in an
     * adapter created afterwards.
     */
    boolean isNightMode=false;
    boolean showListAd=true;

    /**
     * A header strip inflated once in the constructor; the strip, its container and its horizontal
     * scroll view are kept as fields.
     */
    LinearLayout topScrollView;
    LinearLayout topScrollParent;
    HorizontalScrollView newsScrollView;

    public SmallListAdapter(Context context, ArrayList<News> newsArrayList) {

        this.context=context;
        this.newsArrayList=newsArrayList;

        if(context!=null)
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        path= Constants.getOfflineTempPath(context);

        if(context!=null){
            prefs=context.getSharedPreferences("odia_news_prefs",Context.MODE_PRIVATE);
            isNightMode=prefs.getBoolean("night_mode",false);
        }

        // Logs every entry and then an end marker after the last one. An empty list prints nothing
        // at all, not even the marker.
        for(int i=0;i<newsArrayList.size();i++){
            // News prints as its url; a null entry, hidden in getView, prints as null.
            System.out.println("NURL: "+newsArrayList.get(i));
            if(i==(newsArrayList.size()-1))
                System.out.println("NURL:--> END");
        }

        // Inflated with a null root and attachToRoot false, so the root's layout_ attributes get
        // no parent to apply to until the view is added somewhere.
        topScrollView=(LinearLayout) inflater.inflate(R.layout.layout_top_scroll, null ,false);
        topScrollParent=topScrollView.findViewById(R.id.topNewsParent);
        newsScrollView=topScrollView.findViewById(R.id.newsScrollView);
    }


    @Override
    public int getCount() {
        // The count includes null entries; getView turns those into hidden rows rather than
        // dropping them.
        return newsArrayList.size();
    }

    @Override
    public News getItem(int pos) {
        // Can return null, because null entries are kept in the list.
        return newsArrayList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup p) {

        // Set before the null check and before dispatch, so after a scroll it holds the last bound
        // item, not the last tapped one.
        currentNews=newsArrayList.get(position);
        // The layout is chosen by position. Positions divisible by 3 become image cards; of the
        // rest, those divisible by 4 become text rows with a source icon; all others use the small
        // layout. For example, 0 and 12 are cards, 4 and 8 are text rows, and 5 and 7 are small
        // rows.
        if (position % 3 == 0)
            return addNewsToCards(position, v, p);
        else if (position % 4 == 0)
            return addNonImageNews(position,v,p);

        // A new row is inflated on every call, and the listeners below capture this row's own
        // views.
        final LinearLayout convertView=(LinearLayout) inflater.inflate(R.layout.layout_small_list_adapter, p, false);
        final CardView cardView=convertView.findViewById(R.id.adapterCardView);

        // A null entry hides the row.
        if(newsArrayList.get(position)==null) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        final ImageView newsImageView=convertView.findViewById(R.id.newsImageView);
        final TextView titleView=convertView.findViewById(R.id.newsTitleView);
        final TextView subtitleView=convertView.findViewById(R.id.newsSubtitleView);
        final TextView timeStampView=convertView.findViewById(R.id.timeStampView);
        final TextView sourceView=convertView.findViewById(R.id.sourceView);
        ImageView moreView=convertView.findViewById(R.id.moreView);

        titleView.setText(newsArrayList.get(position).title);
        // Html.fromHtml turns markup and entities in the subtitle into plain text before display.
        String subtitle=Html.fromHtml(newsArrayList.get(position).subtitle).toString();
        subtitleView.setText(subtitle);
        // Timestamp rules: a non-null value whose trimmed length is over 4 is shown, for example
        // "10 min" (6). A null value shows the recent_timestamp string instead. A value of 1 to 4
        // trimmed characters sets nothing, so the layout's default text stays.
        if(newsArrayList.get(position).timeStamp!=null){
            if(newsArrayList.get(position).timeStamp.trim().length()>4){
                // The two-argument fromHtml overload exists only from API 24 (N), so older devices
                // use the one-argument form.
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N)
                {
                    timeStampView.setText(Html.fromHtml("")+" "+newsArrayList.get(position).timeStamp);
                }
                else
                    timeStampView.setText(Html.fromHtml("",Html.FROM_HTML_OPTION_USE_CSS_COLORS)+" "+newsArrayList.get(position).timeStamp);

            }
        }
        else
        {
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
                timeStampView.setText(Html.fromHtml("")+" "+context.getString(R.string.recent_timestamp));
            }
            else
                timeStampView.setText(Html.fromHtml("",Html.FROM_HTML_OPTION_USE_CSS_COLORS)+" "+context.getString(R.string.recent_timestamp));
        }

        // A non-null timestamp that is blank after trimming hides the view entirely.
        if(newsArrayList.get(position).timeStamp!=null && newsArrayList.get(position).timeStamp.trim().length()<=0){
            timeStampView.setVisibility(View.GONE);
        }

        // Adds 10 px of extra spacing and multiplies the line height by 1.25.
        subtitleView.setLineSpacing(10,1.25f);

        if(position>maxPosition)
            maxPosition=position;

        if(isNightMode){

            // Context.getColor needs API 23 (M). Below that, the card keeps its default background
            // while the text still turns white.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                cardView.setBackgroundColor(context.getColor(R.color.lightGray));

            subtitleView.setTextColor(Color.WHITE);
            titleView.setTextColor(Color.WHITE);
        }

        // A final copy of the position for use by the anonymous listeners and threads below.
        final int i = position;

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is built fresh on each tap and anchored to the overflow icon.
                PopupMenu popupMenu = new PopupMenu(context, moreView);
                popupMenu.getMenuInflater().inflate(R.menu.news_list_popup, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.popup_learn_more) {

                            // Reads the list at tap time with the captured index, so it sees any
                            // subtitle or image URL the background thread has filled in since the
                            // bind.
                            currentNews = newsArrayList.get(i);
                            if (isNetworkAvailable()) {

                                Intent nsWebView = new Intent(context, NewsSourceWebActivity.class);
                                nsWebView.putExtra("home_url", currentNews.url + "");
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context
                                // is not an Activity.
                                nsWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(nsWebView);

                            } else {

                                Toast.makeText(context, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
                            }

                        } else if (item.getItemId() == R.id.popup_share_news) {

                            shareCurrentNews(newsArrayList.get(i));
                        } else if (item.getItemId() == R.id.popup_copy_link) {

                            copyCurrentNewsLink(newsArrayList.get(i));
                        }

                        // Returns true for every item, including ids not handled above, so the
                        // click always counts as consumed.
                        return true;
                    }
                });

                popupMenu.show();

            }
        });

        // The source label comes from the first domain fragment the URL contains. Order matters: a
        // listed domain that is a substring of a longer listed one must stay below it, or the
        // longer one would get the shorter one's label. A URL with no dot at all leaves the
        // layout's default label.
        if(newsArrayList.get(i).url.contains("sambad.in")){
            sourceView.setText("Sambad");
        }
        else if(newsArrayList.get(i).url.contains("dharitri.com")){
            sourceView.setText("Dharitri");
        }
        else if(newsArrayList.get(i).url.contains("pragativadi.com")){
            sourceView.setText("Pragativadi");
        }
        else if(newsArrayList.get(i).url.contains("odishabhaskar.com")){
            sourceView.setText("Odisha Bhaskar");
        }
        else if(newsArrayList.get(i).url.contains("odishasamaya.com")){
            sourceView.setText("Odisha Samaya");
        }
        else if(newsArrayList.get(i).url.contains("odishatv.in")){
            sourceView.setText("O TV");
        }
        else if(newsArrayList.get(i).url.contains("prameyanews")){
            sourceView.setText("Prameya News");
        }
        else if(newsArrayList.get(i).url.contains("orissadiary.com")){
            sourceView.setText("Orissa Diary");
        }
        else if(newsArrayList.get(i).url.contains("fullodisha.com")){
            sourceView.setText("Full Odisha");
        }
        else if(newsArrayList.get(i).url.contains("odisha.com")){
            sourceView.setText("odisha.com");
        }
        else if(newsArrayList.get(i).url.contains("odishareporter.in")){
            sourceView.setText("Odisha Reporter");
        }
        else if(newsArrayList.get(i).url.contains("odiapua.com")){
            sourceView.setText("Odia Pua");
        }
        else if(newsArrayList.get(i).url.contains("incredibleorissa.com")){
            sourceView.setText("Incredible Orissa");
        }
        else if(newsArrayList.get(i).url.contains("samajalive.in")){
            sourceView.setText("Samaja");
        }
        else if(newsArrayList.get(i).url.contains(".")){
            sourceView.setText(newsArrayList.get(i).url.replaceFirst("^\\w+://(www\\.)?", "").split("[/?]")[0]);
        }


        // The tap target is read from the list when tapped, not captured at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               if(isNetworkAvailable()){

                   // An empty subtitle, or the placeholder that getSubtitleFromMeta returns on
                   // failure, sends the tap to the source web page instead of the in-app reader.
                   if (newsArrayList.get(i).subtitle.length() == 0 || newsArrayList.get(i).subtitle.equals("Click to read full news")) {

                       Intent nsWebView = new Intent(context, NewsSourceWebActivity.class);
                       nsWebView.putExtra("home_url", newsArrayList.get(i).url);
                       nsWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       context.startActivity(nsWebView);

                   } else {
                       Intent newsView = new Intent(context, NewsViewActivity.class);
                       // This path uses FLAG_ACTIVITY_SINGLE_TOP, while the card and text-row
                       // paths use FLAG_ACTIVITY_NEW_TASK.
                       newsView.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                       newsView.putExtra("position", i);
                       // The whole list goes as a Serializable extra, so News must serialize. It
                       // carries whatever subtitles and image URLs the background threads have
                       // written so far.
                       newsView.putExtra("news_list", newsArrayList);
                       context.startActivity(newsView);

                       // overridePendingTransition exists only on Activity, so the slide animation
                       // is skipped for other contexts.
                       if(context instanceof Activity)
                           ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                       // Report the opened news to the view counter
                       Thread updateThread = new Thread(new Runnable() {
                           @Override
                           public void run() {

                               Document d = null;
                               try {
                                   // The request is a form POST: the title passes through
                                   // getEscaped, link and description are sent raw, and timestamp
                                   // is always "unknown". The Connection: close header stops
                                   // keep-alive reuse. The response is only logged, and an
                                   // IOException is only printed.
                                   d = Jsoup.connect("http://stats.example/odianews/addview.php")
                                           .data("title", "" + getEscaped(newsArrayList.get(i).title))
                                           .data("link", "" + newsArrayList.get(i).url)
                                           .data("description", "" + newsArrayList.get(i).subtitle)
                                           .data("timestamp", "unknown")
                                           .header("Connection", "close")
                                           .post();
                                   System.out.println("JPOST:> "+d.text());
                               } catch (IOException e) {
                                   e.printStackTrace();
                               }

                           }
                       });
                       // Runs off the main thread, because Jsoup's post blocks on network I/O.
                       updateThread.start();
                   }
               }else{
                   Toast.makeText(context, "Please turn on the internet connection", Toast.LENGTH_SHORT).show();
               }

            }
        });

        // Worker steps, in order: look up a missing image URL, fill a missing subtitle, show a
        // logo and stop if there is still no image URL, and otherwise show the cached thumbnail or
        // download, scale, cache and show it.
        Thread imageThread=new Thread(new Runnable() {
            @Override
            public void run() {

                System.out.println("EKP>>"+newsArrayList.get(i).subtitle);

                // Only an empty, non-null image URL triggers a lookup, and only a non-null result
                // replaces it. A null image URL skips the lookup and goes straight to the logo
                // fallback.
                if(newsArrayList.get(i).imageUrl!=null){

                    if(newsArrayList.get(i).imageUrl.length()<=0)
                    {
                        String img=CommonFunctions.getImageOnline(newsArrayList.get(i).url);
                        if(img!=null){
                            newsArrayList.get(i).imageUrl=img;
                        }
                    }

                }

                // The fetched subtitle is written back into the News object, so later taps use it.
                // When the fetch fails, the stored placeholder makes later taps open the web page.
                if(newsArrayList.get(i).subtitle.length()==0)
                {
                    newsArrayList.get(i).subtitle= getSubtitleFromMeta(newsArrayList.get(i).url);
                    // View changes are posted to the handler because views may only be touched on
                    // the thread that owns them.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            subtitleView.setText(newsArrayList.get(i).subtitle);
                        }
                    });

                }

                // With no usable image URL, a logo is picked by URL fragment, in the same order
                // rules as the label chain. A URL matching none leaves the layout's image as is.
                // The return skips the cache and the download entirely.
                if((newsArrayList.get(i).imageUrl==null)||(newsArrayList.get(i).imageUrl.length()==0))
                {
                    if(newsArrayList.get(i).url.contains("sambad")){

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_sambad);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("dharitri")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_dharitri);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("pragativadi")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_pragativadi);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("odishatv")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_otv);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("odishasamaya")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_odishasamaya);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("odishabhaskar")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_odishabhashkar);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("fullodisha")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_fullodisha);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("orissadiary")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_orissadiary);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("prameya")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_prameyanews);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("odisha.com")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_odishacom);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("odishareporter")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_odishareporter);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("odiapua")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_odiapua);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("incredibleorissa")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_incredibleodisha);
                            }
                        });
                    }
                    else if(newsArrayList.get(i).url.contains("samajalive")){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.logo_samaja);
                            }
                        });
                    }
                    return;
                }

                // A cache hit needs the file name to be computed exactly as in the write below, so
                // both go through getFileNameFromUrl on the same image URL.
                if(new File(path+"/"+getFileNameFromUrl(newsArrayList.get(i).imageUrl) ).exists()){

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Decoding runs inside the posted runnable, so it happens on the
                                // main thread. Running out of memory there swaps in the small app
                                // icon.
                                setBitmapFromFile(path+"/"+getFileNameFromUrl(newsArrayList.get(i).imageUrl),newsImageView);
                            }catch (OutOfMemoryError e){
                                newsImageView.setImageResource(R.drawable.app_ic_small);
                            }
                        }
                    });

                }
                else
                {


                    try
                    {
                        URL url1 = new URL(newsArrayList.get(i).imageUrl + "");
                        URLConnection con=url1.openConnection();
                        // The 10-second limit covers only connecting; no read timeout is set here.
                        con.setConnectTimeout(10000);

                        System.out.println("CCR: "+url1.toString());

                        Bitmap bit=null;

                        // try-with-resources closes the stream even when decoding runs out of
                        // memory. That error then shows the small icon and ends the thread.
                        try (InputStream in = con.getInputStream()) {

                            bit= BitmapFactory.decodeStream(in);
                        }
                        catch (OutOfMemoryError e){

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try{
                                        newsImageView.setImageResource(R.drawable.app_ic_small);
                                    }catch (OutOfMemoryError ex){
                                        ex.printStackTrace();

                                    }
                                }
                            });
                            return;
                        }

                        // decodeStream returns null for data it cannot decode, and such rows get
                        // the small app icon.
                        if(bit==null){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                        newsImageView.setImageResource(R.drawable.app_ic_small);
                                }
                            });

                            return;
                        }

                        // Scales to a fixed 200×200 without keeping the aspect ratio, so an
                        // 800×400 image is squeezed to half its width ratio. Filtering is off.
                        int newWidth=200;
                        int newHeight=200;
                        final Bitmap bmp=Bitmap.createScaledBitmap(bit,newWidth,newHeight,false);
                        // The full-size original is freed as soon as the scaled copy exists. Only
                        // the 200×200 copy is cached and shown. An image already 200×200 comes
                        // back as the same bitmap and is kept.
                        if(bmp!=bit) bit.recycle();

                        if(bmp!=null)
                        {
                            // The file is written before the view update is posted, so a later
                            // bind of the same image hits the cache.
                            writeBitmapToFile(path+"/"+getFileNameFromUrl(newsArrayList.get(i).imageUrl), bmp);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A fresh download is shown as the view's background, while a
                                    // cache hit goes through setBitmapFromFile as the image
                                    // bitmap.
                                    newsImageView.setBackground(new BitmapDrawable(context.getResources(), bmp));
                                }
                            });
                        }
                        else
                        {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    newsImageView.setImageResource(R.drawable.app_ic_small);
                                }
                            });

                        }

                    }
                    catch(final MalformedURLException e)
                    {
                        // A malformed image URL falls back to the small app icon on the main
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    newsImageView.setImageResource(R.drawable.app_ic_small);

                                }catch (OutOfMemoryError e){
                                    e.printStackTrace();
                                }

                                System.out.print("-->"+titleView.getText().toString());
                            }
                        });
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newsImageView.setImageResource(R.drawable.app_ic_small);
                            }
                        });
                    }

                }

            }
        });
        // One thread starts per bind, so binding the same row again starts another lookup and
        // download.
        imageThread.start();

        return convertView;
    }

    /**
     * Builds the large image card. The title and timestamp are set at once. The image is loaded by
     * Picasso, either straight away when the URL is known or after a background lookup, and a tap
     * opens the reader or the web page like the small row does.
     */
    private View addNewsToCards(final int position, View v, ViewGroup p) {

        final RelativeLayout convertView = (RelativeLayout) inflater.inflate(R.layout.layout_top_news, p, false);
        final ImageView newsIv = convertView.findViewById(R.id.newsImageView);
        final TextView newsTitle = convertView.findViewById(R.id.newsTitleView);
        final TextView timeStampView = convertView.findViewById(R.id.timeStampView);

        // Loads the breathing animation and attaches it to the image view.
        final Animation breathingAnim = AnimationUtils.loadAnimation(context, R.anim.news_image_anim);
        newsIv.setAnimation(breathingAnim);

        // Prefixing with an empty string turns the title into a String before setText.
        newsTitle.setText("" + newsArrayList.get(position).title);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            timeStampView.setText(Html.fromHtml("") + " " + newsArrayList.get(position).timeStamp);
        } else
            timeStampView.setText(Html.fromHtml("", Html.FROM_HTML_OPTION_USE_CSS_COLORS) + " " + newsArrayList.get(position).timeStamp);

        Thread imageThread = null;
        // The null and empty branches do the same thing: look up the image off the main thread,
        // store it, then load it with Picasso.
        if (newsArrayList.get(position).imageUrl == null) {

            imageThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The lookup result is stored even when null. An empty URL can therefore
                    // become null, and the next bind then takes the null branch and looks it up
                    // again.
                    newsArrayList.get(position).imageUrl = CommonFunctions.getImageOnline(newsArrayList.get(position).url);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Picasso's into(ImageView) must be called on the main thread,
                                // hence the post. An empty path makes Picasso throw
                                // IllegalArgumentException, which is caught and only logged.
                                Picasso.get().load(newsArrayList.get(position).imageUrl).resize(320, 240).into(newsIv);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
            imageThread.start();

        } else if (newsArrayList.get(position).imageUrl != null) {

            if (newsArrayList.get(position).imageUrl.length() == 0) {

                imageThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        newsArrayList.get(position).imageUrl = CommonFunctions.getImageOnline(newsArrayList.get(position).url);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Picasso.get().load(newsArrayList.get(position).imageUrl).resize(320, 240).into(newsIv);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                imageThread.start();

            } else {
                try {

                    // With a known URL, the bitmap is placed as the background, not the image
                    // drawable. A failed load shows the full app icon.
                    // Picasso holds a Target only weakly, so the view keeps this one.
                    Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                            newsIv.setBackground(new BitmapDrawable(context.getResources(), bitmap));
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            newsIv.setBackgroundResource(R.drawable.app_ic);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    };
                    newsIv.setTag(target);
                    // The bitmap is resized to 320×240 before it reaches the target.
                    Picasso.get().load(newsArrayList.get(position).imageUrl).resize(320, 240).into(target);

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if(isNetworkAvailable()){
                    // Same choice as the small row: an empty subtitle or the fetch-failure
                    // placeholder opens the web page, and anything else opens the reader at this
                    // position.
                    if (newsArrayList.get(position).subtitle.length() == 0 || newsArrayList.get(position).subtitle.equals("Click to read full news")) {

                        Intent nsWebView = new Intent(context, NewsSourceWebActivity.class);
                        nsWebView.putExtra("home_url", newsArrayList.get(position).url);
                        nsWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(nsWebView);

                    } else {

                        Intent newsView = new Intent(context, NewsViewActivity.class);
                        newsView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newsView.putExtra("position", position);
                        newsView.putExtra("news_list", newsArrayList);
                        context.startActivity(newsView);

                        if(context instanceof Activity)
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        Thread updateThread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                Document d = null;
                                try {
                                    // Unlike the other two report calls, this one sets the user
                                    // agent from Constants and sends no Connection header.
                                    d = Jsoup.connect("http://stats.example/odianews/addview.php").userAgent(Constants.UA)
                                            .data("title", "" + getEscaped(newsArrayList.get(position).title))
                                            .data("link", "" + newsArrayList.get(position).url)
                                            .data("description", "" + newsArrayList.get(position).subtitle)
                                            .data("timestamp", "unknown")
                                            .post();
                                    System.out.println("JPOST:> "+d.text());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        updateThread.start();
                    }
                }else{
                    Toast.makeText(context, "Please turn on the internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return convertView;
    }

    /**
     * Builds the text row for positions divisible by 4 but not by 3. It shows title, subtitle,
     * timestamp, and a source name and icon derived from the URL. It starts no background image
     * work; its popup and tap handling match the small row.
     */
    private View addNonImageNews(final int position, View v, ViewGroup p){

        final View convertView=(View)inflater.inflate(R.layout.layout_small_list_adapter_3, p, false);

        final ImageView sourceIcView=convertView.findViewById(R.id.sourceIcView);
        final ImageView moreView=convertView.findViewById(R.id.moreView);
        final TextView titleView=convertView.findViewById(R.id.newsTitleView);
        final TextView sourceView=convertView.findViewById(R.id.newsSourceView);
        final TextView timeStampView=convertView.findViewById(R.id.timeStampView);
        TextView subtitleTextView=convertView.findViewById(R.id.newsSubtitleView);

        subtitleTextView.setLineSpacing(10,1.25f);

        titleView.setText(newsArrayList.get(position).title);
        // The subtitle is shown as stored, without the Html.fromHtml parsing the small row
        // applies.
        subtitleTextView.setText(newsArrayList.get(position).subtitle);
        timeStampView.setText(newsArrayList.get(position).timeStamp);

        // The source name comes from CommonFunctions.getSource, not from the domain chain in
        // getView.
        String sourceName= CommonFunctions.getSource(newsArrayList.get(position).url);
        sourceView.setText(sourceName);

        SourceInfo sourceInfo=new SourceInfo();
        // A fresh SourceInfo is created on every bind and maps the URL to a drawable id for the
        // icon.
        int srcIc=sourceInfo.getSourceIcon(newsArrayList.get(position).url);
        sourceIcView.setImageResource(srcIc);

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu=new PopupMenu(context,moreView);
                popupMenu.getMenuInflater().inflate(R.menu.news_list_popup,popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if(item.getItemId()==R.id.popup_learn_more){

                            // Sets the shared currentNews to this row's item before reading its
                            // URL.
                            currentNews=newsArrayList.get(position);
                            if(isNetworkAvailable()){

                                Intent nsWebView = new Intent(context, NewsSourceWebActivity.class);
                                nsWebView.putExtra("home_url", currentNews.url+"");
                                nsWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(nsWebView);

                            }
                            else {

                                Toast.makeText(context, "Please turn on your internet connection" , Toast.LENGTH_LONG).show();
                            }

                        }
                        else if(item.getItemId()==R.id.popup_share_news){

                            shareCurrentNews(newsArrayList.get(position));
                        }
                        else if(item.getItemId()==R.id.popup_copy_link){

                            copyCurrentNewsLink(newsArrayList.get(position));
                        }

                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isNetworkAvailable()){

                    // The same placeholder test as the other layouts, so every layout routes a
                    // failed-subtitle item to the web page.
                    if ((newsArrayList.get(position).subtitle.length() == 0) || (newsArrayList.get(position).subtitle.equals("Click to read full news"))) {

                        Intent nsWebView = new Intent(context, NewsSourceWebActivity.class);
                        nsWebView.putExtra("home_url", newsArrayList.get(position).url);
                        nsWebView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(nsWebView);

                    } else {

                        Intent newsView = new Intent(context, NewsViewActivity.class);
                        newsView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newsView.putExtra("position", position);
                        newsView.putExtra("news_list", newsArrayList);
                        context.startActivity(newsView);

                        if(context instanceof Activity)
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                        Thread updateThread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                Document d = null;
                                try {
                                    d = Jsoup.connect("http://stats.example/odianews/addview.php")
                                            .data("title", "" + getEscaped(newsArrayList.get(position).title))
                                            .data("link", "" + newsArrayList.get(position).url)
                                            .data("description", "" + newsArrayList.get(position).subtitle)
                                            .data("timestamp", "unknown")
                                            .post();
                                    System.out.println("JPOST:> "+d.text());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        updateThread.start();

                    }

                }else{
                    Toast.makeText(context, "Please turn on the internet connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return convertView;
    }
    /**
     * Fetches the article page at n.url with a desktop user agent and a 10-second timeout, and
     * returns the whole document's HTML. An IOException gives null. It blocks, so it must run off
     * the main thread.
     */
    private String getNewsContent(News n) {

        Document d=null;
        try {
            d = Jsoup.connect(""+n.url)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .timeout(10000)
                    .header("Connection", "close")
                    .get();
            if(d!=null)
                return d.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private void saveNews(News news, LinearLayout convertView) {

        if(news!=null){

            String htmlContent=news.subtitle;
        }
        
    }

    /**
     * Serialises a rendered article view into a simple tagged text file. The title goes first,
     * then each child in order: a TextView becomes <p>text</p> and an ImageView becomes
     * <pic>tag</pic>. Image files are saved alongside by a separate path chosen from the tag.
     */
    private void saveToFile(News news, LinearLayout convertView) {

        // Only direct children are walked; views nested inside child layouts are not visited.
        int list=convertView.getChildCount();
        String content="<title>"+news.title+"</title>\n";

        for(int i=0;i<list;i++){

            final View finalV=convertView.getChildAt(i);

            if(finalV instanceof TextView) {
                content+="<p>"+((TextView) finalV).getText()+"</p>";
            }
            else if(finalV instanceof  ImageView){

                content+="<pic>"+finalV.getTag()+"</pic>";
                System.out.println("-()"+finalV.getTag());
                // Every ImageView child needs a non-null tag, because it is converted with
                // toString. A tag containing "http" is downloaded on its own thread and stored via
                // StorageFunctions under the tag. A tag with no "/" saves the current drawable
                // under that name. Any other tag is recorded only in the text.
                if(finalV.getTag().toString().contains("http")){

                    Thread picDown=new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Bitmap bit= BitmapFactory.decodeStream(new URL(""+finalV.getTag().toString()).openStream());
                                StorageFunctions.writeBitmapToSavedFile(finalV.getTag().toString(),bit,context);

                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    picDown.start();

                }
                else if(!finalV.getTag().toString().contains("/")){

                    ImageView iv=(ImageView)finalV;
                    // The drawable must be a BitmapDrawable, because of the cast.
                    if(iv.getDrawable()!=null)
                        saveFileToOfflineNews(finalV.getTag().toString(),((BitmapDrawable)iv.getDrawable()).getBitmap());
                }
            }
        }

        // Named news_ plus the current time in milliseconds, so two saves in the same millisecond
        // would target the same file.
        File saveFile=new File(Constants.getOfflineNewsFolderPath(context)+"/news_"+System.currentTimeMillis());

        try {
            // The text file is written right away, while image downloads started above may finish
            // later.
            PrintStream ps=new PrintStream(saveFile);
            ps.println(content);
            Toast.makeText(context,"Saved.",Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context,"Save failed.",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Saves a bitmap as PNG into the offline news folder under the given file name.
     */
    public  void saveFileToOfflineNews(String fileName,Bitmap bitmap)
    {
        File outFile=new File(Constants.getOfflineNewsFolderPath(context)+"/"+fileName);

        FileOutputStream fos=null;

        try {
            fos=new FileOutputStream(outFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // PNG is lossless, so Bitmap.compress ignores the quality argument of 85.
        bitmap.compress(Bitmap.CompressFormat.PNG,85,fos);

        if(fos!=null){
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes a bitmap as PNG to an absolute file path. getView uses it to cache thumbnails under
     * the temp path. Any exception while opening or compressing is logged and the file may stay
     * partial; the finally block still closes a stream that was opened.
     */
    public  void writeBitmapToFile(String filename,Bitmap bitmap){
        FileOutputStream fos=null;

        try
        {
            try
            {
                fos=new FileOutputStream(filename);

                bitmap.compress(Bitmap.CompressFormat.PNG,100,fos);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        finally {
            if(fos!=null)
            {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Derives a cache file name from an image URL: the URL's hashCode, an underscore, then
     * everything after the last "/". For example, ".../img/a.jpg?w=300" becomes
     * "<hash>_a.jpg?w=300", and the hash can be negative, such as "-42_a.jpg". A URL with no "/"
     * instead gets the current time in milliseconds, which changes from call to call.
     */
    public String getFileNameFromUrl(String url){

        System.out.println("ERR>>"+url);
        if(!url.contains("/")){
            return ""+System.currentTimeMillis();
        }

        // The whole URL's hash keeps images of the same name from different folders apart.
        return url.hashCode()+"_"+url.substring(url.lastIndexOf("/")+1);
    }

    /**
     * Decodes a file at full size as ARGB_8888 into the image view, and must be called on the main
     * thread. Running out of memory hides the view instead. An unreadable file makes decodeFile
     * return null, and setting that bitmap clears the image.
     */
    public  void setBitmapFromFile(String filePath, ImageView imageView)
    {
        BitmapFactory.Options options=new BitmapFactory.Options();

        options.inPreferredConfig= Bitmap.Config.ARGB_8888;

        Bitmap bit=null;
        try{

            bit=BitmapFactory.decodeFile(filePath,options);
        }
        catch (OutOfMemoryError e){
            imageView.setVisibility(View.GONE);
            return;
        }

        imageView.setImageBitmap(bit);
    }

    /**
     * Swaps the list reference only; callers must still notify the adapter. Worker threads already
     * running read the new list at their old index.
     */
    public void setNewsArrayList(ArrayList<News> newsArrayList) {
        this.newsArrayList = newsArrayList;
    }

    /**
     * Reports whether an active network is connected. Without a context it answers true, so
     * callers go ahead and try the network.
     */
    private boolean isNetworkAvailable() {

        boolean isAvailable=true;

        if(context!=null){

            ConnectivityManager connMng=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo=connMng.getActiveNetworkInfo();
            if(netInfo==null||!netInfo.isConnected()){

                isAvailable=false;
            }
        }

        return isAvailable;
    }

    /**
     * Opens the system chooser with a plain-text message made of the title, the URL and a fixed
     * promotional line. FLAG_ACTIVITY_NEW_TASK is added because context need not be an Activity.
     */
    private void shareCurrentNews(News news){

        Intent shareIntent=new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT,news.title+" "+news.url + "\n\nTo get latest odia news every minute, download OdiaNews here: https://play.google.com/store/apps/details?id=com.sysazo.odianews");
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(shareIntent,"Choose a way to share"));
    }

    /**
     * Copies the article URL to the clipboard and confirms with a toast. If one specific companion
     * package is installed, it then also launches that package's launch intent with the link,
     * title, subtitle and image URL as extras.
     */
    private void copyCurrentNewsLink(News news){

        ClipboardManager clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData=ClipData.newPlainText("news",news.url);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(context,"Link copied to clipboard.",Toast.LENGTH_LONG).show();

        if (isPackageInstalled("com.personalapps.firebasesend", context.getPackageManager())) {

            Intent sendIntent = context.getPackageManager().getLaunchIntentForPackage("com.personalapps.firebasesend");
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.putExtra("link", news.url);
            sendIntent.putExtra("title", news.title);
            sendIntent.putExtra("subtitle", news.subtitle);

            // The image URL extra is added only when it is non-null.
            if (news.imageUrl != null)
                sendIntent.putExtra("imageurl", news.imageUrl);

            context.startActivity(sendIntent);
        }

    }

    /**
     * Tests whether a package is present by asking for its info: a NameNotFoundException means
     * absent, and any successful lookup means present.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Appends in place to the current list, and a null argument is ignored. Callers must still
     * notify the adapter.
     */
    public void addNews(ArrayList<News> arrayList){

        if(arrayList!=null) {
            this.newsArrayList.addAll(arrayList);
        }

    }

    /**
     * Fetches the page with a 7-second timeout and returns the content of the first meta tag whose
     * name attribute contains "description". A name such as "twitter:description" also matches if
     * it comes first. A failed fetch, running out of memory, or a page with no such tag all return
     * "Click to read full news", the same text the tap handlers test for.
     */
    private String getSubtitleFromMeta(String url){


        String text="Click to read full news";
        Document metaDoc = null;
        try {
            metaDoc= Jsoup.connect(""+url)
                    .timeout(7000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .header("Connection", "close")
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
        }catch(OutOfMemoryError e){
            return "Click to read full news";
        }

        if(metaDoc==null)
            return  "Click to read full news";
        else{
            Elements metalist=metaDoc.select("meta");

            for(Element metaele: metalist){

                // Only the name attribute is checked, so a description carried in a property
                // attribute is not found.
                if(metaele.attr("name").contains("description"))
                {
                    text=metaele.attr("content");
                    return text;
                }
            }
        }
        return text;
    }

    /**
     * Puts a backslash before each single or double quote and copies every other character, a
     * backslash included, unchanged. For example, it's "x" becomes it\'s \"x\".
     */
    private String getEscaped(String html){

        String out="";

        for(int i=0;i<html.length();i++){

            if(html.charAt(i)=='\'' || html.charAt(i)=='"')
                out+="\\"+html.charAt(i);
            else if(html.charAt(i)=='\\')
                out+="\\";
            else
                out+=html.charAt(i);
        }

        return out;
    }
}
