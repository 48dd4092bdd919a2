/*
 * Builds the home screen: a horizontal strip of headline cards above a row of category tabs, with
 * the selected category's list shown in catFragContainer. A background thread loads a cached
 * category map, then fetches a new one, and posts each map to the handler so that all view and
 * field updates happen on that thread. Each post rebuilds the adapter, the tabs and a fresh
 * NewsListFragment from the same map. The child list reports scrolls back through onListScrolled,
 * which relays them to the host activity and toggles the button that opens the full category
 * screen.
 */
package com.sysazo.odianews.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.sysazo.odianews.R;
import com.sysazo.odianews.StorageFunctions;
import com.sysazo.odianews.activities.CategoryNewsActivity;
import com.sysazo.odianews.adapters.MyAdapter;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.interfaces.ListScrollInterface;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * The host activity must implement ListScrollInterface, since onListScrolled casts the attached
 * context to it. The loader thread only reads fields; every field is written in lifecycle calls,
 * handler posts or the tab listener.
 */
public class HomePageFragment extends Fragment {
    Context context;
    RecyclerView recyclerView;
    LinearLayout headlinesContainer;
    ArrayList<News> headlines;
    MyAdapter adapter;
    LinearLayout base;
    /**
     * Created along with the fragment, so it posts to the looper of the thread that constructs it;
     * the loader thread uses it to reach the views.
     */
    Handler handler = new Handler();
    TabLayout catTabLayout;
    SharedPreferences prefs;
    /**
     * Maps a category name to its news list; the "Headlines" entry feeds the horizontal strip and
     * every other key becomes a tab. Each post replaces the whole map, and no code here edits it
     * in place.
     */
    HashMap<String, ArrayList<News>> homeMap;
    /**
     * These three are rebuilt on every category switch, where a new NewsListFragment is committed
     * in place of the old one.
     */
    FragmentTransaction ft;
    FragmentManager fm;
    NewsListFragment newsListFragment;
    Button allNewsButton;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        prefs = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
        // The category lists go through the activity's fragment manager into catFragContainer.
        fm = getActivity().getSupportFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout stays hidden until a post has data to show; if neither the cache nor the
        // fetch yields headlines, it is never made visible.
        base = (LinearLayout) inflater.inflate(R.layout.layout_home_page_fragment_2, container, false);
        recyclerView = base.findViewById(R.id.recyclerView);
        catTabLayout = base.findViewById(R.id.homeTabLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        headlinesContainer = base.findViewById(R.id.headlines_container);
        allNewsButton = base.findViewById(R.id.moreNewsBtn);
        Toast.makeText(context, "Loading... Please wait", Toast.LENGTH_LONG).show();
        base.setVisibility(View.GONE);
        // Starts the loader thread; its posts can arrive after this method returns, which is why
        // the views above are looked up first.
        populateHomeFrag();

        allNewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a selected tab, since getTabAt(-1) returns null when none is selected; the
                // text is lowercased, so a "Sports" tab sends "sports" as cat_string.
                String catString = catTabLayout.getTabAt(catTabLayout.getSelectedTabPosition()).getText().toString().toLowerCase();
                Intent intent = new Intent(context, CategoryNewsActivity.class);
                intent.putExtra("cat_string", catString);
                startActivity(intent);
            }
        });

        return base;
    }


    // Shows the cached feeds first, then refreshes them from the network and caches the result.
    private void populateHomeFrag() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The feeds are cached under the key "mixed"; this is null when nothing has been
                // stored yet. Each map is handed to the main thread whole, which alone sets the
                // fields, so the fetch below can't change what a post is showing.
                final HashMap<String, ArrayList<News>> cachedMap = (HashMap<String, ArrayList<News>>) StorageFunctions.getObjectAs("mixed", context);
                // With no cache, nothing is shown until the fetch below succeeds.
                if (cachedMap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                homeMap = cachedMap;
                                headlines = homeMap.get("Headlines");
                                adapter = new MyAdapter(context, headlines);
                                recyclerView.setAdapter(adapter);
                                // initTabs must run before the list is chosen, because that choice
                                // reads the tab count and the first tab's text from the tabs it
                                // builds.
                                initTabs();
                                ft = fm.beginTransaction();
                                newsListFragment = new NewsListFragment();
                                newsListFragment.setHomePageFragment(HomePageFragment.this);
                                // This takes the first tab's category, which follows HashMap
                                // iteration order, so the first category shown can vary. Without
                                // tabs the list shows its empty message.
                                newsListFragment.setList(catTabLayout.getTabCount() > 0 ? homeMap.get("" + catTabLayout.getTabAt(0).getText()) : null);
                                ft.replace(R.id.catFragContainer, newsListFragment);
                                // commitAllowingStateLoss lets the commit go through even after
                                // the activity has saved its state, where commit() would throw
                                // IllegalStateException; the post can run at any point after the
                                // load finishes.
                                ft.commitAllowingStateLoss();
                                // Moves the headline strip 100 pixels along the horizontal axis
                                // once the new adapter is set.
                                recyclerView.smoothScrollBy(100, 0);
                                base.setVisibility(View.VISIBLE);
                            } catch (NoSuchElementException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                final HashMap<String, ArrayList<News>> freshMap;
                // Passes "or" when the stored lang_code contains "or" or none is stored, otherwise
                // "en"; the feed address is the same in both cases.
                if (prefs.getString("lang_code", "or").contains("or")) {
                    freshMap = OdiaFeedsRetriver.getHomeFeedsFromPro("http://feeds.example/odianews/o_mixed.html", "or");
                } else {
                    freshMap = OdiaFeedsRetriver.getHomeFeedsFromPro("http://feeds.example/odianews/o_mixed.html", "en");
                }
                final ArrayList<News> freshHeadlines = freshMap.get("Headlines");
                // Without a Headlines entry the fetched map is neither cached nor shown, so any
                // screen built from the cache stays as it is.
                if (freshHeadlines == null) {
                    return;
                }
                // The map is cached before the post, so the next load starts from this map even if
                // the post never runs.
                StorageFunctions.storeObjectAs(freshMap, "mixed", context);
                // This is queued after the cache post on the same handler, so it runs after it and
                // replaces what it showed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        homeMap = freshMap;
                        headlines = freshHeadlines;
                        adapter = new MyAdapter(context, headlines);
                        recyclerView.setAdapter(adapter);
                        initTabs();
                        ft = fm.beginTransaction();
                        newsListFragment = new NewsListFragment();
                        newsListFragment.setHomePageFragment(HomePageFragment.this);
                        newsListFragment.setList(catTabLayout.getTabCount() > 0 ? homeMap.get("" + catTabLayout.getTabAt(0).getText()) : null);
                        ft.replace(R.id.catFragContainer, newsListFragment);
                        ft.commitAllowingStateLoss();
                        recyclerView.smoothScrollBy(100, 0);
                        base.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    /**
     * Rebuilds the category tabs from homeMap's keys, skipping Headlines in any letter case, and
     * attaches the listener that swaps the category list. The listener is added after the tabs, so
     * the automatic selection of the first added tab fires no event; callers set the first list
     * themselves.
     */
    public void initTabs() {
        if (homeMap == null) {
            return;
        }
        // Called once for the cache and again after the fetch; clearing first keeps tabs and
        // listeners from doubling.
        catTabLayout.clearOnTabSelectedListeners();
        if (catTabLayout.getTabCount() > 0) {
            catTabLayout.removeAllTabs();
        }
        catTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Each tab's text is its map key exactly as stored, and the selection listener later
        // matches that text against fixed names.
        for (String i : homeMap.keySet()) {
            if (i.equalsIgnoreCase("headlines")) {
                continue;
            }
            TabLayout.Tab tab = catTabLayout.newTab();
            tab.setText("" + i);
            catTabLayout.addTab(tab);
        }
        // Writes every key, Headlines included, to standard output.
        for (String tab : homeMap.keySet()) {
            System.out.println("HMAP:> " + tab);
        }
        catTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is compared ignoring case but looked up with a fixed capitalized
                // key. A tab named "sports" would match here, find no "Sports" entry, and show the
                // empty message. A tab whose name is none of these twelve leaves the current list
                // in place.
                if (tab.getText().toString().equalsIgnoreCase("tech")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("Tech"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("business")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("Business"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("crime")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("Crime"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("entertainment")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("Entertainment"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("health")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("Health"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("international")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("International"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("lifestyle")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("Lifestyle"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("national")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("National"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("politics")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("Politics"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("sports")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("Sports"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("state")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("State"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                } else if (tab.getText().toString().equalsIgnoreCase("travel")) {
                    ft = fm.beginTransaction();
                    newsListFragment = new NewsListFragment();
                    newsListFragment.setHomePageFragment(HomePageFragment.this);
                    newsListFragment.setList(homeMap.get("Travel"));
                    ft.replace(R.id.catFragContainer, newsListFragment);
                    ft.commitAllowingStateLoss();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so its list is not rebuilt.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Relays the scroll to the host activity as 1 when the first visible row is past the top and
     * as -1 when it is row 0; a negative position sends nothing.
     */
    public void onListScrolled(final int dy, final int visibleItemPosition, int visibleItemCount) {
        if (visibleItemPosition > 0) {
            ((ListScrollInterface) context).onListScrolled(1, visibleItemPosition, visibleItemCount);
        } else if (visibleItemPosition == 0) {
            ((ListScrollInterface) context).onListScrolled(-1, visibleItemPosition, visibleItemCount);
        }
        // Shows the button once the rows reached add up to ten or more. For example, first visible
        // 7 with 4 visible gives 11 and shows it, while 3 with 5 gives 8 and hides it.
        if (visibleItemPosition + visibleItemCount >= 10) {
            allNewsButton.setVisibility(View.VISIBLE);
        } else {
            allNewsButton.setVisibility(View.GONE);
        }
    }

}
