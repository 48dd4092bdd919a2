/*
 * Shows one news website's categories as a tappable list built from the "cat_map" intent extra,
 * with the home category moved to the top. Tapping a row opens NewsListActivity with the same map,
 * the tapped key and the site's home, epaper and live TV URLs. The epaper and live TV URLs are
 * read in onCreateOptionsMenu, which also adds a menu entry for each one that is present; the menu
 * handler opens them in NewsSourceWebActivity. Back and Up both slide the screen out and may show
 * the interstitial loaded in onCreate, rate-limited by a timestamp in the "odia_news_prefs"
 * preferences that the other ad-showing activities also use.
 */
package com.sysazo.odianews.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sysazo.odianews.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsWebsiteActivity extends AppCompatActivity {

    ListView categoryListView;
    InterstitialAd m_interstitialAd;
    SharedPreferences prefs;
    /**
     * Category map from the intent, keyed by the names shown in the list; it stays null when the
     * extra is missing, and onCreate then closes the screen.
     */
    HashMap<String, String> hm = null;
    /**
     * epaperUrl and liveTv stay null until onCreateOptionsMenu runs, so a list tap made before the
     * menu exists forwards null for both.
     */
    String homeUrl = null, epaperUrl = null, liveTv = null;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_website);
        categoryListView = (ListView)findViewById(R.id.categoriesListView);
        prefs = getSharedPreferences("odia_news_prefs", MODE_PRIVATE);
        if(getSupportActionBar() != null){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if(getIntent() != null){
        hm = (HashMap<String, String>)getIntent().getSerializableExtra("cat_map");
        homeUrl = getIntent().getStringExtra("home");
        if(getSupportActionBar() != null) {
        getSupportActionBar().setTitle(""+getIntent().getStringExtra("title"));
        }
        }
        // With no category map there is nothing to list, so the activity finishes and returns
        // before any adapter code runs; the toast is still shown after finish().
        if(hm == null){
        finish();
        Toast.makeText(NewsWebsiteActivity.this, "There is a problem in this website.", Toast.LENGTH_SHORT).show();
        return;
        }
        final ArrayList<String> keys = new ArrayList<>();
        keys.addAll(hm.keySet());
        // Move the "home" category to the top of the list
        int pos = 0;
        // pos stays 0 when no key matches, which leaves the list as it is; if several keys match
        // in any case, the last one wins. Example: [Sports, HOME, State] gives pos 1, so the list
        // becomes [HOME, Sports, State].
        for(int i = 0; i < keys.size(); i++){
            if(keys.get(i).toLowerCase().equals("home")){
                pos = i;
            }
        }
        String str = keys.get(pos);
        keys.remove(pos);
        keys.add(0, str);
        // HashMap gives no defined key order, so every category except home may appear in any
        // order.
        ArrayAdapter arrayAdapter = new ArrayAdapter(NewsWebsiteActivity.this, android.R.layout.simple_list_item_1, keys);
        categoryListView.setAdapter(arrayAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
@Override
public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        Intent intent = new Intent(NewsWebsiteActivity.this, NewsListActivity.class);
        intent.putExtra("home", homeUrl);
        intent.putExtra("cat_map", hm);
        intent.putExtra("epaper", epaperUrl);
        intent.putExtra("livetv", liveTv);

        // This pos is the tapped row and hides the outer pos; rows match keys one to one, so
        // keys.get(pos) is the tapped category.
        intent.putExtra("cat_key", keys.get(pos));
        startActivity(intent);
        }
        });
        // Loading starts here so that an ad may be ready by the time the user goes back.
        initInterstitial();
        }

@Override
public boolean onCreateOptionsMenu(Menu menu) {

        // The extras are read here instead of in onCreate, and each menu is inflated only when its
        // URL is non-null, so a site without an epaper or live TV URL shows no entry for it.
        epaperUrl = getIntent().getStringExtra("epaper");
        liveTv = getIntent().getStringExtra("livetv");

        if(epaperUrl != null){
        getMenuInflater().inflate(R.menu.epaper_options, menu);
        }

        if(liveTv != null){
        getMenuInflater().inflate(R.menu.livetv_options, menu);
        }

        return super.onCreateOptionsMenu(menu);
        }

@Override
public boolean onOptionsItemSelected(MenuItem item) {
        // The epaper and live TV branches do not return; they fall through to the Up check and to
        // super.
        if(item.getItemId() == R.id.opt_epaper){
        Intent intent = new Intent(NewsWebsiteActivity.this, NewsSourceWebActivity.class);
        intent.putExtra("home_url", epaperUrl);
        intent.putExtra("is_epaper", true);
        startActivity(intent);
        }
        else if(item.getItemId() == R.id.opt_livetv){
            Intent intent = new Intent(NewsWebsiteActivity.this, NewsSourceWebActivity.class);
            intent.putExtra("home_url", liveTv);
            startActivity(intent);
        }
        // Up is routed through onBackPressed so that it gets the same transition and interstitial
        // check as the system back button.
        if(item.getItemId()==android.R.id.home){
        onBackPressed();
        return true;
        }
        return super.onOptionsItemSelected(item);
        }
        /**
         * Loading is asynchronous; m_interstitialAd stays null until onAdLoaded runs, and a failed
         * load leaves it null.
         */
        public void initInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // load the interstitial ad
        InterstitialAd.load(NewsWebsiteActivity.this,getString(R.string.odia_interstitial),adRequest,new InterstitialAdLoadCallback(){
    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        m_interstitialAd = interstitialAd;
    }
        });
        }
        private void showInterstitialAd() {
        if (m_interstitialAd != null) {
        // Show the ad and save the time it was shown
        m_interstitialAd.show(this);
            // commit() writes the timestamp synchronously, so the next four-minute check in any
            // activity sees it.
            prefs.edit().putLong("prev_interstitial_time", System.currentTimeMillis()).commit();
        }
        }

        @Override
        public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            // Show an interstitial at most once every four minutes
            long time = prefs.getLong("prev_interstitial_time", 0);
            // 240000 ms is four minutes. Example: last shown at t, back pressed at t+100000 gives
            // 100000 < 240000, so no ad. With the default of 0, the first back press shows an ad
            // if one has loaded.
            if(System.currentTimeMillis()-time < 240000L){
                return;
            }
        showInterstitialAd();
        }
}
