/*
 * Calls the feed readers, list adapters and article parsers directly, opening no app screen; a
 * plain Activity only serves for inflation. english classifies a News by whether its url contains
 * a host from Constants.ENG_URLS. find picks the row whose url is ARTICLE, the article that
 * several tests share.
 */
package com.sysazo.odianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.odianews.adapters.SmallListAdapter;
import com.sysazo.odianews.adapters.TrendingListAdapter;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;
import com.sysazo.odianews.odianewspopulator.OdiaPuaPopulator;
import com.sysazo.odianews.odianewspopulator.SambadPopulatur;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** The app's readers of its backends and of the news sites, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedsTest {
    /**
     * Shared by the trending, list-row, image and set tests; find looks rows up by this exact url.
     */
    static final String ARTICLE = "http://sambad.in/state/heavy-rain-in-bhubaneswar";

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    static boolean english(News news) {
        for (String host : Constants.ENG_URLS) {
            if (news.url.contains(host)) return true;
        }
        return false;
    }

    @Test
    public void homeFeedsHoldHeadlinesAndCategories() {
        // The result is keyed by section name, and both the Headlines section and a category
        // section must be filled.
        HashMap<String, ArrayList<News>> map = OdiaFeedsRetriver.getHomeFeedsFromPro("http://feeds.example/odianews/o_mixed.html", "or");
        assertFalse(map.get("Headlines").isEmpty());
        assertFalse(map.get("Sports").isEmpty());
    }

    @Test
    public void proLinkKeepsTheChosenLanguage() {
        String link = "http://profdevs.com/odianews/all-odia-news.html";
        ArrayList<News> odia = OdiaFeedsRetriver.retriveFromProLink(link, "or", true);
        ArrayList<News> english = OdiaFeedsRetriver.retriveFromProLink(link, "en", true);
        assertFalse(odia.isEmpty());
        assertFalse(english.isEmpty());
        // Checks the language split: no Odia row may have an English host, and every English row
        // must have one.
        assertTrue(odia.stream().noneMatch(FeedsTest::english));
        assertTrue(english.stream().allMatch(FeedsTest::english));
    }

    @Test
    public void trendingCountsAViewPostedByAListRow() {
        String trending = "http://news-host.example/odianews/getTrending.php";
        // For trending rows, timeStamp holds the view count, which is parsed as a number and
        // compared before and after the click.
        News before = find(OdiaFeedsRetriver.getTrendFeedsFromPro(trending, "or"));
        ArrayList<News> list = new ArrayList<>();
        list.add(new News("Card", "First", "http://sambad.in/sports/odisha-cricket-team-wins-ranji-match", ""));
        list.add(new News(before.title, before.subtitle, ARTICLE, ""));
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        // Row 1, the ARTICLE row, is clicked, so its view is the one posted; the parent
        // FrameLayout lets the row inflate with layout params.
        new SmallListAdapter(activity, list).getView(1, null, new FrameLayout(activity)).performClick();
        // The count must rise by exactly one, so a click counted twice fails.
        StandIn.waitFor(() -> Integer.parseInt(find(OdiaFeedsRetriver.getTrendFeedsFromPro(trending, "or")).timeStamp)
                == Integer.parseInt(before.timeStamp) + 1);
    }

    @Test
    public void listRowsNameUnlistedSitesHideMissingEntriesAndShowLogosWithoutImages() {
        android.app.Activity activity = Robolectric.setupActivity(android.app.Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        ArrayList<News> list = new ArrayList<>();
        list.add(new News("Card", "First", ARTICLE, ""));
        list.add(new News("Other", "Elsewhere", "http://www.newsite.in/state/story", ""));
        list.add(null);
        View row = new SmallListAdapter(activity, list).getView(1, null, parent);
        assertEquals("newsite.in", ((TextView) row.findViewById(R.id.sourceView)).getText().toString());
        // A null entry yields a row with visibility GONE in both adapters, not an exception.
        assertEquals(View.GONE, new SmallListAdapter(activity, list).getView(2, null, parent).getVisibility());
        assertEquals(View.GONE, new TrendingListAdapter(activity, list).getView(2, null, parent).getVisibility());
        // A new list: the first row's thread may still write its looked-up image into list.get(1).
        ArrayList<News> withoutImage = new ArrayList<>(list);
        withoutImage.set(1, new News("Sambad", "Text", ARTICLE, null));
        // With a null image url, the row falls back to the site's logo drawable, which is checked
        // by its resource id.
        ImageView image = new TrendingListAdapter(activity, withoutImage).getView(1, null, parent).findViewById(R.id.newsImageView);
        StandIn.waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.logo_sambad);
    }

    @Test
    public void cachedThumbnailsOfTheSameNameFromTwoFoldersStayApart() {
        TrendingListAdapter adapter = new TrendingListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>());
        // Two files named photo.jpg in different folders must get different cache names, or one
        // thumbnail would show for both.
        assertNotEquals(adapter.getFileNameFromUrl("http://sambad.in/uploads/a/photo.jpg"), adapter.getFileNameFromUrl("http://sambad.in/uploads/b/photo.jpg"));
    }

    static News find(List<News> list) {
        // get throws NoSuchElementException when no row has ARTICLE's url.
        return list.stream().filter(n -> n.url.equals(ARTICLE)).findFirst().get();
    }

    @Test
    public void siteFeedGivesItsArticles() {
        ArrayList<News> list = OdiaFeedsRetriver.retriveFromLink("http://sambad.in/feed/");
        assertFalse(list.isEmpty());
        // Every article in the site feed must link back to that site.
        assertTrue(list.stream().allMatch(n -> n.url.startsWith("http://sambad.in/")));
    }

    @Test
    public void articleImageAndSubtitle() {
        String image = "http://sambad.in/wp-content/uploads/state/heavy-rain-in-bhubaneswar.jpg";
        // Both readers must find the same image for ARTICLE; the populator returns it under
        // "imageurl" and the text under "subtitle".
        assertEquals(image, CommonFunctions.getImageOnline(ARTICLE));
        HashMap<String, String> data = SambadPopulatur.getSubtitleAndImage(ARTICLE);
        assertEquals(image, data.get("imageurl"));
        assertTrue(data.get("subtitle").startsWith("ଲଘୁଚାପ ପ୍ରଭାବରେ"));
    }

    @Test
    public void articleImagesWithRelativePathsAreShown() {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        // The src is relative; an ImageView as the first child shows the image was kept rather
        // than dropped.
        new OdiaPuaPopulator().populate("<article><img src=\"/wp-content/uploads/film.jpg\"><p>Text</p></article>", RuntimeEnvironment.getApplication(), layout);
        assertTrue(layout.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void newsWhoseUrlsDifferOnlyByBlanksAreOne() {
        HashSet<News> set = new HashSet<>();
        set.add(new News("A", "", ARTICLE, ""));
        // The second url is the same plus a trailing space; a set size of 1 needs News.equals and
        // hashCode to ignore the blank.
        set.add(new News("A", "", ARTICLE + " ", ""));
        assertEquals(1, set.size());
    }
}
