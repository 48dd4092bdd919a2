/*
 * Shows a list of news items from a feed link and lets the user switch between categories passed
 * in the launching intent. onCreate reads the extras, builds the category bar when "cat_map" is
 * present and starts the first load; category clicks and swipe-to-refresh use the same loader.
 * Each load fetches on its own thread and applies its result on the UI thread, where requestedUrl
 * drops stale results and prevUrl keeps the last link that succeeded. A banner and an interstitial
 * are set up at start, and the interstitial shows on back at most once per four minutes.
 */
package com.sysazo.odianews.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.SmallListAdapter;
import com.sysazo.odianews.customviews.CatKeyView;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListActivity extends AppCompatActivity {

    ListView newsListView;
    /**
     * Category label to the path segment placed between homeUrl and "/feed"; null when the intent
     * carries no "cat_map".
     */
    HashMap<String, String> hm = null;
    /**
     * Label of the selected category, also used as the action bar title.
     */
    String catKey = null;
    String homeUrl = null;
    LinearLayout catScrollLayout;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last link whose load produced a non-empty list; swipe-to-refresh reloads it.
     */
    String prevUrl = null;
    // The link of the latest load; an older load that finishes after it is dropped.
    String requestedUrl = null;
    String epaperUrl = null;
    String liveTv = null;

    /**
     * Stays null until the load callback fires, so a back press before that shows no interstitial.
     */
    InterstitialAd m_interstitialAd;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        newsListView = (ListView) findViewById(R.id.newsListView);
        catScrollLayout = (LinearLayout) findViewById(R.id.catScrollLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.newsSwipeRefreshLayout);

        // Holds the "ad_net" choice read by initBannerAd and the "prev_interstitial_time" written
        // by showInterstitialAd and read by onBackPressed.
        prefs = getSharedPreferences("odia_news_prefs",
                MODE_PRIVATE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent() != null) {
            epaperUrl = getIntent().getStringExtra("epaper");
            hm = (HashMap<String, String>) getIntent().getSerializableExtra("cat_map");
            catKey = getIntent().getStringExtra("cat_key");
            homeUrl = getIntent().getStringExtra("home");
        }

        // With a category map, cat_key is required and its absence ends the activity; without a
        // map the bar is hidden and the home feed loads. Example: homeUrl "H" and cat_key "Sports"
        // mapped to "/sports" loads "H/sports/feed".
        if (hm != null) {

            populateCatScrollView(catScrollLayout);

            if (catKey != null) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(catKey);
                }
                populateListwiewUsingLink(homeUrl + hm.get(catKey) + "/feed" );
            } else {
                finish();
                Toast.makeText(this, "Sorry! There was an error.", Toast.LENGTH_SHORT).show();
            }
        } else {
            catScrollLayout.setVisibility(View.GONE);
            populateListwiewUsingLink(homeUrl + "/feed");
        }

        // Reloads the last link that succeeded; before any success prevUrl is null and no new load
        // is started.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                if (prevUrl != null) {
                    populateListwiewUsingLink(prevUrl);
                }
            }
        });

        initBannerAd();
        initInterstitial();
    }

    /**
     * Adds one CatKeyView per map key to the bar, marks the one equal to catKey as selected, and
     * gives each a click handler that moves the selection, updates catKey and the title, and loads
     * that category's feed.
     */
    private void populateCatScrollView(ViewGroup catScrollLayout) {

        if (hm == null) return;

        final ArrayList<CatKeyView> ckvList = new ArrayList<>();

        // HashMap iteration order is unspecified, so the bar's order need not match the order in
        // which the caller added keys.
        for (final String k : hm.keySet()) {
            final CatKeyView ckv = new CatKeyView(this, k);
            ckv.addTo(catScrollLayout);
            ckvList.add(ckv);
            if (k.equals(catKey)) {
                ckv.setSelected(true);
                // The layout must nest catScrollLayout directly inside a HorizontalScrollView, or
                // this cast throws ClassCastException.
                HorizontalScrollView catHS = (HorizontalScrollView) catScrollLayout.getParent();
                int scrollto = 100;
                catHS.scrollTo(scrollto, ckv.getTop());
                System.out.println("CKVOP: " + scrollto);
            }
            ckv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chips are matched by label text against the clicked key k, so the clicked
                    // category's chip is set and every other chip is cleared.
                    for (CatKeyView x : ckvList) {
                        if (x.getText().equals(k)) {
                            x.setSelected(true);
                            catKey = x.getText();
                            if (getSupportActionBar() != null) {
                                getSupportActionBar().setTitle(x.getText());
                            }
                        } else {
                            x.setSelected(false);
                        }
                    }

                    // The captured k, not the catKey field, builds the link, so the load always
                    // matches the chip that was clicked.
                    populateListwiewUsingLink(homeUrl + hm.get(k) + "/feed");
                }
            });

        }
    }

    /**
     * Fetches off the UI thread and swaps in a new adapter on it. Each call starts its own thread,
     * so overlapping loads can finish in any order, but only the latest requested decides the
     * list and prevUrl.
     */
    private void populateListwiewUsingLink(final String link) {

        // requestedUrl is set here on the UI thread before the worker starts, so any earlier load
        // still running sees a different link when it reports back.
        swipeRefreshLayout.setRefreshing(true);
        requestedUrl = link;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread; the list and spinner are only touched through
                // runOnUiThread below.
                final ArrayList allNews = OdiaFeedsRetriver.retriveFromLink(link);
                // A null or empty result leaves the current list and prevUrl as they were, and
                // stops the spinner with an error.
                if (allNews != null && allNews.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: tapping category A then B sets requestedUrl to B's link; if
                            // A's fetch ends last its link differs, so its result is dropped and
                            // B's list stays.
                            if (!link.equals(requestedUrl)) return;
                            SmallListAdapter lad = new SmallListAdapter(NewsListActivity.this, allNews);
                            newsListView.setAdapter(lad);
                            swipeRefreshLayout.setRefreshing(false);
                            prevUrl = link;
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!link.equals(requestedUrl)) return;
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(NewsListActivity.this, "Sorry! There was an error.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        t.start();

    }

    /**
     * Each menu is inflated only when its extra is present, so zero, one or both options can
     * appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        epaperUrl = getIntent().getStringExtra("epaper");
        liveTv = getIntent().getStringExtra("livetv");

        if (epaperUrl != null)
            getMenuInflater().inflate(R.menu.epaper_options, menu);

        if (liveTv != null)
            getMenuInflater().inflate(R.menu.livetv_options, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both options open NewsSourceWebActivity with the stored link as "home_url".
        if (item.getItemId() == R.id.opt_epaper) {
            Intent i = new Intent(this, NewsSourceWebActivity.class);
            i.putExtra("home_url", epaperUrl);
            startActivity(i);
        } else if (item.getItemId() == R.id.opt_livetv) {
            Intent i = new Intent(this, NewsSourceWebActivity.class);
            i.putExtra("home_url", liveTv);
            startActivity(i);
            Toast.makeText(this, "" + liveTv, Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }



        return super.onOptionsItemSelected(item);
    }


    /**
     * Loading is asynchronous; only a successful load assigns m_interstitialAd, otherwise
     * showInterstitialAd does nothing.
     */
    public void initInterstitial() {
        // Begin loading your interstitial.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.odia_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                m_interstitialAd = interstitialAd;
            }
        });

    }

    private void showInterstitialAd() {

        if (m_interstitialAd != null) {
            m_interstitialAd.show(this);
            // commit writes synchronously, so the next onBackPressed reading this preference sees
            // the new time.
            prefs.edit().putLong("prev_interstitial_time", System.currentTimeMillis()).commit();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        // A missing time defaults to 0, so the first back press can show the ad. Example: shown 3
        // minutes ago gives 180000 ms, below 4*60*1000 = 240000, so it is skipped; after 5 minutes
        // it is shown.
        long lastInt = prefs.getLong("prev_interstitial_time", 0);
        if (System.currentTimeMillis() - lastInt < (4 * 60 * 1000)) {
            return;
        }
        showInterstitialAd();
    }

    /**
     * Walks the global_tracker XML resource event by event and returns false when the text of the
     * string element named ga_trackingId contains "REPLACE_ME" or parsing throws, otherwise true.
     */
    private boolean checkConfiguration() {
        XmlResourceParser xml = getResources().getXml(R.xml.global_tracker);
        boolean match = true;
        boolean inWidth = false;
        String resourceName;

        try {
            while (xml.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlResourceParser.START_TAG) {
                    resourceName = xml.getName();
                    String nameAttr = xml.getAttributeValue(null, "name");

                    // Recomputed at every start tag, so only text after the ga_trackingId start
                    // tag and before the next start tag is checked.
                    inWidth = ("string".equals(resourceName) && "ga_trackingId".equals(nameAttr));
                }
                if (xml.getEventType() == XmlResourceParser.TEXT) {
                    if (inWidth) {
                        if (xml.getText().contains("REPLACE_ME")) {
                            match = false;
                            break;
                        }
                    }
                }
                xml.next();
            }
        } catch (Exception e) {
            Log.w("HomeActivity", "checkConfiguration", e);
            match = false;
        }
        return match;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * An "ad_net" value of "f" picks the Audience Network banner; any other value, including the
     * default "g" when unset, loads the Google banner.
     */
    public void initBannerAd() {

        if (prefs.getString("ad_net", "g").equals("f")) {
            loadFbBanner();
            return;
        }

        final AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.odia_banner));
        // Kept hidden and outside the layout until an ad arrives, then placed into homeAdContainer
        // in place of whatever it held.
        adView.setVisibility(View.GONE);

        // Begin loading the banner.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
                LinearLayout container = (LinearLayout) findViewById(R.id.homeAdContainer);
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    public void loadFbBanner() {
        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);
        // Unlike the Google banner, this view is added to the container at once; the container is
        // only made visible when an ad loads.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);


            // Find the Ad Container
            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.homeAdContainer);
        adContainer.removeAllViews();
        // Add the ad view to your activity layout
            adContainer.addView(adView);

            // Request an ad
            adView.loadAd();

        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }
}
