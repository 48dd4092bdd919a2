/*
 * Fetches a channel list with Jsoup on a background thread. It turns each channel element's name,
 * web and logo children into a Channel. It then hands the list to a two-column grid through a
 * Handler made on the main thread, so the adapter is set on the UI thread.
 */
package com.sysazo.odianews.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysazo.odianews.Channel;
import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.ChannelsAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LiveTVListActivity extends AppCompatActivity {



    GridView gridView;
    ChannelsAdapter adapter;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tvlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The no-argument Handler binds to the looper of the thread creating it, here the main
        // thread, so posts from the worker below may touch the grid.
        handler = new Handler();
        gridView = (GridView) findViewById(R.id.channelsGrid);
        gridView.setNumColumns(2);
        gridView.setGravity(Gravity.CENTER_HORIZONTAL);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Document doc = null;
                try {
                    // Jsoup parses the text file as HTML; the request times out after 10 seconds.
                    doc = Jsoup.connect("http://feeds.example/odianews/live_channels.txt").userAgent(Constants.UA).timeout(10000).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (ArrayIndexOutOfBoundsException aie){
                    aie.printStackTrace();
                }

                // On a failed fetch the thread ends silently and the grid stays empty.
                if(doc == null){
                    return;
                }

                Elements channelRows = doc.select("channel");
                final ArrayList<Channel> channels = new ArrayList<>();
                for(Element channelRow : channelRows){
                    // A missing child tag yields an empty string, not null, so each channel
                    // element adds one Channel.
                    channels.add(new Channel(channelRow.select("name").text(),channelRow.select("web").text(),channelRow.select("logo").text()));
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new ChannelsAdapter(LiveTVListActivity.this,channels);
                        gridView.setAdapter(adapter);
                    }
                });
            }
        });
        thread.start();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
