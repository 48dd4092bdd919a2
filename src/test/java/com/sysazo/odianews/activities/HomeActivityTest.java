/*
 * Drives the full home screen under Robolectric against the server: its pager fragments, options
 * menu, settings, list scrolling and festival dialog. Each test gets a freshly built HomeActivity,
 * and most tests reach into its pages by their index in the fragment manager's list, so they rely
 * on the pages being added in a fixed order. Settings are changed by menu clicks on one instance
 * and read back by screens built afterwards, which is why several tests set up a second activity
 * after clicking. Lists filled from the network are polled with StandIn.waitFor before any
 * assertion.
 */
package com.sysazo.odianews.activities;

import static com.sysazo.odianews.StandIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkManager;

import com.sysazo.odianews.Constants;
import com.sysazo.odianews.R;
import com.sysazo.odianews.StandIn;
import com.sysazo.odianews.StorageFunctions;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.dialogs.FestivalDialog;
import com.sysazo.odianews.fragments.PersonalizedFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Built anew in setUp. nightModeSettingIsReadByTheScreens replaces it with a second instance,
     * after which list() reads that instance's fragments.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built, because setupActivity takes the screen
        // through create, start and resume, and the screen starts loading and scheduling work
        // during that time.
        StandIn.setUp();
        home = Robolectric.setupActivity(HomeActivity.class);
    }

    /**
     * Finds an adapter view inside the fragment at this index of the manager's list. Page 0 holds
     * the RecyclerView, pages 1 to 3 hold newsListView lists, and page 4 holds the newspapers
     * view. It throws if that fragment has no view yet.
     */
    AdapterView<?> list(int page, int id) {
        return home.getSupportFragmentManager().getFragments().get(page).getView().findViewById(id);
    }

    @Test
    public void theFivePagesShowTheServersNews() {
        Fragment homePage = home.getSupportFragmentManager().getFragments().get(0);
        // Waits for all the pages together, since each fills in its own time. The home page needs
        // an adapter, pages 1 and 2 need more than ten rows, and page 3 needs at least one row.
        StandIn.waitFor(() -> ((RecyclerView) homePage.getView().findViewById(R.id.recyclerView)).getAdapter() != null
                && list(1, R.id.newsListView).getCount() > 10 && list(2, R.id.newsListView).getCount() > 10
                && list(3, R.id.newsListView).getCount() > 0);
        // Having an adapter is not enough on its own; the adapter must also hold items.
        assertTrue(((RecyclerView) homePage.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);
        // The newspapers page is checked for exactly six entries without waiting, so its list is
        // filled when the page is created.
        assertEquals(6, list(4, R.id.newspapersView).getCount());
    }

    @Test
    public void startWritesKeysAndMetaAndSetsTheBackgroundWorkGoing() throws Exception {
        // None of these assertions waits for anything, so the keys file, meta.xml, the single
        // pending job and the news_update unique work must all exist as soon as setup of the home
        // screen returns.
        assertTrue(new File(Constants.getKeywordsFolderPath(home) + "/keys").exists());
        assertTrue(new File(Constants.getKeywordsFolderPath(home) + "/meta.xml").exists());
        assertEquals(1, home.getSystemService(JobScheduler.class).getAllPendingJobs().size());
        assertEquals(1, WorkManager.getInstance(home).getWorkInfosForUniqueWork("news_update").get().size());
    }

    @Test
    public void menuOpensEachScreen() {
        // The two arrays are paired by index: clicking items[i] must start screens[i].
        int[] items = {R.id.opt_sources, R.id.opt_live_tv, R.id.opt_saved, R.id.opt_subscriptions, R.id.opt_festival};
        Class<?>[] screens = {NewsSourcesActivity.class, LiveTVListActivity.class, SavedStoriesActivity.class,
                SubscriptionActivity.class, FestivalActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(home).clickMenuItem(items[i]);
            // getNextStartedActivity removes each started intent as it reads it, so every click is
            // checked against its own screen and not against an earlier one.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void englishNewsSettingIsReadByTheHomeAndCategoryLists() {
        // First waits until the first load has stored the mixed map, so that load has finished
        // before the English setting is switched on.
        StandIn.waitFor(() -> StorageFunctions.getObjectAs("mixed", home) != null);
        shadowOf(home).clickMenuItem(R.id.opt_english);
        // A second home screen is built so that the setting is read at creation. The cache is then
        // polled until the URL of every Headlines story contains one of Constants.ENG_URLS.
        Robolectric.setupActivity(HomeActivity.class);
        StandIn.waitFor(() -> {
            HashMap<String, ArrayList<News>> mixed = (HashMap<String, ArrayList<News>>) StorageFunctions.getObjectAs("mixed", home);
            return mixed != null && mixed.get("Headlines").stream().allMatch(news -> Arrays.stream(Constants.ENG_URLS).anyMatch(news.url::contains));
        });
        // cat_string picks the category. With the English setting on, the sports list is awaited
        // and must then hold exactly one story.
        AdapterView<?> list = open(CategoryNewsActivity.class, new Intent().putExtra("cat_string", "sports")).findViewById(R.id.categoryNewsListView);
        StandIn.waitFor(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
    }

    @Test
    public void personalisedPageWithoutKeywordsStopsItsSpinnerWithAMessage() {
        // Deleting the keys file written during home setup leaves the personalised page with no
        // keywords.
        new File(Constants.getKeywordsFolderPath(home) + "/keys").delete();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment personalised = new PersonalizedFragment();
        // The fragment is hosted in a bare FragmentActivity and added with commitNow, so its view
        // exists as soon as that call returns. The spinner can then be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, personalised).commitNow();
        SwipeRefreshLayout spinner = personalised.getView().findViewById(R.id.newsHomeBase);
        // The spinner stopping alone is not enough; the latest toast must also be the no-news
        // message.
        StandIn.waitFor(() -> !spinner.isRefreshing() && "No news available!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nightModeSettingIsReadByTheScreens() {
        shadowOf(home).clickMenuItem(R.id.opt_night_mode);
        SavedStoriesActivity saved = open(SavedStoriesActivity.class, null);
        // A screen opened after the click must already read the night-mode setting, so the
        // saved-stories root view is dark grey.
        assertEquals(Color.DKGRAY, ((ColorDrawable) saved.findViewById(R.id.activity_saved_stories).getBackground()).getColor());
        home = Robolectric.setupActivity(HomeActivity.class);
        // A new home screen is built after the setting changed. Waiting for more than five
        // trending rows also guarantees that position 1, used below, exists.
        StandIn.waitFor(() -> list(2, R.id.newsListView).getCount() > 5);
        AdapterView<?> trending = list(2, R.id.newsListView);
        // The row is built fresh by the adapter with no recycled view, so its title color comes
        // from the night setting rather than from an earlier row.
        View row = trending.getAdapter().getView(1, null, trending);
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.newsTitleView)).getCurrentTextColor());
    }

    @Test
    public void scrollingHidesAndShowsTheActionBar() {
        // A first argument of 1 hides the action bar at once.
        home.onListScrolled(1, 0, 0);
        assertFalse(home.getSupportActionBar().isShowing());
        home.onListScrolled(-1, 0, 0);
        // An argument of -1 brings the bar back. That is polled for because the bar may only show
        // on a later pass of the main looper.
        StandIn.waitFor(() -> home.getSupportActionBar().isShowing());
    }

    @Test
    public void festivalOfTodayShowsItsGreetingToShare() {
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        // Each entry has the form name;dd-MM-yyyy;greeting. The first entry has today's day in
        // January 2000 and must not be chosen. The second entry carries today's full date, so the
        // dialog shows Today.
        home.showFestival(new String[]{"Next month;" + new SimpleDateFormat("dd-", Locale.ENGLISH).format(new Date()) + "01-2000;No", "Today;" + today + ";Greetings"});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FestivalDialog);
        assertEquals("Today", ((TextView) dialog.findViewById(R.id.wishView)).getText().toString());
        dialog.findViewById(R.id.wishButton).performClick();
        // Clicking the wish button starts an intent that wraps the share intent in EXTRA_INTENT,
        // as a chooser does. The shared text must begin with the greeting.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Greetings"));
    }
}
