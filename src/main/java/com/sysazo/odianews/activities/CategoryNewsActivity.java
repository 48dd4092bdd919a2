/*
 * Shows the news list for one category. onCreate reads the "cat_string" extra, maps it to one feed
 * URL and starts a background fetch whose result is posted to the UI thread into the list. The
 * "odia_news_prefs" preferences give the language code for the fetch and choose the ad network
 * ("f" for Facebook, anything else Google) for both banner and interstitial. They also hold the
 * time of the last interstitial shown, which onBackPressed checks before showing another.
 */
package com.sysazo.odianews.activities;

import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.SmallListAdapter;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;

import java.util.ArrayList;

public class CategoryNewsActivity extends AppCompatActivity {

    ListView categoryListView;
    SwipeRefreshLayout swipeRefreshLayout;
    String category = null;
    SharedPreferences prefs;
    /**
     * Google interstitial; stays null until its asynchronous load succeeds and is used only on the
     * Google path.
     */
    InterstitialAd m_interstitialAd;
    /**
     * Audience Network interstitial, set only when ad_net is "f".
     */
    com.facebook.ads.InterstitialAd fbInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_news);

        categoryListView = (ListView) findViewById(R.id.categoryNewsListView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.categorySwipeRefresh);
        // Null when the intent lacks the extra; then no title is set and nothing is fetched.
        category = getIntent().getStringExtra("cat_string");
        prefs = getSharedPreferences("odia_news_prefs",MODE_PRIVATE);
        initBannerAd();
        initInterstitial();
        if(category != null) {
            if (getSupportActionBar() != null) {
                // Capitalises the first letter, so "sports" becomes "Sports"; categories of two
                // characters or fewer keep the default title.
                if (category.length() > 2) {
                    getSupportActionBar().setTitle(String.valueOf(category.charAt(0)).toUpperCase() + category.substring(1, category.length()));
                }
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            }
            // "odisha" and "state" share one feed, and "tech" is matched with contains, so
            // "technology" reaches the tech feed too. Any other value starts no fetch and leaves
            // the list empty with no error shown.
            if(category.equals("sports")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_sports.html"});
            }else if(category.equals("odisha") || category.equals("state")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_state.html"});
            }else if(category.equals("business")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_business.html"});
            }else if(category.equals("national")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_national.html"});
            }else if(category.equals("international")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_international.html"});
            }else if(category.equals("entertainment")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_entertainment.html"});
            }else if(category.contains("tech")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_tech.html"});
            }else if(category.equals("politics")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_politics.html"});
            }else if(category.equals("health")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_health.html"});
            }else if(category.equals("travel")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_travel.html"});
            }else if(category.equals("lifestyle")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_lifestyle.html"});
            }else if(category.equals("crime")){
                populateListwiewUsingLinks(new String[]{"http://feeds.example/odianews/o_crime.html"});
            }
        }
    }

    /**
     * Starts the spinner, then fetches on a new thread because the retriever does network I/O,
     * which Android forbids on the main thread. Only links[0] is fetched.
     */
    private void populateListwiewUsingLinks(final String[] links){
        swipeRefreshLayout.setRefreshing(true);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < links.length; i++){
                    links[i] = links[i];
                    System.out.println("FEEDLINK: "+links[i]);
                }

                String code;
                // Any stored code containing "or", including the default when unset, selects "or";
                // every other value gives "en".
                if(prefs.getString("lang_code","or").contains("or")){
                    code = "or";
                }else{
                    code = "en";
                }

                // Blocks this worker thread until the feed returns; a null result is handled like
                // an empty one.
                final ArrayList<News> tNews = OdiaFeedsRetriver.retriveFromProLink(links[0],code, true);
                // The adapter is replaced only for a non-empty result; otherwise the refresh
                // indicator is cleared with an error.
                if(tNews!= null && tNews.size()>0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SmallListAdapter adapter = new SmallListAdapter(CategoryNewsActivity.this, tNews);
                            categoryListView.setAdapter(adapter);
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(CategoryNewsActivity.this, "Sorry! There was an error.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }


            }
        });
        thread.start();


    }

    /**
     * The Google ad arrives asynchronously, so a back press before onAdLoaded finds
     * m_interstitialAd null and shows nothing.
     */
    public void initInterstitial() {
        if (prefs.getString("ad_net", "g").equals("f")) {
            loadFbInterstitial();
        }else {
            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this, getString(R.string.odia_interstitial), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    m_interstitialAd = interstitialAd;
                }
            });
        }
    }

    /**
     * The timestamp is written only when an ad is actually shown, so an unloaded ad does not
     * restart the wait. commit writes synchronously, so the value is stored before the activity
     * goes.
     */
    private void showInterstitialAd(){
        if (prefs.getString("ad_net", "g").equals("f")) {
            showFbInterstitial();
        }else {
            if (m_interstitialAd != null) {
                m_interstitialAd.show(this);
                prefs.edit().putLong("prev_interstitial_time", System.currentTimeMillis()).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Must follow the finish done by super.onBackPressed to replace the default exit
        // animation.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

        // With no stored time the default 0 lets the check pass. With prev = now - 100000, 100000
        // < 240000 and no ad is shown.
        long prev = prefs.getLong("prev_interstitial_time",0);
        long now = System.currentTimeMillis();
        // Show an interstitial at most once every four minutes
        if((now-prev) < 240000L){
            return;
        }

        showInterstitialAd();
    }

    /**
     * Every start tag resets inTrackingIdTag, so only text after a string tag named ga_trackingId
     * is inspected. Returns false if that text contains REPLACE_ME or parsing throws. Returns true
     * otherwise, including when the tag is absent.
     */
    private boolean checkConfiguration() {
        // Parse the global tracker configuration file.
        XmlResourceParser parser = this.getResources().getXml(R.xml.global_tracker);
        boolean inTrackingIdTag = false;
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG) {
                    String name1 = parser.getName();
                    String name2 = parser.getAttributeValue(null, "name");
                    inTrackingIdTag = "string".equals(name1) && "ga_trackingId".equals(name2);
                }
                if (parser.getEventType() == XmlResourceParser.TEXT && inTrackingIdTag) {
                    if (parser.getText().contains("REPLACE_ME")) {
                        return false;
                    }
                }
                parser.next();
            }

            return true;
        } catch (Exception e) {
            Log.w("HomeActivity", "checkConfiguration", e);
            return false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow takes the same path as the back button, including the
        // interstitial check.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The Google banner stays GONE and is attached to homeAdContainer only once loaded, so a
     * failed load leaves the container as the layout defines it. removeAllViews keeps at most one
     * banner there.
     */
    public void initBannerAd(){
        if(prefs.getString("ad_net", "g").equals("f")){
            loadFbBanner();
        }else {
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getString(R.string.odia_banner));
            adView.setVisibility(View.GONE);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                    LinearLayout adContainer = (LinearLayout) findViewById(R.id.homeAdContainer);
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });

        }
    }

    public void loadFbBanner(){
        // Initialises the Audience Network SDK on every call.
        AudienceNetworkAds.initialize(this);

        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.homeAdContainer);

// Add the ad view to your activity layout
        adContainer.removeAllViews();
        adContainer.addView(adView);

// Request an ad
        adView.loadAd();
        // The container is shown only on a successful load; errors are ignored.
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

    private void loadFbInterstitial(){
        AdSettings.addTestDevice("TEST_DEVICE_ID_HASH");
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial_id));
        // No listener is attached; showFbInterstitial checks isAdLoaded when the user goes back.
        fbInterstitialAd.loadAd();
    }

    private void showFbInterstitial(){
        if(fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()){
            fbInterstitialAd.show();
            prefs.edit().putLong("prev_interstitial_time", System.currentTimeMillis()).commit();
        }
    }
}
