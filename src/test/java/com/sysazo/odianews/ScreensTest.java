/*
 * Opens single screens of the app under Robolectric with the intent extras their callers pass, and
 * checks what each one shows. The list screens fill their adapter views from feeds fetched from
 * the server. The article pager starts at the given position. A failing or empty source leaves an
 * error toast or an empty list. Lists fill off the main thread, so the tests poll with
 * StandIn.waitFor, which runs the main looper between checks, instead of asserting right after a
 * screen opens.
 */
package com.sysazo.odianews;

import static com.sysazo.odianews.StandIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Each screen opens with the extras its callers put, and shows its views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs before every test, so each screen finds the Picasso provider and WorkManager a device
     * would have set up, and the server already answers the first request a screen makes.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    /**
     * Blocks until the adapter view with this id holds at least one item, and fails after the 30
     * seconds StandIn.waitFor allows. The view is looked up again on every poll. If the id names a
     * view that is not an AdapterView, the cast throws.
     */
    static void waitForItems(Activity activity, int listId) {
        StandIn.waitFor(() -> ((AdapterView<?>) activity.findViewById(listId)).getCount() > 0);
    }

    /**
     * Builds a new two-story list on each call. It is typed as ArrayList because Intent.putExtra
     * takes it as a Serializable, and newsView points its position extra at the second entry.
     */
    static ArrayList<News> news() {
        ArrayList<News> list = new ArrayList<>();
        list.add(new News("One", "First story", "http://sambad.in/sports/odisha-cricket-team-wins-ranji-match", ""));
        list.add(new News("Two", "Second story", "http://sambad.in/state/heavy-rain-in-bhubaneswar", ""));
        return list;
    }

    /**
     * Only checks that the screen gets through create, start and resume without any extras and has
     * a window.
     */
    @Test
    public void festival() {
        assertNotNull(open(FestivalActivity.class, null).getWindow().getDecorView());
    }

    @Test
    public void newsList2() {
        // Both extras are needed: cat_map supplies the feed URLs and cat_key picks one entry from
        // that map, so a key with no entry in the map would leave no feed to load.
        HashMap<String, String> cats = new HashMap<>();
        cats.put("Sports", "http://sambad.in/sports/feed");
        waitForItems(open(NewsListActivity2.class, new Intent().putExtra("cat_map", cats).putExtra("cat_key", "Sports")), R.id.newsListView);
    }

    @Test
    public void newsList2LoadThatFailsStopsTheSpinnerWithAnError() {
        HashMap<String, String> cats = new HashMap<>();
        cats.put("Gone", "http://sambad.in/gone/feed");
        // For a load that fails, the test waits for the pull-to-refresh spinner to stop rather
        // than for rows, and then reads the toast the screen showed.
        Activity list = open(NewsListActivity2.class, new Intent().putExtra("cat_map", cats).putExtra("cat_key", "Gone"));
        StandIn.waitFor(() -> !((SwipeRefreshLayout) list.findViewById(R.id.newsSwipeRefreshLayout)).isRefreshing());
        assertEquals("Sorry! There was an error.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsSources2() {
        // Opened with no extras, the screen only has to contain its sources view.
        assertNotNull(open(NewsSourcesActivity2.class, null).findViewById(R.id.newsSources2View));
    }

    @Test
    public void newsSources2WithoutASourcesListIsEmpty() throws Exception {
        // Before the screen opens, this writes a meta.xml holding only an empty root element, so
        // the sources list must have zero entries. mkdirs is needed because the keywords folder
        // may not exist yet in a fresh test application.
        File meta = new File(Constants.getKeywordsFolderPath(RuntimeEnvironment.getApplication()) + "/meta.xml");
        meta.getParentFile().mkdirs();
        Files.writeString(meta.toPath(), "<meta></meta>");
        assertEquals(0, ((AdapterView<?>) open(NewsSourcesActivity2.class, null).findViewById(R.id.newsSources2View)).getCount());
    }

    @Test
    public void newsView() {
        // Position 1 selects the second of the two stories, so right after setup the pager's
        // current item must be 1 and not the default 0.
        Activity activity = open(NewsViewActivity.class, new Intent().putExtra("news_list", news()).putExtra("position", 1));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.newsViewPager)).getCurrentItem());
    }

    @Test
    public void newsViewOpensInNightModeAndStopsWatchingTheNetworkWhenClosed() throws Exception {
        // The night_mode flag is committed before the screen is built, so it is already in the
        // preferences when the activity is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("odia_news_prefs", 0).edit().putBoolean("night_mode", true).commit();
        ActivityController<NewsViewActivity> view = Robolectric.buildActivity(NewsViewActivity.class, new Intent().putExtra("news_list", news())).setup();
        view.pause().stop().destroy();
        // After the full pause, stop and destroy sequence, this waits until no live thread has a
        // stack frame from NewsViewActivity. Because it matches with startsWith, inner classes
        // such as NewsViewActivity$1 also count.
        StandIn.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(NewsViewActivity.class.getName())));
    }

    @Test
    public void newsWebsite2() {
        ArrayList<NameValuePair> links = new ArrayList<>();
        links.add(new NameValuePair("Home", "http://sambad.in/feed/"));
        links.add(new NameValuePair("Sports", "http://sambad.in/sports/feed"));
        // With two feed links, the categories list shows both rows.
        Activity activity = open(NewsWebsiteActivity2.class, new Intent().putExtra("news_source", new NewsSource("Sambad", "", "or", links)));
        assertEquals(2, ((AdapterView<?>) activity.findViewById(R.id.categoriesListView)).getCount());
        // The same list object is cleared and refilled, so the second NewsSource carries only the
        // epaper link. That source must give zero rows, which shows the screen does not list every
        // pair it is given.
        links.clear();
        links.add(new NameValuePair("Epaper", "http://sambad.in/epaper"));
        activity = open(NewsWebsiteActivity2.class, new Intent().putExtra("news_source", new NewsSource("Sambad", "", "or", links)));
        assertEquals(0, ((AdapterView<?>) activity.findViewById(R.id.categoriesListView)).getCount());
    }
}
