/*
 * Shows one category's news as a vertical list and reports the scroll direction to the owning
 * HomePageFragment. The list and owner must be set through setList and setHomePageFragment before
 * the view is created; a null list gives a text message instead.
 */
package com.sysazo.odianews.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysazo.odianews.adapters.SmallListAdapter;
import com.sysazo.odianews.customclasses.News;

import java.util.ArrayList;

public class NewsListFragment extends Fragment {
    Context context;
    ArrayList<News> arrayList;
    SmallListAdapter adapter;
    HomePageFragment homePageFragment;
    /**
     * The first visible row at the last onScroll, compared with the next one to tell the
     * direction.
     */
    int prevVisibleItem = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listViewGv = new ListView(context);
        // A new list starts at its top.
        prevVisibleItem = 0;
        // Without a list there is no scroll listener, so the owner gets no scroll reports from
        // this view.
        if (arrayList == null) {
            TextView textView = new TextView(context);
            textView.setText("Oooops!!! No news in this section.");
            return textView;
        }
        adapter = new SmallListAdapter(context, arrayList);
        listViewGv.setAdapter(adapter);
        listViewGv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (homePageFragment == null) {
                    return;
                }
                // A move from row 3 to 5 sends 1, from 5 to 3 sends -1, and an unchanged first row
                // sends nothing.
                if (prevVisibleItem < firstVisibleItem) {
                    homePageFragment.onListScrolled(1, firstVisibleItem, visibleItemCount);
                } else if (prevVisibleItem > firstVisibleItem) {
                    homePageFragment.onListScrolled(-1, firstVisibleItem, visibleItemCount);
                }
                prevVisibleItem = firstVisibleItem;
            }
        });
        return listViewGv;
    }

    /**
     * The list is only stored here; it takes effect at the next onCreateView, so setting it after
     * the view exists changes nothing shown.
     */
    public void setList(ArrayList<News> arrayList) {
        this.arrayList = arrayList;
    }

    public void setHomePageFragment(HomePageFragment homePageFragment) {
        this.homePageFragment = homePageFragment;
    }
}
