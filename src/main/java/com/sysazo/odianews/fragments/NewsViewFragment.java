/*
 * Shows one news article inside a fragment: the headline and a source line go into two text views,
 * and the body is built as child views of a vertical layout. When the article already carries page
 * HTML, the image, a word-limited subtitle and a share bar are added at once; otherwise a worker
 * thread downloads the page with Jsoup, stores the HTML on the article and posts the view building
 * back through a Handler. The article must be set with setNews before the view is created, because
 * onCreateView draws it, and pull-to-refresh clears the layout and draws again. A second,
 * site-by-site drawing method picks a populator class by URL substring, and helpers add a
 * related-news header and a short list of related items.
 */
package com.sysazo.odianews.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysazo.odianews.CommonFunctions;
import com.sysazo.odianews.CommonViewFunctions;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.SmallListAdapter;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.customviews.ShareReadView;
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
import com.sysazo.odianews.services.NotificationService;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * State is shared between onCreateView, the worker threads and the runnables they post; newsLayout
 * is the one container that every drawing method and helper appends to.
 */
public class NewsViewFragment extends Fragment {

    /**
     * The article being shown; when it is null, populateNewContent returns without drawing. Its
     * content field also caches the fetched page HTML, so this fragment changes the object in
     * place.
     */
    public News currentNews;
    public LinearLayout newsLayout;
    public TextView titleView;
    public TextView sourceView;
    ImageView featureView;

    Context context;
    /**
     * Display name chosen by populateContent from the URL; it stays empty when no site matches, so
     * the source line then shows only the timestamp.
     */
    String source = "";
    boolean isSaved = false;
    ArrayList<News> related = null;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment; the worker threads use it to touch views on that thread instead of their own.
     */
    Handler handler = new Handler();
    /**
     * Only set in onCreateView, and only while the fragment has an activity; it stays null
     * otherwise.
     */
    SharedPreferences prefs;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken from the inflater and used by every toast and view builder here, so addListView
        // and addRelatedHeader only work after onCreateView has run.
        context = inflater.getContext();
        View root = inflater.inflate(R.layout.activity_news_view, container, false);
        swipeRefreshLayout = root.findViewById(R.id.newsSwipeRefreshLayout);
        titleView = root.findViewById(R.id.titleView);
        sourceView = root.findViewById(R.id.sourceView);
        newsLayout = root.findViewById(R.id.newsLayout);

        if (getActivity() != null) {
            prefs = getActivity().getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
            // Resets the "wc" counter to 0 on each view creation; commit writes to disk
            // synchronously on this thread, unlike apply.
            prefs.edit().putInt("wc", 0).commit();
            // Night mode defaults to false; only the title and source lines are recoloured here,
            // and body views get whatever colours their builders give them.
            if (prefs.getBoolean("night_mode", false)) {
                titleView.setTextColor(Color.WHITE);
                sourceView.setTextColor(Color.WHITE);
            }
        }

