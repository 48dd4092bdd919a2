/*
 * Robolectric tests that walk the browsing screens one hop at a time. StandIn.open starts an
 * activity from an intent, StandIn.next returns the intent that the previous screen started for
 * the expected class, and StandIn.waitFor polls a condition until background loads have filled a
 * list. Every test begins with StandIn.setUp. The helper all checks each row of an adapter view as
 * a News. Private state with no public hook, namely the web screen's open time and a
 * SwipeRefreshLayout's listener, is reached by reflection.
 */
package com.sysazo.odianews;

import static com.sysazo.odianews.StandIn.next;
import static com.sysazo.odianews.StandIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.odianews.activities.CategoryNewsActivity;
import com.sysazo.odianews.activities.HomeActivity;
import com.sysazo.odianews.activities.LiveTVListActivity;
import com.sysazo.odianews.activities.NewsListActivity;
import com.sysazo.odianews.activities.NewsSourceWebActivity;
import com.sysazo.odianews.activities.NewsSourcesActivity;
import com.sysazo.odianews.activities.NewsWebsiteActivity;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.odianewsdata.DharitriData;
import com.sysazo.odianews.odianewsdata.SambadData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.util.function.Predicate;

/** Browsing sources, categories, e-papers and live TV, and the web view they open. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    /**
     * An empty list passes; a row that is not a News throws ClassCastException.
     */
    static boolean all(AdapterView<?> list, Predicate<News> test) {
        for (int i = 0; i < list.getCount(); i++) {
            if (!test.test((News) list.getItemAtPosition(i))) return false;
        }
        return true;
    }

    @Test
    public void webViewLoadsItsLinkAndOffersItsMenu() {
        // is_epaper is set here, as the newspaper grid does when it opens a paper.
        Activity web = open(NewsSourceWebActivity.class, new Intent().putExtra("home_url", "http://sambad.in/").putExtra("is_epaper", true));
        WebView webView = web.findViewById(R.id.newsSourceWebView);
        assertEquals("http://sambad.in/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getBuiltInZoomControls());

        web.findViewById(R.id.actionOoptionView).performClick();
        // The click on the options view shows a PopupMenu, and its listener is then called
        // directly with each item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener menu = shadowOf(popup).getOnMenuItemClickListener();
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.web_refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.web_share_via));
        // The started intent is a chooser, and the share intent itself rides in its EXTRA_INTENT.
        Intent share = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://sambad.in/"));
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.web_copy_link));
        assertTrue(web.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString().contains("http://sambad.in/"));
        menu.onMenuItemClick(popup.getMenu().findItem(R.id.web_open_with));
        // open_with starts a plain ACTION_VIEW intent rather than a chooser.
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());
    }

    @Test
    public void closeButtonPastTheRatingPromptClosesAndRecordsTheVisitsInterest() throws Exception {
        Keywords keywords = new Keywords(RuntimeEnvironment.getApplication());
        // The key "cricket" matches the story's title and url below, so the visit has a keyword to
        // record.
        keywords.setKeys(new String[]{"cricket"});
        NewsSourceWebActivity web = open(NewsSourceWebActivity.class, new Intent().putExtra("home_url", "http://sambad.in/")
                .putExtra("news_object", new News("Cricket team wins", "", "http://sambad.in/sports/cricket", "")));
        // Preference t is set to 10 before closing; the close click then shows a dialog, which the
        // test cancels.
        web.getSharedPreferences("odia_news_prefs", 0).edit().putInt("t", 10).commit();
        Field open = NewsSourceWebActivity.class.getDeclaredField("open");
        open.setAccessible(true);
        // Backdates the private open time by 20000 ms, so the visit reads as 20 seconds long.
        open.setLong(web, System.currentTimeMillis() - 20000);
        web.findViewById(R.id.closeFab).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Idling the main looper runs whatever cancel and the close posted, before the asserts
        // check the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web.isFinishing());
        // The cricket count must end above 10.
        assertTrue(keywords.getKeys().get("cricket") > 10);
    }

    @Test
    public void paperCategoriesOpenItsFeedsWithChipsRefreshAndEpaper() throws Exception {
        Activity sources = open(NewsSourcesActivity.class, null);
        sources.findViewById(R.id.sambadIv).performClick();
        Activity website = open(NewsWebsiteActivity.class, next(sources, NewsWebsiteActivity.class));
        ListView categories = website.findViewById(R.id.categoriesListView);
        int sports = -1;
        // Finds the row reading "Sports"; the last match wins, and sports stays -1 if no row
        // matches.
        for (int i = 0; i < categories.getCount(); i++) {
            if (categories.getItemAtPosition(i).equals("Sports")) sports = i;
        }
        categories.performItemClick(null, sports, 0);
        NewsListActivity list = open(NewsListActivity.class, next(website, NewsListActivity.class));
        ListView news = list.findViewById(R.id.newsListView);
        StandIn.waitFor(() -> news.getCount() > 0);
        // Every row is checked, not just one, so a stray story from another category fails the
        // test.
        assertTrue(all(news, n -> n.url.startsWith("http://sambad.in/sports/")));

        LinearLayout chips = list.findViewById(R.id.catScrollLayout);
        for (int i = 0; i < chips.getChildCount(); i++) {
            if (((TextView) chips.getChildAt(i).findViewById(R.id.catTextView)).getText().toString().equals("State")) {
                chips.getChildAt(i).performClick();
            }
        }
        // Checks both the count and the paths, because the sports rows can still be shown until
        // the State feed has replaced them.
        StandIn.waitFor(() -> news.getCount() > 0 && all(news, n -> n.url.startsWith("http://sambad.in/state/")));

        int before = news.getCount();
        // Adds one State story before refreshing, so the refresh has exactly one new row to show.
        StandIn.fetch("http://feeds.example/odianews/addnews.php", "category=State&title=Refreshed&description=Refreshed&link=http://sambad.in/state/refreshed");
        // SwipeRefreshLayout has no getter for its listener, so the private mListener field is
        // read in order to trigger a refresh without a gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.newsSwipeRefreshLayout))).onRefresh();
        // Exactly one more row is required: with 12 rows before, the refresh must give 13, so a
        // duplicate or a lost row fails.
        StandIn.waitFor(() -> news.getCount() == before + 1);

        RoboMenu menu = new RoboMenu(list);
        // RoboMenu lets the real menu resource be inflated and an item be selected without a
        // visible action bar.
        list.onCreateOptionsMenu(menu);
        list.onOptionsItemSelected(menu.findItem(R.id.opt_epaper));
        assertEquals(SambadData.EPAPER_URL, next(list, NewsSourceWebActivity.class).getStringExtra("home_url"));
    }

    @Test
    public void paperWithoutCategoriesOpensItsListDirectly() {
        Activity sources = open(NewsSourcesActivity.class, null);
        // This paper has no category screen, so the click leads straight to NewsListActivity.
        sources.findViewById(R.id.dharitriIv).performClick();
        Activity list = open(NewsListActivity.class, next(sources, NewsListActivity.class));
        AdapterView<?> news = list.findViewById(R.id.newsListView);
        StandIn.waitFor(() -> news.getCount() > 0);
        assertTrue(all(news, n -> n.url.startsWith(DharitriData.HOME_URL)));
    }

    @Test
    public void moreNewsOpensTheChosenCategory() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Fragment 0 is the Home page, the first one HomeActivity adds.
        Fragment homePage = home.getSupportFragmentManager().getFragments().get(0);
        TabLayout tabs = homePage.getView().findViewById(R.id.homeTabLayout);
        // More than five tabs means the categories have loaded.
        StandIn.waitFor(() -> tabs.getTabCount() > 5);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().equals("Sports")) tabs.getTabAt(i).select();
        }
        homePage.getView().findViewById(R.id.moreNewsBtn).performClick();
        Intent intent = next(home, CategoryNewsActivity.class);
        // The tab reads "Sports", but the extra is in lower case.
        assertEquals("sports", intent.getStringExtra("cat_string"));
        AdapterView<?> news = open(CategoryNewsActivity.class, intent).findViewById(R.id.categoryNewsListView);
        StandIn.waitFor(() -> news.getCount() > 0);
        // Story urls can spell the category in either case, so both forms are accepted.
        assertTrue(all(news, n -> n.url.contains("sports") || n.url.contains("SPORTS")));
    }

    @Test
    public void liveTvShowsChannelsWithLogosAndOpensOne() {
        Activity live = open(LiveTVListActivity.class, null);
        GridView grid = live.findViewById(R.id.channelsGrid);
        // Exactly three channels must load.
        StandIn.waitFor(() -> grid.getCount() == 3);
        // The tile is built straight from the adapter with no convert view; child 0 is the logo
        // ImageView.
        LinearLayout tile = (LinearLayout) grid.getAdapter().getView(0, null, grid);
        // The logo loads in the background, so the test waits for a drawable.
        StandIn.waitFor(() -> ((ImageView) tile.getChildAt(0)).getDrawable() != null);
        tile.performClick();
        assertEquals("http://live.odishatv.in/", next(live, NewsSourceWebActivity.class).getStringExtra("home_url"));
    }

    @Test
    public void newspaperOpensItsEpaper() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Fragment 4 is the Newspapers page; its first tile is the paper whose e-paper address is
        // checked.
        GridView papers = home.getSupportFragmentManager().getFragments().get(4).getView().findViewById(R.id.newspapersView);
        papers.getAdapter().getView(0, null, papers).performClick();
        Intent intent = next(home, NewsSourceWebActivity.class);
        assertEquals("http://www.sambadepaper.com/", intent.getStringExtra("home_url"));
        assertTrue(intent.getBooleanExtra("is_epaper", false));
    }
}
