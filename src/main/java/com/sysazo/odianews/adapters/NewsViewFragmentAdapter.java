/*
 * Pages through news items with one NewsViewFragment2 per item, all built when setNewsArrayList is
 * called. getCount is the number of fragments, and getItem falls back to the first fragment for an
 * index past the end. getNewsContent fetches a page's full HTML with Jsoup and returns null after
 * a network or argument error.
 */
package com.sysazo.odianews.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.sysazo.odianews.customclasses.News;
import com.sysazo.odianews.fragments.NewsViewFragment2;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class NewsViewFragmentAdapter extends FragmentPagerAdapter {
    ArrayList<News> newsArrayList;
    ArrayList<Fragment> newsViewFragments;
    public NewsViewFragmentAdapter(FragmentManager fm) {
        super(fm);
        newsArrayList = new ArrayList<>();
        newsViewFragments = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int i) {
        // An index past the end returns fragment 0; with no fragments at all, get(0) throws
        // IndexOutOfBoundsException.
        if(i>=newsViewFragments.size())
            return newsViewFragments.get(0);
        else
            return newsViewFragments.get(i);

    }

    @Override
    public int getCount() {
        return newsViewFragments.size();
    }
    public void setNewsArrayList(ArrayList<News> newsArrayList) {
        this.newsArrayList = newsArrayList;
        // Fragments are appended, so a second call keeps the earlier fragments ahead of the new
        // ones while newsArrayList holds only the new list.
        for(News news:newsArrayList){
            newsViewFragments.add(new NewsViewFragment2().setNews(news));
        }
    }
    private String getNewsContent(News news) {
        try {
            Document doc=null;
            // Sends a fixed desktop user agent and gives up after 10000 ms.
            doc = Jsoup.connect(""+news.url)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .timeout(10000)
                    .get();
            if(doc!=null)
                return ""+doc.toString();

        } catch (IOException e){
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            System.out.println("CONT:>"+news.url+";"+news.title);
        }

        return null;
    }
}
