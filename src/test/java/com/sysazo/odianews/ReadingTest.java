/*
 * Robolectric tests of reading. They cover HomeActivity's Headlines page, NewsViewActivity's pager
 * with its page actions, a NewsViewFragment hosted on its own, and the saved-story flow from
 * saving to deletion. page returns the reader's current page only after its image is drawn, so its
 * views are bound. find looks a row up by url, and trending view counts are read from the
 * timeStamp field before and after a click.
 */
package com.sysazo.odianews;

import static com.sysazo.odianews.StandIn.next;
import static com.sysazo.odianews.StandIn.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.odianews.activities.HomeActivity;
import com.sysazo.odianews.activities.NewsSourceWebActivity;
import com.sysazo.odianews.activities.NewsViewActivity;
import com.sysazo.odianews.activities.SavedNewsViewAcivity;
import com.sysazo.odianews.activities.SavedStoriesActivity;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.fragments.NewsViewFragment;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** The Headlines list, reading news from it, and the saved stories. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    /** The visible page of the reader, once its image has loaded. */
    static View page(NewsViewActivity reader) {
        ViewPager pager = reader.findViewById(R.id.newsViewPager);
        // Looks the fragment up by pager index in the fragment manager, so it relies on pages
        // being added there in page order.
        Fragment fragment = reader.getSupportFragmentManager().getFragments().get(pager.getCurrentItem());
        // Waiting for the image drawable makes sure the page has loaded before its views are read.
        StandIn.waitFor(() -> ((ImageView) fragment.getView().findViewById(R.id.newsImageView)).getDrawable() != null);
        return fragment.getView();
    }

    @Test
    public void headlinesRowOpensTheReaderAndCountsAView() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Fragment 1 is the Headlines page, second in HomeActivity's list.
        Fragment headlines = home.getSupportFragmentManager().getFragments().get(1);
        // More than five rows means the headlines have loaded.
        StandIn.waitFor(() -> ((AdapterView<?>) headlines.getView().findViewById(R.id.newsListView)).getCount() > 5);
        ListView list = headlines.getView().findViewById(R.id.newsListView);
        News news = (News) list.getAdapter().getItem(1);
        String trending = "http://news-host.example/odianews/getTrending.php";
        // The trending entry's timeStamp holds the current view count for the story in row 1.
        int views = Integer.parseInt(find(OdiaFeedsRetriver.getTrendFeedsFromPro(trending, "or"), news.url).timeStamp);

        // Builds row 1's view from the adapter and clicks it, as a tap would.
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = next(home, NewsViewActivity.class);
        // The reader must open at the tapped row's index.
        assertEquals(1, intent.getIntExtra("position", -1));
        // The count must rise by exactly one.
        StandIn.waitFor(() -> Integer.parseInt(find(OdiaFeedsRetriver.getTrendFeedsFromPro(trending, "or"), news.url).timeStamp) == views + 1);
    }

    @Test
    public void headlinesRefreshShowsTheNewestFirst() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        View headlines = home.getSupportFragmentManager().getFragments().get(1).getView();
        ListView list = headlines.findViewById(R.id.newsListView);
        StandIn.waitFor(() -> list.getCount() > 5);
        // Adds a State story titled Newest before the refresh.
        StandIn.fetch("http://feeds.example/odianews/addnews.php", "category=State&title=Newest&description=Newest&link=http://sambad.in/state/newest");
        // newsHomeBase is the SwipeRefreshLayout; its private listener is called to refresh
        // without a gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(headlines.findViewById(R.id.newsHomeBase))).onRefresh();
        // The fresh story must come first, at row 0.
        StandIn.waitFor(() -> ((News) list.getItemAtPosition(0)).title.equals("Newest"));
    }

    static News find(ArrayList<News> list, String url) {
        // get throws NoSuchElementException if no row has the url.
        return list.stream().filter(n -> n.url.equals(url)).findFirst().get();
    }

    @Test
    public void readerSwipesReadsMoreSharesCopiesAndRemembersLikes() {
        ArrayList<News> list = OdiaFeedsRetriver.retriveFromProLink("http://profdevs.com/odianews/all-odia-news.html", "or", true);
        // The reader opens at position 0 and the pager is then moved to page 1, so the actions are
        // tested on a page other than the opening one.
        NewsViewActivity reader = open(NewsViewActivity.class, new Intent().putExtra("news_list", list).putExtra("position", 0));
        ((ViewPager) reader.findViewById(R.id.newsViewPager)).setCurrentItem(1);
        View page = page(reader);
        News news = list.get(1);
        assertEquals(news.title, ((TextView) page.findViewById(R.id.titleView)).getText().toString());

        page.findViewById(R.id.readMoreView).performClick();
        // Read more opens the web screen at the story's url.
        assertEquals(news.url, next(reader, NewsSourceWebActivity.class).getStringExtra("home_url"));

        page.findViewById(R.id.shareView).performClick();
        // The share goes out as a chooser, so the text is read from its EXTRA_INTENT.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(news.title));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(news.url));

        page.findViewById(R.id.copyLinkView).performClick();
        assertTrue(reader.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString().contains(news.url));

        // Like records the url in liked_links; dislike then adds it to disliked_links and removes
        // it from liked_links, so after the second click the two sets do not share the url.
        page.findViewById(R.id.likeView).performClick();
        // getStringSet with a null default would make contains throw if the key had never been
        // written; the like click writes it first.
        assertTrue(reader.getSharedPreferences("odia_news_prefs", 0).getStringSet("liked_links", null).contains(news.url));
        page.findViewById(R.id.dislikeView).performClick();
        assertTrue(reader.getSharedPreferences("odia_news_prefs", 0).getStringSet("disliked_links", null).contains(news.url));
        assertFalse(reader.getSharedPreferences("odia_news_prefs", 0).getStringSet("liked_links", null).contains(news.url));
    }

    @Test
    public void newsViewFragmentShowsItsNewsAndSourceAndReportsAFailedFetch() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        NewsViewFragment fragment = new NewsViewFragment();
        // currentNews is set before the fragment is added, so its views are bound from it when
        // commitNow runs.
        fragment.currentNews = new News("Gone", "Missing page", "http://sambad.in/gone/story", "");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow runs the fragment's view setup synchronously, so the title is already set.
        assertEquals("Gone", fragment.titleView.getText().toString());
        // The story's page cannot be fetched, and the fragment reports this with the toast.
        StandIn.waitFor(() -> "Sorry! There was an error.".equals(ShadowToast.getTextOfLatestToast()));

        NewsViewFragment cached = new NewsViewFragment();
        cached.currentNews = new News("Kept", "Kept page", "http://sambad.in/kept/story", "");
        // With content preset and timeStamp null, the fragment is still expected to label the
        // source from the story's url.
        cached.currentNews.content = "<p>Kept page</p>";
        cached.currentNews.timeStamp = null;
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cached).commitNow();
        assertEquals("Sambad", cached.sourceView.getText().toString());
    }

    @Test
    public void singleItemShowsRelatedNews() {
        // Setting up HomeActivity first runs its onCreate work, including the keywords and
        // meta.xml, before the reader opens.
        Robolectric.setupActivity(HomeActivity.class);
        News news = new News("ଭୁବନେଶ୍ୱରରେ ପ୍ରବଳ ବର୍ଷା", "", "http://sambad.in/state/heavy-rain-in-bhubaneswar", "");
        // A single news_object is passed instead of a list and position.
        NewsViewActivity reader = open(NewsViewActivity.class, new Intent().putExtra("news_object", news));
        ViewGroup related = reader.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.relatedContainer);
        // Related stories load in the background and appear as children of relatedContainer.
        StandIn.waitFor(() -> related.getChildCount() > 0);
    }

    @Test
    public void savedStoryIsListedOpenedAndDeleted() {
        ArrayList<News> list = new ArrayList<>();
        list.add(new News("Rain", "Heavy rain", "http://sambad.in/state/heavy-rain-in-bhubaneswar",
                "http://sambad.in/wp-content/uploads/state/heavy-rain-in-bhubaneswar.jpg"));
        NewsViewActivity reader = open(NewsViewActivity.class, new Intent().putExtra("news_list", list).putExtra("position", 0));
        page(reader).findViewById(R.id.saveView).performClick();
        File folder = new File(Constants.getOfflineNewsFolderPath(reader));
        // The saved image takes its url's last path segment as its file name.
        File image = new File(folder, "heavy-rain-in-bhubaneswar.jpg");
        assertTrue(image.exists());

        SavedStoriesActivity saved = open(SavedStoriesActivity.class, null);
        ListView stories = saved.findViewById(R.id.savedStoriesListView);
        // The list row is compared after trimming, as the title line is.
        assertEquals("Rain", stories.getAdapter().getItem(0).toString().trim());
        stories.performItemClick(null, 0, 0);
        // Rebuilt, as after a rotation, the story page still knows its file.
        SavedNewsViewAcivity story = Robolectric.buildActivity(SavedNewsViewAcivity.class, next(saved, SavedNewsViewAcivity.class)).setup().recreate().get();
        Fragment storyPage = story.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Rain", ((TextView) storyPage.getView().findViewById(R.id.titleView)).getText().toString().trim());

        // The long click selects the row; the delete context item is then sent to the list
        // fragment, fragment 0 of the saved screen.
        stories.getOnItemLongClickListener().onItemLongClick(stories, null, 0, 0);
        Fragment savedList = ((FragmentActivity) saved).getSupportFragmentManager().getFragments().get(0);
        savedList.onContextItemSelected(new RoboMenuItem(R.id.delete_news));
        assertFalse(image.exists());
        // Deleting must remove both the image and every news_ file in the folder.
        assertEquals(0, folder.list((dir, name) -> name.startsWith("news_")).length);
    }
}
