/*
 * Shows saved stories in a pager set up with a tab bar. The pager currently holds one
 * SavedStoriesFragment, so the tab bar is hidden. A "night_mode" flag in the "odia_news_prefs"
 * preferences darkens the background and the action bar. A banner ad stays hidden until it loads.
 * Back and Up leave with a slide transition and may show an interstitial, limited to once every
 * four minutes through the shared "prev_interstitial_time" timestamp.
 */
package com.sysazo.odianews.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.OfflineFragmentAdapter;
import com.sysazo.odianews.fragments.SavedStoriesFragment;

import java.util.ArrayList;

public class SavedStoriesActivity extends AppCompatActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    RelativeLayout baseLayout;
    SharedPreferences prefs;
    int pos = 0;
    InterstitialAd m_interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_stories);
        prefs = getSharedPreferences("odia_news_prefs", MODE_PRIVATE);
        getSupportActionBar().setTitle("Saved News");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        baseLayout = (RelativeLayout) findViewById(R.id.activity_saved_stories);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);

        // Night mode defaults to off when the preference has never been written.
        if(prefs.getBoolean("night_mode", false)){
            baseLayout.setBackgroundColor(Color.DKGRAY);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.lightGray)));
        }

        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);

        // fragments and titles are parallel lists: the entry at index i is page i and its tab
        // title.
        OfflineFragmentAdapter adapter = new OfflineFragmentAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();

        fragments.add(new SavedStoriesFragment());
        titles.add("Saved Stories");

        // Tabs are only needed when there is more than one page
        if(fragments.size() == 1){
            tabLayout.setVisibility(View.GONE);
        }
        adapter.setFragments(fragments);
        adapter.setTitles(titles);
        viewPager.setAdapter(adapter);
        // Tabs are linked to the pager after its adapter is set; the tab bar stays GONE while
        // there is only one page.
        tabLayout.setupWithViewPager(viewPager);
        initBannerAd();
        initInterstitial();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Up is routed through onBackPressed so that it gets the same transition and interstitial
        // check as the back button.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void initBannerAd(){
        // The ad view is hidden before the request and is shown only in onAdLoaded, so a failed or
        // slow load leaves no empty slot in the layout.
        final AdView adView = (AdView)findViewById(R.id.categoryAdView);
        adView.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // Show an interstitial at most once every four minutes
        long time = prefs.getLong("prev_interstitial_time", 0);
        // Example: if the last interstitial was shown 180000 ms ago, 180000 < 240000, so no ad; at
        // 240000 ms or more, showInterstitialAd runs. The default of 0 lets the first back press
        // pass.
        if(System.currentTimeMillis()-time < 240000L){
            return;
        }
        showInterstitialAd();
    }
    /**
     * Loading is asynchronous and fills m_interstitialAd only on success; showInterstitialAd
     * checks for null, so a back press before loading finishes shows nothing.
     */
    public void initInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // load the interstitial ad
        InterstitialAd.load(SavedStoriesActivity.this,getString(R.string.odia_interstitial),adRequest,new InterstitialAdLoadCallback(){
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
            // commit() stores the time synchronously, so the next check in any activity using this
            // preference sees it.
            prefs.edit().putLong("prev_interstitial_time", System.currentTimeMillis()).commit();
        }
    }
}
