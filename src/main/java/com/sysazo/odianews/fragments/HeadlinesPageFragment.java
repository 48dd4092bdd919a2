/*
 * Shows a list of headlines with pull-to-refresh, first from a cached list and then from a network
 * fetch. The fetched result replaces the list and is saved as the new cache. onCreateView starts
 * getAllNews on a worker thread, and each pull starts another; getAllNews does its blocking reads
 * and fetch on that thread and posts every view change through handler. isDone tells a posted
 * update whether to install a new adapter or feed the existing one. Scroll direction is reported
 * to the host, which must implement ListScrollInterface.
 */
package com.sysazo.odianews.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysazo.odianews.R;
import com.sysazo.odianews.StorageFunctions;
import com.sysazo.odianews.adapters.SmallListAdapter;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.interfaces.ListScrollInterface;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;

import java.util.ArrayList;

public class HeadlinesPageFragment extends Fragment {
    ListView newsListView;
    ArrayList<News> allNews;
    SwipeRefreshLayout base;
    Context context;
    SharedPreferences prefs;
    SmallListAdapter adapter;
    boolean isDone = false;
    int prevVisibleItem = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment; every view change in
     * getAllNews goes through it.
     */
    Handler handler = new Handler();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // getAllNews reads the language choice from these preferences, so onAttach must have run
        // first.
        prefs = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local base is the inflated root; the field base is the SwipeRefreshLayout found
        // inside it.
        RelativeLayout base = (RelativeLayout) inflater.inflate(R.layout.layout_home_page_fragment, container, false);
        // A new list view needs a new adapter, and starts at its top.
        isDone = false;
        prevVisibleItem = 0;
        newsListView = base.findViewById(R.id.newsListView);
        this.base = base.findViewById(R.id.newsHomeBase);
        this.base.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull runs getAllNews(true), which skips the cache and goes straight to the
                // fetch.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getAllNews(true);
                    }
                }).start();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                getAllNews(false);
            }
        }).start();

        newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only a change of the first visible row is reported: 1 when it moves down the
                // list, -1 when it moves up. For example, going from 3 to 5 sends 1, and an equal
                // value sends nothing.
                if(prevVisibleItem < firstVisibleItem)
                    ((ListScrollInterface)context).onListScrolled(1, firstVisibleItem, visibleItemCount);
                else if(prevVisibleItem > firstVisibleItem)
                    ((ListScrollInterface)context).onListScrolled(-1,firstVisibleItem, visibleItemCount);

                prevVisibleItem = firstVisibleItem;
            }
        });
        return base;
    }

    /**
     * Must run off the main thread, since it blocks on the cache read and the fetch. The spinner
     * is turned on first and turned off by each return path after the fetch.
     */
    public void getAllNews(boolean refresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HeadlinesPageFragment.this.base.setRefreshing(true);
            }
        });

        System.out.println("REFRELIST: " + refresh);
        if (!refresh) {
            // The posted fill keeps its own list, which the fetch below doesn't replace.
            final ArrayList<News> cached = StorageFunctions.readNewsFromTemp(context);
            allNews = cached;
            System.out.println("RELIST: READING TLIST");

            if (cached != null) {

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(context == null)
                            return;
                        adapter = new SmallListAdapter(context, cached);
                        newsListView.setAdapter(adapter);
                    }
                });
            }
        }

        String catBaseUrl = "http://profdevs.com/odianews/all-odia-news.html";
        ArrayList<News> tall;
        String lang = prefs.getString("lang_code", "or");
        // Any saved code containing "or", including the default, fetches with "or"; every other
        // code fetches with "en".
        if (lang.contains("or"))
            tall = OdiaFeedsRetriver.retriveFromProLink(catBaseUrl, "or",true);
        else
            tall = OdiaFeedsRetriver.retriveFromProLink(catBaseUrl, "en",true);

        // A null fetch result ends with a toast and keeps whatever list is already shown.
        if (tall == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HeadlinesPageFragment.this.base.setRefreshing(false);
                    Toast.makeText(context, "No news available!", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        // An empty result only warns, and also leaves the current list and cache untouched.
        if(tall.size() == 0){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HeadlinesPageFragment.this.base.setRefreshing(false);
                    Toast.makeText(context, "Internet error!!!. Please drag from top to down to refresh!", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }

        // A separate copy goes to the adapter, while tall is what gets written to the cache. It
        // is filled before it is shared.
        final ArrayList<News> fresh = new ArrayList<>();
        fresh.addAll(tall);
        allNews = fresh;

        // The cache is overwritten only by a non-empty fetch.
        StorageFunctions.storeArrayList(tall, context);

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The first fresh result, even after a cached fill, gets a new adapter. Later
                // results swap their data into that adapter and restore the selected position.
                if (!isDone) {
                    if(context == null)
                        return;
                    adapter = new SmallListAdapter(context, fresh);
                    newsListView.setAdapter(adapter);
                    HeadlinesPageFragment.this.base.setRefreshing(false);
                    isDone = true;
                } else {
                    if (fresh != null) {
                        int pos = newsListView.getSelectedItemPosition();
                        adapter.setNewsArrayList(fresh);
                        adapter.notifyDataSetChanged();
                        newsListView.setSelection(pos);
                        HeadlinesPageFragment.this.base.setRefreshing(false);
                    }
                }
            }
        });
    }
}