        if (context != null) {
            // The service is started from here only below API 26 (Android 8.0); from that version
            // on, the platform limits starting background services, and this code leaves the
            // service alone there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent(context, NotificationService.class);
                context.startService(intent);
            }
        }

        // Draws immediately from currentNews, which is why setNews has to come before the
        // fragment's view is created.
        populateNewContent();


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The layout is cleared first because the cached-content branch of
                // populateNewContent only appends; without this, each pull would add another
                // image, text block and share bar.
                newsLayout.removeAllViews();
                populateNewContent();
                // The spinner stops right away rather than when a download ends; a fetch that is
                // still running reports later through a toast or the views it posts.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        return root;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The START and STOP toasts use the context captured in onCreateView, so they appear on
        // every visible start and stop of the fragment.
        Toast.makeText(context, "STOP", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Toast.makeText(context, "START", Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws the article along one of two paths: it fetches and then builds on the main thread when
     * no HTML is cached, or it builds directly from the cached HTML. Either way the body is the
     * lead image from the HTML, the subtitle cut by getLimited, and a ShareReadView.
     */
    private void populateNewContent() {
        if (currentNews == null) {
            return;
        }
        titleView.setText(currentNews.title);

        // The source line is written only for a non-empty timestamp, as "S (T)" where S is
        // getSource of the URL and T is the timestamp; otherwise sourceView keeps the text it had.
        if (currentNews.timeStamp != null && currentNews.timeStamp.length() > 0)
            sourceView.setText(CommonFunctions.getSource(currentNews.url) + " (" + currentNews.timeStamp + ')');
        // Turning null into "" lets the single length test below treat a missing body and an empty
        // one alike, so both lead to a download.
        if (currentNews.content == null) {
            currentNews.content = "";
        }
        if (currentNews.content.length() == 0) {
            // The download runs on a plain thread because Android rejects network calls on the
            // main thread; every view change from it goes through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Document doc = null;
                    try {
                        // Concatenating with "" passes the text "null" to Jsoup instead of a null
                        // reference when url is null. The request sends a fixed browser user-agent
                        // string and gives up after 10000 ms, i.e. 10 seconds.
                        doc = Jsoup.connect("" + currentNews.url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // On any failure the body stays as it is, empty after a refresh, and the user
                    // is told, so a pull can try again.
                    if (doc == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Sorry! There was an error.", Toast.LENGTH_LONG).show();
                            }
                        });
                        return;
                    }
                    // Caching the whole page HTML on the shared News object means the next refresh
                    // takes the else branch and draws without the network. This write happens on
                    // the worker thread.
                    currentNews.content = doc.toString();
                    try {
                        // A final local copy is needed so the anonymous Runnable can capture the
                        // HTML.
                        final String htmlContent = doc.toString();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing inside the posted runnable means that if two refreshes
                                // each finish a download, the later one replaces the earlier views
                                // instead of doubling them.
                                newsLayout.removeAllViews();
                                // getImage picks an image from the page HTML and getImageView may
                                // return null, in which case no image view is added and the text
                                // comes first.
                                ImageView imageView = CommonViewFunctions.getImageView(context, CommonFunctions.getImage(htmlContent));
                                if (imageView != null) {
                                    newsLayout.addView(imageView);
                                }
                                // The text body is the article's subtitle cut to at most 49 words,
                                // not text taken from the page; the subtitle must not be null,
                                // since getLimited splits it.
                                CommonViewFunctions.addHtmlTextView(context, getLimited(currentNews.subtitle), newsLayout);
                                new ShareReadView(context, currentNews).addToParent(newsLayout);
                            }
                        });
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // Same sequence as the posted runnable, run synchronously, but with no removeAllViews;
            // it relies on the refresh listener having cleared the layout.
            ImageView imageView = CommonViewFunctions.getImageView(context, CommonFunctions.getImage(currentNews.content));
            if (imageView != null) {
                newsLayout.addView(imageView);
            }
            CommonViewFunctions.addHtmlTextView(context, getLimited(currentNews.subtitle), newsLayout);
            titleView.setText(currentNews.title);
            // Overwrites the source text set above with a space-separated form; a missing
            // timestamp leaves the source alone.
            sourceView.setText(CommonFunctions.getSource(currentNews.url) + (currentNews.timeStamp != null ? " " + currentNews.timeStamp : ""));
            new ShareReadView(context, currentNews).addToParent(newsLayout);
        }
    }

    /**
     * Picks a site-specific populator by testing the URL for site substrings in a fixed order; the
     * first match wins and sets the display name. Each branch either parses the cached HTML at
     * once or downloads the page on a new thread first, and every matched branch ends by adding a
     * ShareReadView.
     */
    private void populateContent() {
        if (currentNews != null) {
            if (currentNews.content == null) {
                currentNews.content = "";
            }
            titleView.setText("" + currentNews.title);
            // Prints the URL to standard output, which Android routes to logcat.
            System.out.println("==>" + currentNews.url);
            // The URL must be non-null here, since contains is called on it directly.
            if (currentNews.url.contains("sambad.in")) {
                source = "Sambad";
                // Unlike populateNewContent, these downloads use Jsoup's default user agent and
                // timeout, and the fetched HTML is not stored in currentNews.content, so each call
                // downloads the page again.
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // Only IOException is caught; any other exception or error ends
                                // the worker thread without a message to the user.
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final SambadPopulatur kvp = new SambadPopulatur();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // getActivity() is read when the posted runnable runs,
                                        // after the download, while the cached branch below passes
                                        // the context captured in onCreateView.
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // With HTML already present, parsing and view building happen synchronously on
                    // the calling thread.
                    new SambadPopulatur().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("dharitri.com")) {
                source = "Dharitri";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final DharitriPopulator kvp = new DharitriPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new DharitriPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("pragativadi.com")) {
                source = "Pragativadi";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final PragativadiPopulator kvp = new PragativadiPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new PragativadiPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("odishabhaskar.com")) {
                source = "Odisha Bhashkar";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final OdishaBhaskarPopulator kvp = new OdishaBhaskarPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new OdishaBhaskarPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("odishasamaya")) {
                source = "Odisha Samaya";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).timeout(12000).get();
                                final OdishaSamaya kvp = new OdishaSamaya();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new OdishaSamaya().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("odishatv.in")) {
                source = "O TV";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final OtvPopulator kvp = new OtvPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new OtvPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("prameyanews.com")) {
                source = "Prameya News";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final PrameyaNewsPopulator kvp = new PrameyaNewsPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new PrameyaNewsPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("orissadiary.com")) {
                source = "Orissa Diary";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final OrissaDiaryPopulator kvp = new OrissaDiaryPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new OrissaDiaryPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("fullodisha.com")) {
                source = "Full Odisha";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final FullOdishaPopulator kvp = new FullOdishaPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new FullOdishaPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("www.odisha.com")) {
                source = "Odisha.com";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final OdishaPopulator kvp = new OdishaPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        // If the populator added no child views, the full subtitle
                                        // is shown instead, with no word limit and before the
                                        // share bar.
                                        if (newsLayout.getChildCount() == 0) {
                                            CommonViewFunctions.addHtmlTextView(context, currentNews.subtitle, newsLayout);
                                        }
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);

                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    // Same fallback as the download path: an empty layout after parsing gets the
                    // subtitle, so the page never shows only a share bar.
                    new OdishaPopulator().populate(currentNews.content, context, newsLayout);
                    if (newsLayout.getChildCount() == 0) {
                        CommonViewFunctions.addHtmlTextView(context, currentNews.subtitle, newsLayout);
                    }
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("odishareporter.in")) {
                source = "Odisha Reporter";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final OdishaReporterPopulator kvp = new OdishaReporterPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new OdishaReporterPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("odiapua.com")) {
                source = "Odia Pua";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final OdiaPuaPopulator kvp = new OdiaPuaPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new OdiaPuaPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            } else if (currentNews.url.contains("incredibleorissa.com")) {
                source = "Incredible Orissa";
                if (currentNews.content.length() == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final Document doc = Jsoup.connect("" + currentNews.url).get();
                                final IncredibleOdishaPopulator kvp = new IncredibleOdishaPopulator();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        kvp.populate(doc.toString(), getActivity(), newsLayout);
                                        new ShareReadView(context, currentNews).addToParent(newsLayout);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    new IncredibleOdishaPopulator().populate(currentNews.content, context, newsLayout);
                    new ShareReadView(context, currentNews).addToParent(newsLayout);
                }
            }
            // The source line is set at once, before any download finishes. For example, source
            // "Sambad" with timestamp T gives "Sambad (T)", while an empty or null timestamp gives
            // just "Sambad". An unmatched URL leaves source as it was, so no body is added and the
            // line may be empty.
            if (currentNews.timeStamp != null) {
                if (currentNews.timeStamp.length() > 0)
                    sourceView.setText(source + " (" + currentNews.timeStamp + ')');
                else
                    sourceView.setText(source + "");
            } else {
                sourceView.setText(source + "");
            }
        } else {
            // A missing article closes the host activity here, whereas populateNewContent just
            // returns; getActivity() must be non-null at this point.
            getActivity().finish();
        }
    }

    /**
     * Returns this so creation and setup can be chained, e.g. new NewsViewFragment().setNews(n).
     * It only stores the reference: the article is drawn in onCreateView or on the next refresh,
     * not by this call.
     */
    public NewsViewFragment setNews(News news) {
        this.currentNews = news;
        return this;
    }


    /**
     * Appends one row per related item under the article, capped at five rows.
     */
    public void addListView(ArrayList<News> data) {
        // The caller's list is trimmed in place: given 8 items, items 0 to 4 are copied out, the
        // list is cleared and refilled, and the caller's list ends with size 5. Lists of five or
        // fewer are left unchanged.
        if (data.size() > 5) {
            ArrayList<News> temp = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                temp.add(data.get(i));
            }
            data.clear();
            data.addAll(temp);
        }
        // The adapter is used only to build row views; its views are added straight into the
        // LinearLayout, not attached to a list view.
        SmallListAdapter adapter = new SmallListAdapter(context, data);
        for (int i = 0; i < adapter.getCount(); i++) {
            // With no convertView to reuse and no parent, each call builds a fresh row; a null
            // result is skipped.
            View view = adapter.getView(i, null, null);
            if (view != null)
                newsLayout.addView(view);
        }
    }

    /**
     * Adds a bold, dark grey "related news" label to the body layout, so it should be called
     * before addListView for the label to sit above the rows.
     */
    public void addRelatedHeader() {
        // This local variable shadows the titleView field, so the headline view is left untouched.
        TextView titleView = new TextView(context);
        titleView.setText(getString(R.string.related_news));
        titleView.setTextColor(Color.DKGRAY);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so the 10-pixel margin is not scaled for screen density.
        layoutParams.setMargins(10, 10, 10, 10);
        titleView.setLayoutParams(layoutParams);
        newsLayout.addView(titleView);
    }

    /**
     * Shortens text to a word budget for the article body: input with more than 50 words becomes
     * its first 49 words followed by "....". The argument must be non-null.
     */
    public String getLimited(String string) {
        // Splitting on a single space means a run of spaces yields empty tokens, and these count
        // toward the 50-word limit.
        String[] words = string.split(" ");
        int len = words.length;
        // Exactly 50 words returns the input unchanged. For 60 words, the loop below keeps words 0
        // through 48, each followed by a space, and then adds "....", giving 49 words and the
        // dots.
        if (len > 50) {
            String s = "";
            for (int i = 0; i < 49; i++) {
                s += words[i] + " ";
            }
            string = s + "....";
        }
        return string;
    }

}
