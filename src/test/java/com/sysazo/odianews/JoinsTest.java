/*
 * Robolectric tests that each open one screen through StandIn.open and check what it leads to: the
 * pager position, a finish, the intent StandIn.next reports, or the data shown in a list.
 */
package com.sysazo.odianews;

import static com.sysazo.odianews.StandIn.next;
import static com.sysazo.odianews.StandIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.sysazo.odianews.activities.NewsListActivity;
import com.sysazo.odianews.activities.NewsSourceWebActivity;
import com.sysazo.odianews.activities.NewsSourcesActivity;
import com.sysazo.odianews.activities.NewsWebsiteActivity;
import com.sysazo.odianews.activities.SavedNewsViewAcivity;
import com.sysazo.odianews.activities.SubscriptionActivity;
import com.sysazo.odianews.customclasses.NewsChannel;
import com.sysazo.odianews.odianewsdata.OTVData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Screens that are joined to the next one, or to the data they show. */
@RunWith(RobolectricTestRunner.class)
public class JoinsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    @Test
    public void savedStoryPagerOpensAtTheChosenStory() {
        // Three file names and position 2 should land on the last page, index 2.
        Activity activity = open(SavedNewsViewAcivity.class, new Intent()
                .putExtra("saved_file_names", new ArrayList<>(Arrays.asList("news_1", "news_2", "news_3"))).putExtra("position", 2));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.savedNewsViewPager)).getCurrentItem());
    }

    @Test
    public void closeIconFinishesTheWebView() {
        Activity activity = open(NewsSourceWebActivity.class, new Intent().putExtra("home_url", "http://sambad.in/"));
        // The close icon must finish the activity directly, with no dialog in between.
        activity.findViewById(R.id.closeView).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void odishaTvListOffersLiveTv() {
        Activity sources = open(NewsSourcesActivity.class, null);
        // This source has categories, so it goes through NewsWebsiteActivity; the first category
        // row is enough to reach a list that offers the live TV item.
        sources.findViewById(R.id.otvIv).performClick();
        Activity website = open(NewsWebsiteActivity.class, next(sources, NewsWebsiteActivity.class));
        ListView categories = website.findViewById(R.id.categoriesListView);
        categories.performItemClick(null, 0, 0);
        NewsListActivity list = open(NewsListActivity.class, next(website, NewsListActivity.class));
        RoboMenu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        // RoboMenu inflates the list's real menu, so the live TV item can be selected without an
        // action bar.
        list.onOptionsItemSelected(menu.findItem(R.id.opt_livetv));
        assertEquals(OTVData.LIVE_TV_URL, next(list, NewsSourceWebActivity.class).getStringExtra("home_url"));
    }

    @Test
    public void subscriptionLabelsAreDistinct() {
        AdapterView<?> list = open(SubscriptionActivity.class, null).findViewById(R.id.newsChannelsList);
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is cast to NewsChannel; a duplicate name shrinks the set below the row
            // count and fails the test.
            labels.add(((NewsChannel) list.getItemAtPosition(i)).name);
        }
        assertEquals(list.getCount(), labels.size());
    }
}
