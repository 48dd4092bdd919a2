/*
 * Shows a small in-list promotion whose name, description, link and thumbnail come from a remote
 * XML feed fetched on a background thread. Results reach the views through a Handler that posts to
 * the thread that built the object, so the constructor must run on a thread with a Looper,
 * normally the main thread. When the feed gives no thumbnail, the linked page is downloaded and
 * its og:image meta tag is used instead. The ad listener is told only after the image loads, and
 * tapping opens the link and reports the click to the server.
 */
package com.sysazo.odianews.customviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.sysazo.odianews.R;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MyListAdView {
    public String title = "";
    public String subtitle = "";
    public String link = "";
    public String imageUrl = "";

    ViewGroup baseView;
    Context context;
    ImageView imageView;
    TextView subtitleView;
    TextView titleView;
    LayoutInflater inflater;
    /**
     * Created in the constructor, so it posts to that thread's message queue; the views are only
     * touched through it.
     */
    Handler handler;
    /**
     * Must be set before the image finishes loading, since the success callback calls it without a
     * null check.
     */
    AdListener myAdListener;

    public MyListAdView(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        handler = new Handler();
        init();
    }

    private void init() {
        initLayout();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Document doc = null;
                try {
                    doc = Jsoup.connect("http://ads.example/odianews/my_ad.xml").get();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

                // A network failure, or running out of memory while parsing, leaves doc null; the
                // ad then stays blank and the listener is never called.
                if (doc == null) return;
                // Each value is the combined text of all matching tags, or an empty string when
                // the tag is absent.
                title = doc.select("name").text();
                subtitle = doc.select("description").text();
                link = doc.select("link").text();
                imageUrl = doc.select("thumb").text();

                // An empty name hides the whole ad, but the code below still runs, so text and
                // image loading go on for the hidden view.
                if (title.length() == 0) {
                    // show no ad, no internet
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            baseView.setVisibility(View.GONE);
                        }
                    });

                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        titleView.setText("" + title);
                        subtitleView.setText("" + subtitle);
                    }
                });

                if (imageUrl != null) {

                    // With no thumbnail, the linked page is fetched with a desktop browser user
                    // agent and a 10 second timeout. A blank or malformed link throws
                    // IllegalArgumentException, which is caught and ends the load.
                    if (imageUrl.length() == 0) {
                        Document doc1 = null;
                        try {
                            doc1 = Jsoup.connect("" + link)
                                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                    .timeout(10000)
                                    .get();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }

                        if (doc1 == null) {
                            return;
                        }
                        imageUrl = getImageOnline(doc1.toString());
                        System.out.println("-=>"+doc1.toString());
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the handler's thread because Picasso's into must be called
                            // from the main thread; only a successful load reports the ad, always
                            // with id 1.
                            Picasso.get().load(imageUrl).into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    myAdListener.onAdLoaded(1);

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }
                    });

                } else {// online preview
                    // Fetches the linked page and uses its og:image as the thumbnail; a failed
                    // fetch ends the load silently.
                    Document doc1 = null;
                    try {
                        doc1 = Jsoup.connect("" + link)
                                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                                .timeout(10000)
                                .get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (doc1 == null) {
                        return;
                    }

                    imageUrl = getImageOnline(doc1.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Picasso.get().load(imageUrl).into(imageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    myAdListener.onAdLoaded(1);

                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }
                    });

                }

            }
        }).start();

    }

    private void initLayout() {
        baseView = (ViewGroup) inflater.inflate(R.layout.layout_small_list_adapter, null, false);
        titleView = baseView.findViewById(R.id.newsTitleView);
        subtitleView = baseView.findViewById(R.id.newsSubtitleView);
        imageView = baseView.findViewById(R.id.newsImageView);

        ImageView moreImageView = baseView.findViewById(R.id.moreView);
        moreImageView.setImageResource(R.drawable.my_ad_badge);

        // onclick open browser
        baseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the ad data loads there is no link to open.
                if (link.length() == 0) return;

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("" + link));
                context.startActivity(intent);


                // send clicked feedback
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Jsoup.connect("http://ads.example/odianews/ad_clicked.php")
                                    .data("link", "" + title)
                                    .timeout(10000)
                                    .post();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * A null parent is ignored. A second call throws, since the view already has a parent.
     */
    public void addToParent(ViewGroup parent) {
        if (parent == null) return;
        parent.addView(baseView);
    }

    /**
     * Returns the content of the first og:image meta tag that has non-empty content, which is the
     * picture a page offers for link previews, or null when no such tag exists.
     */
    public String getImageOnline(String html) {
        Document doc = Jsoup.parse(html);
        if (doc == null) return "Click to read full news";
        Elements metaOgImage = doc.select("meta[property=og:image]");
        for (Element e : metaOgImage) {
            if (e.attr("content").length() > 0)
                return e.attr("content");
        }
        return null;
    }

    public void setAdLintener(AdListener adListener) {
        myAdListener = adListener;
    }

    /**
     * Package-private callback; every call to it passes 1 as ad_id.
     */
    interface AdListener {
        void onAdLoaded(int ad_id);
    }
}
