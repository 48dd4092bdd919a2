/*
 * Shows trending news in a list with pull-to-refresh. onCreateView starts a background thread that
 * calls getAllNews(false), and a pull to refresh calls getAllNews(true). The initial load first
 * shows the stored trending list, or a feed fetched from the retriever's first URL when nothing is
 * stored; both paths then fetch the trending list for the saved language, store it and show it.
 * All view changes are posted to handler, and isDone decides whether a fetched list gets a new
 * adapter or updates the existing one. Scroll direction is reported to the host context through
 * ListScrollInterface.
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
import com.sysazo.odianews.adapters.TrendingListAdapter;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.interfaces.ListScrollInterface;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class TrendingPageFragment extends Fragment {
    ListView newsListView;
    TrendingListAdapter adapter;
    SwipeRefreshLayout base;
    SharedPreferences prefs;
    /**
     * Created in the constructor, so it posts to the thread that builds the fragment; the worker
     * threads send all view work through it.
     */
    Handler handler;
    ArrayList<News> allNews;

    /**
     * Stays false until the first fetched list is bound with a new adapter; later fetched lists
     * reuse that adapter.
     */
    boolean isDone = false;
    /**
     * First visible row at the previous scroll callback, compared with the current one to tell the
     * scroll direction.
     */
    int prevVisibleItem = 0;
    Context context;

    public TrendingPageFragment() {
        // Required empty public constructor
        handler = new Handler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // getAllNews reads lang_code from these preferences, so they must be set here before its
        // thread runs.
        prefs = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.layout_home_page_fragment, container, false);
        // A new list view needs a new adapter, and starts at its top.
        isDone = false;
        prevVisibleItem = 0;
        newsListView = relativeLayout.findViewById(R.id.newsListView);
        base = relativeLayout.findViewById(R.id.newsHomeBase);

        // onRefresh runs on the main thread, so the storage and network work moves to a new
        // thread.
        base.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: the first visible row moving from 3 to 5 reports 1, and moving from 5
                // to 3 reports -1; no change reports nothing. The cast requires the host context
                // to implement ListScrollInterface.
                if(prevVisibleItem < firstVisibleItem) {
                    ((ListScrollInterface)context).onListScrolled(1, firstVisibleItem, visibleItemCount);
                } else if(prevVisibleItem > firstVisibleItem) {
                    ((ListScrollInterface) context).onListScrolled(-1, firstVisibleItem, visibleItemCount);
                }
                prevVisibleItem = firstVisibleItem;
            }
        });
        return relativeLayout;
    }

    /**
     * Runs on a worker thread and touches views only through posts to handler.
     */
    public void getAllNews(boolean refresh) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                base.setRefreshing(true);
            }
        });
        System.out.println("REFRELIST: " + refresh);
        // Only the initial load shows the stored list, or the first feed when nothing is stored,
        // before the trending fetch below; a refresh goes straight to that fetch.
        if (!refresh) {
            allNews = StorageFunctions.readNewsFromTrending(context);
            System.out.println("RELIST: READING TLIST");
            if (allNews != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context == null) return;
                        adapter = new TrendingListAdapter(context, allNews);
                        newsListView.setAdapter(adapter);
                    }
                });
            } else {
                allNews = OdiaFeedsRetriver.retriveFromLink(OdiaFeedsRetriver.urls[0]);
                if (allNews != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context == null) return;
                            adapter = new TrendingListAdapter(context, allNews);
                            newsListView.setAdapter(adapter);
                        }
                    });
                }
            }
        }
        final ArrayList<News> list;
        // Any lang_code containing "or", including the default "or" used when the key is missing,
        // requests "or"; any other value, such as "en", requests "en".
        if (prefs.getString("lang_code", "or").contains("or"))
            list = OdiaFeedsRetriver.getTrendFeedsFromPro("http://news-host.example/odianews/getTrending.php", "or");
        else
            list = OdiaFeedsRetriver.getTrendFeedsFromPro("http://news-host.example/odianews/getTrending.php", "en");

        // A null or empty list clears the indicator turned on above and keeps the earlier list,
        // shown and stored; an empty one also warns.
        if(list == null || list.size() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    base.setRefreshing(false);
                    if(list != null) {
                        Toast.makeText(context, "Internet error!!! Please drag from top to down to refresh!", Toast.LENGTH_LONG).show();
                    }
                }
            });
            return;
        }
        allNews = new ArrayList<>();
        allNews.addAll(list);
        // The new list is saved, so the next initial load can show it before its own fetch
        // completes.
        StorageFunctions.storeTrendingList(list, context);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The first successful fetch since the view was created binds a new adapter. If
                // context is null it returns before isDone is set, so the next fetch tries again.
                if (!isDone) {
                    if (context == null) return;
                    adapter = new TrendingListAdapter(context, allNews);
                    newsListView.setAdapter(adapter);
                    base.setRefreshing(false);
                    isDone = true;
                } else {
                    if (allNews != null) {
                        // Later refreshes put the data into the existing adapter and restore the
                        // selected position, instead of replacing the adapter.
                        int pos = newsListView.getSelectedItemPosition();
                        adapter.setNewsArrayList(allNews);
                        adapter.notifyDataSetChanged();
                        newsListView.setSelection(pos);
                        base.setRefreshing(false);
                    }
                }
            }
        });
    }
}
