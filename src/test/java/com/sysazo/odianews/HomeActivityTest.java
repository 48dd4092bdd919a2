package com.sysazo.odianews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sysazo.odianews.activities.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void serverUp() throws Exception {
        StandIn.setUp();
    }

    @Test
    public void pagesShowTheServersNews() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ViewPager pager = activity.findViewById(R.id.homePager);
        assertEquals(5, pager.getAdapter().getCount());
        Fragment headlines = activity.getSupportFragmentManager().getFragments().get(1);
        StandIn.waitFor(() -> {
            ListView list = headlines.getView().findViewById(R.id.newsListView);
            return list.getAdapter() != null && list.getAdapter().getCount() > 5;
        });
        ListView list = headlines.getView().findViewById(R.id.newsListView);
        assertTrue(list.getAdapter().getCount() > 5);
    }
}
