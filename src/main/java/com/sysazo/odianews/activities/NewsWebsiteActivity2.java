/*
 * Lists the categories of one news source passed as a serialized NewsSource: its name becomes the
 * title, and its name/value links become a map. Every link except "Epaper" and "TV" becomes a row,
 * with home first. Tapping a row opens NewsListActivity2 with the filtered map, the tapped key and
 * the "Home" value. The unfiltered map supplies the epaper and live TV menu entries, which open
 * NewsSourceWebActivity. Back handling and the rate-limited interstitial work as in the other news
 * activities, through the shared "prev_interstitial_time" preference.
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
import com.sysazo.odianews.customclasses.NameValuePair;
import com.sysazo.odianews.customclasses.NewsSource;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsWebsiteActivity2 extends AppCompatActivity {

    ListView categoryListView;
    InterstitialAd m_interstitialAd;
    SharedPreferences prefs;
    NewsSource newsSource;
    /**
     * linksMap keeps every link, including Epaper and TV, for the options menu; newLinkMap is a
     * copy without those two and is used for the list.
     */
    HashMap<String, String> linksMap;
    HashMap<String, String> newLinkMap;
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

            newsSource = (NewsSource)getIntent().getSerializableExtra("news_source");
            if(newsSource != null) {
                linksMap = convertLinksToHashMap(newsSource.links);
            }

        if(newsSource != null && getSupportActionBar() != null) {
        getSupportActionBar().setTitle(""+ newsSource.name);
        }
        }
        // Without a source there is nothing to show, so the activity finishes and returns before
        // linksMap is used.
        if(newsSource == null){
        finish();
        Toast.makeText(NewsWebsiteActivity2.this, "There is a problem in this website.", Toast.LENGTH_SHORT).show();
        return;
        }
            // Epaper and TV links are shown in the options menu, not as categories
            newLinkMap = new HashMap<>();
            // The copy keeps the removals below out of linksMap, which onCreateOptionsMenu reads
            // later. Both removals match keys exactly, so a key spelled "epaper" or "tv" stays in
            // the list.
            newLinkMap.putAll(linksMap);
            newLinkMap.remove("Epaper");
            newLinkMap.remove("TV");

        final ArrayList<String> keys = new ArrayList<String>();
        keys.addAll(newLinkMap.keySet());
        // Move the "home" category to the top of the list
        int pos = 0;
        // Same reordering as in the other variant: [State, home, Sports] gives pos 1, so the list
        // becomes [home, State, Sports].
        for(int i = 0; i < keys.size(); i++){
            if(keys.get(i).toLowerCase().equals("home")){
                pos = i;
            }
        }
        // A source with only Epaper and TV links, or none, keeps an empty list.
        if(keys.size() > 0){
        String str = keys.get(pos);
        keys.remove(pos);
        keys.add(0, str);
        }
        // Apart from the first row, the order follows HashMap iteration, which is not defined.
        ArrayAdapter arrayAdapter = new ArrayAdapter(NewsWebsiteActivity2.this, android.R.layout.simple_list_item_1, keys);
        categoryListView.setAdapter(arrayAdapter);
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
@Override
public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        Intent intent = new Intent(NewsWebsiteActivity2.this, NewsListActivity2.class);
        // This lookup matches "Home" exactly, while the reordering matched home in any case; a key
        // stored as "HOME" puts null into this extra.
        intent.putExtra("home", newLinkMap.get("Home"));

        intent.putExtra("cat_map", newLinkMap);
        intent.putExtra("cat_key", keys.get(pos));
        startActivity(intent);
        }
        });
        initInterstitial();
        }

    /**
     * Later links with an existing name overwrite earlier ones: [(A,x),(A,y)] gives {A=y}, so the
     * map can hold fewer entries than the list.
     */
    public HashMap<String, String> convertLinksToHashMap(ArrayList<NameValuePair> links){
        HashMap<String, String> map = new HashMap<>();
        for(int i = 0; i < links.size(); i++){
            map.put(links.get(i).name,links.get(i).value);
        }
        return map;
    }

@Override
public boolean onCreateOptionsMenu(Menu menu) {

            // Both URLs come from the unfiltered map, so these entries appear even though onCreate
            // removed them from the list.
            epaperUrl = linksMap.get("Epaper");
            liveTv = linksMap.get("TV");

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
        if(item.getItemId() == R.id.opt_epaper){
        Intent intent = new Intent(NewsWebsiteActivity2.this, NewsSourceWebActivity.class);
        intent.putExtra("home_url", epaperUrl);
        intent.putExtra("is_epaper", true);
        startActivity(intent);
        }
        else if(item.getItemId() == R.id.opt_livetv){
            Intent intent = new Intent(NewsWebsiteActivity2.this, NewsSourceWebActivity.class);
            intent.putExtra("home_url", liveTv);
            startActivity(intent);
        }
        // Up goes through onBackPressed so that it gets the transition and the interstitial check.
        if(item.getItemId()==android.R.id.home){
        onBackPressed();
        return true;
        }
        return super.onOptionsItemSelected(item);
        }
        public void initInterstitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // load the interstitial ad
        InterstitialAd.load(NewsWebsiteActivity2.this,getString(R.string.odia_interstitial),adRequest,new InterstitialAdLoadCallback(){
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
            prefs.edit().putLong("prev_interstitial_time", System.currentTimeMillis()).commit();
        }
        }

        @Override
        public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            // Show an interstitial at most once every four minutes
            long time = prefs.getLong("prev_interstitial_time", 0);
            // At least 240000 ms (four minutes) must pass since the stored time; the default of 0
            // lets the first back press show a loaded ad.
            if(System.currentTimeMillis()-time < 240000L){
                return;
            }
        showInterstitialAd();
        }
}
