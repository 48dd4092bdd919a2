/*
 * Shows a grid of newspapers read from a meta.xml file in the keywords folder. onAttach stores the
 * context and preferences. onCreateView then parses the file, builds one Newspaper per paper
 * element and gives the list to a PaperSourcesAdapter on the grid. A missing or unreadable file
 * gives an empty grid.
 */
package com.sysazo.odianews.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.sysazo.odianews.Constants;
import com.sysazo.odianews.Newspaper;
import com.sysazo.odianews.R;
import com.sysazo.odianews.adapters.PaperSourcesAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NewspapersFragment extends Fragment {
    Context context;
    GridView papersGridView;
    SharedPreferences prefs;
    Handler handler = new Handler();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        prefs = context.getSharedPreferences("odia_news_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout base = (RelativeLayout) inflater.inflate(R.layout.layout_newspapers_fragment, container, false);
        papersGridView = base.findViewById(R.id.newspapersView);
        ArrayList<Newspaper> newspapers = getNewspapers();
        PaperSourcesAdapter adapter = new PaperSourcesAdapter(context, newspapers);
        papersGridView.setAdapter(adapter);
        return base;
    }

    /**
     * Parses the file with Jsoup on the calling thread. It takes every paper element under a
     * newspapers element and passes its name, oname, web and ic attributes to Newspaper in that
     * order. Jsoup returns an empty string for a missing attribute.
     */
    private ArrayList<Newspaper> getNewspapers() {
        ArrayList<Newspaper> newspapers = new ArrayList<>();
        File file = new File(Constants.getKeywordsFolderPath(context) + "/meta.xml");
        if (file.exists()) {
            Document document = null;
            try {
                document = Jsoup.parse(file, "UTF-8", "http://newsapp.example");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A parse failure leaves document null and gives an empty list rather than a partial
            // one.
            if (document == null) {
                return new ArrayList<>();
            }

            Elements metaElements = document.select("newspapers").select("paper");
            for (Element element : metaElements) {
                newspapers.add(new Newspaper(element.attr("name"), element.attr("oname"), element.attr("web"), element.attr("ic")));
            }
        }
        return newspapers;
    }
}
