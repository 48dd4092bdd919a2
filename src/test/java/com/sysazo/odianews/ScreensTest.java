package com.sysazo.odianews;

import static com.sysazo.odianews.StandIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.sysazo.odianews.activities.FestivalActivity;
import com.sysazo.odianews.activities.NewsListActivity2;
import com.sysazo.odianews.activities.NewsSourcesActivity2;
import com.sysazo.odianews.activities.NewsViewActivity;
import com.sysazo.odianews.activities.NewsWebsiteActivity2;
import com.sysazo.odianews.customclasses.NameValuePair;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.customclasses.NewsSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/** Each screen opens with the extras its callers put, and shows its views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    static void waitForItems(Activity activity, int listId) {
        StandIn.waitFor(() -> ((AdapterView<?>) activity.findViewById(listId)).getCount() > 0);
    }

    static ArrayList<News> news() {
        ArrayList<News> list = new ArrayList<>();
        list.add(new News("One", "First story", "http://sambad.in/sports/odisha-cricket-team-wins-ranji-match", ""));
        list.add(new News("Two", "Second story", "http://sambad.in/state/heavy-rain-in-bhubaneswar", ""));
        return list;
    }

    @Test
    public void festival() {
        assertNotNull(open(FestivalActivity.class, null).getWindow().getDecorView());
    }

    @Test
    public void newsList2() {
        HashMap<String, String> cats = new HashMap<>();
        cats.put("Sports", "http://sambad.in/sports/feed");
        waitForItems(open(NewsListActivity2.class, new Intent().putExtra("cat_map", cats).putExtra("cat_key", "Sports")), R.id.newsListView);
    }

    @Test
    public void newsSources2() {
        assertNotNull(open(NewsSourcesActivity2.class, null).findViewById(R.id.newsSources2View));
    }

    @Test
    public void newsView() {
        Activity activity = open(NewsViewActivity.class, new Intent().putExtra("news_list", news()).putExtra("position", 1));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.newsViewPager)).getCurrentItem());
    }

    @Test
    public void newsWebsite2() {
        ArrayList<NameValuePair> links = new ArrayList<>();
        links.add(new NameValuePair("Home", "http://sambad.in/feed/"));
        links.add(new NameValuePair("Sports", "http://sambad.in/sports/feed"));
        Activity activity = open(NewsWebsiteActivity2.class, new Intent().putExtra("news_source", new NewsSource("Sambad", "", "or", links)));
        assertEquals(2, ((AdapterView<?>) activity.findViewById(R.id.categoriesListView)).getCount());
    }
}
