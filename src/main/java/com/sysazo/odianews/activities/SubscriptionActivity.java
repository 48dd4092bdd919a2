/*
 * Lets the user choose which news channels to follow. It builds a fixed list of NewsChannel
 * entries, each with a display name and an identifier stored in url, then marks each as subscribed
 * if its identifier is in the "subscriptions" string set in the "odia_news_prefs" preferences.
 * SubscriptionsAdapter shows the list. When the Done menu item is chosen, saveAndExit stores the
 * identifiers of every flagged channel and closes the screen.
 */
package com.sysazo.odianews.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.SubscriptionsAdapter;
import com.sysazo.odianews.customclasses.NewsChannel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SubscriptionActivity extends AppCompatActivity {
    ListView channelsListView;
    /**
     * The list order is the display order, and saveAndExit reads the isSubscribed flags of these
     * same objects.
     */
    ArrayList<NewsChannel> newsChannels;
    SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        channelsListView = (ListView)findViewById(R.id.newsChannelsList);
        prefs = getSharedPreferences("odia_news_prefs",MODE_PRIVATE);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle("Subscriptions");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        newsChannels = new ArrayList<>();
        newsChannels.add(new NewsChannel("Sambad", "sambad") );
        newsChannels.add(new NewsChannel("Dharitri","dharitri"));
        newsChannels.add(new NewsChannel("Pragativadi","pragativadi"));
        newsChannels.add(new NewsChannel("O TV","odishatv"));
        newsChannels.add(new NewsChannel("Odisha Samaya","odishasamaya"));
        newsChannels.add(new NewsChannel("Odisha Bhaskar","odishabhaskar"));
        newsChannels.add(new NewsChannel("Full Odisha","fullodisha"));
        newsChannels.add(new NewsChannel("Orissadiary","orissadiary"));
        // Unlike the others, this identifier is a full URL, and it is stored in the subscriptions
        // set exactly as written here.
        newsChannels.add(new NewsChannel("odisha.com","http://odisha.com/"));
        newsChannels.add(new NewsChannel("Odisha Reporter","odishareporter"));
        newsChannels.add(new NewsChannel("Odia Pua","odiapua"));
        newsChannels.add(new NewsChannel("Incredible Orissa","incredibleorissa"));

        // The set is null when subscriptions have never been saved; the flags then keep the values
        // the NewsChannel constructor gave them.
        Set<String> arr = prefs.getStringSet("subscriptions",null);

        if(arr != null){
            for(int i = 0; i < newsChannels.size(); i++){
                // A channel matches only if its identifier string is exactly equal to one in the
                // stored set.
                if(arr.contains(newsChannels.get(i).url)){
                    newsChannels.get(i).isSubscribed = true;
                }
                else{
                    newsChannels.get(i).isSubscribed = false;
                }
            }
        }
        if(arr != null){
            for(String s: arr){
                System.out.println("SUBS I: "+s);
            }
        }

        SubscriptionsAdapter adapter = new SubscriptionsAdapter(this, newsChannels);

        channelsListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu_subscriptions,menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.option_done){
            saveAndExit();
        }
        return super.onOptionsItemSelected(item);
    }

    private void saveAndExit(){
        // A new set is built and saved whole, so channels that are no longer flagged drop out.
        // Choosing none stores an empty set, and on the next load every flag is then set to false.
        Set<String> arr = new HashSet<>();
        for(int i = 0; i < newsChannels.size(); i++){
            System.out.println("SUBS: "+newsChannels.get(i).name+"==>" + newsChannels.get(i).isSubscribed);
            if(newsChannels.get(i).isSubscribed){
                arr.add(newsChannels.get(i).url);
            }
        }
        // commit() writes synchronously, so the set is stored before finish() closes the screen.
        prefs.edit().putStringSet("subscriptions", arr).commit();
        finish();
    }
}
