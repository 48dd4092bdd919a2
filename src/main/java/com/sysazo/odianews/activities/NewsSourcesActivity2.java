/*
 * Builds a grid of news sources from a meta.xml file in the keywords folder instead of from fixed
 * tiles. onCreate calls getNewsSources, gives the list to NewsSourcesAdapter and sets the adapter
 * on the GridView. Each source_item under the first sources_list element becomes a NewsSource
 * built from its name, ic and lang attributes and from a list of name/net pairs read from its data
 * children.
 */
package com.sysazo.odianews.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.NewsSourcesAdapter;
import com.sysazo.odianews.customclasses.NameValuePair;
import com.sysazo.odianews.customclasses.NewsSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewsSourcesActivity2 extends AppCompatActivity {
    GridView gridView;
    NewsSourcesAdapter newsSourcesAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_news_sources_activity_2);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(""+getString(R.string.news_source));
        }
        gridView = findViewById(R.id.newsSources2View);
        ArrayList<NewsSource> newsSources = getNewsSources();
        newsSourcesAdapter = new NewsSourcesAdapter(this, newsSources);
        gridView.setAdapter(newsSourcesAdapter);
        // Writes the number of parsed sources to standard output.
        System.out.println("vv> "+newsSources.size());
    }

    private ArrayList<NewsSource> getNewsSources() {
        ArrayList<NewsSource> newsSources = new ArrayList<>();

        File meta = new File(Constants.getKeywordsFolderPath(this) + "/meta.xml");
        // A missing file, a failed parse or a missing sources_list each produce an empty list,
        // which leaves the grid blank.
        if(meta.exists()) {
            Document doc=null;
            try {
                doc = Jsoup.parse(meta, "UTF-8", "http://newsapp.example");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached when the parse threw IOException; the exception is only printed and an empty
            // list is returned.
            if(doc==null) {
                return new ArrayList<>();
            }
            Element sourcesElement = doc.selectFirst("sources_list");
            if(sourcesElement==null) {
                return newsSources;
            }
            Elements newsSourcesE = sourcesElement.select("source_item");
            for(Element sourceItem:newsSourcesE) {
                ArrayList<NameValuePair> dataList = new ArrayList<>();

                Elements dataE = sourceItem.select("data");
                for(Element d:dataE) {
                    // jsoup's attr returns an empty string for a missing attribute, so a data
                    // element without name or net still adds a pair instead of failing.
                    dataList.add(new NameValuePair(d.attr("name"), d.attr("net")));
                }

                newsSources.add(new NewsSource(sourceItem.attr("name"), sourceItem.attr("ic"), sourceItem.attr("lang"), dataList));
            }
        }

        return newsSources;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide used to open this screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
