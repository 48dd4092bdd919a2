/*
 * Lists news matched to the user's highest-watch-time keywords. onCreateView starts a background
 * load, and a pull-to-refresh starts another. Each load joins the keywords into a comma list,
 * fetches matching items with OdiaFeedsRetriver and posts the result through handler. The isDone
 * flag, shared by all loads, makes the first result create the SmallListAdapter and later ones
 * swap its list in place. Scroll direction is reported to the host context, which must implement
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

import com.sysazo.odianews.Constants;
import com.sysazo.odianews.KeyValuePair;
import com.sysazo.odianews.Keywords;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.SmallListAdapter;
import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.interfaces.ListScrollInterface;
import com.sysazo.odianews.odianewsparser.OdiaFeedsRetriver;

import java.util.ArrayList;
import java.util.List;

public class PersonalizedFragment extends Fragment {
    /**
     * The swipe-refresh layout found inside the inflated root. In onCreateView a local
     * RelativeLayout of the same name is the root that gets returned.
     */
    SwipeRefreshLayout base;
    Context context;
    ListView newsListView;
    ArrayList<News> allNews;
    SharedPreferences prefs;
    SmallListAdapter adapter;
    /**
     * False until a load has set the adapter; it decides whether a result creates the adapter or
     * updates it.
     */
    boolean isDone = false;
    /**
     * The first visible index from the last scroll callback, used to tell scroll direction.
     */
    int prevVisibleItem = 0;
    Handler handler = new Handler();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        prefs = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout base = (RelativeLayout) inflater.inflate(R.layout.layout_home_page_fragment, container, false);
        // A new list view needs a new adapter, and starts at its top.
        isDone = false;
        prevVisibleItem = 0;
        this.newsListView = base.findViewById(R.id.newsListView);
        this.base = base.findViewById(R.id.newsHomeBase);
        this.base.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        // The first load runs off the main thread because getAllNews fetches over the network.
        new Thread(new Runnable() {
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
                // Sends 1 when the first visible row moved further down the list and -1 when it
                // moved back; an unchanged index sends nothing. For example, going from 3 to 5
                // sends 1 with firstVisibleItem 5.
                if(prevVisibleItem < firstVisibleItem) {
                    ((ListScrollInterface) context).onListScrolled(1, firstVisibleItem, visibleItemCount);
                }
                else if(prevVisibleItem > firstVisibleItem) {
                    ((ListScrollInterface) context).onListScrolled(-1, firstVisibleItem, visibleItemCount);
                }
                prevVisibleItem = firstVisibleItem;
            }
        });
        return base;
    }

    /**
     * Returns null when there are no high-watch-time keywords or when the fetch throws anything.
     * Keys are trimmed and comma-joined, with the trailing comma cut: cricket and rain give
     * cricket,rain. The language code comes from preferences, defaulting to or. getAllNews calls
     * it only from background threads.
     */
    public ArrayList<News> getRelatedNewsFromPro() {
        Keywords keywords = new Keywords(context);
        List<KeyValuePair> keywords1 = keywords.getHighWatchtimeKeywords();
        if (keywords1 == null) {
            return null;
        }
        if (keywords1.size() == 0) {
            return null;
        }
        String kws = "";
        for (KeyValuePair pair : keywords1) {
            kws += pair.key.trim() + ",";
        }
        kws = kws.substring(0, kws.length() - 1);
        System.out.println("--==>> "+kws);
        try {
            ArrayList<News> newsArrayList = OdiaFeedsRetriver.retriveFromProLink(Constants.getPersonalisedKeywordsQueryUrl(kws, "or"), prefs.getString("lang_code", "or"), false);
            if (newsArrayList != null)
            System.out.println("RTD:> "+newsArrayList.size());
            return newsArrayList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on a worker thread and posts every view change through handler. A null result stops the
     * spinner and says no news is available. An empty result shows an internet error toast but
     * still goes on, so the list is emptied and the spinner stopped by the last post. Each call
     * replaces allNews with a new list.
     */
    public void getAllNews(boolean isRefreshList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                base.setRefreshing(true);
            }
        });
        System.out.println("REFRELIST: "+isRefreshList);
        ArrayList<News> newsList = getRelatedNewsFromPro();
        if (newsList == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    base.setRefreshing(false);
                    Toast.makeText(context, "No news available!", Toast.LENGTH_LONG).show();
                }
            });
            return;
        }
        if (newsList.size() == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Internet error!!!. Please drag from top to down to refresh!", Toast.LENGTH_LONG).show();
                }
            });
        }
        allNews = new ArrayList<>();
        allNews.addAll(newsList);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isDone) {
                    if (context == null)
                        return;
                    adapter = new SmallListAdapter(context, allNews);
                    newsListView.setAdapter(adapter);
                    base.setRefreshing(false);
                    isDone = true;
                } else {
                    if (allNews == null)
                        return;
                    // The selected position is read before the list swap and restored after it, to
                    // keep the user's place.
                    int pos = newsListView.getSelectedItemPosition();
                    adapter.setNewsArrayList(allNews);
                    adapter.notifyDataSetChanged();
                    newsListView.setSelection(pos);
                    base.setRefreshing(false);
                }
            }
        });
    }
}
