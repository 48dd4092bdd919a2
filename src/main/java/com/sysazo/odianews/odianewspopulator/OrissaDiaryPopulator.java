/*
 * Renders and previews Orissa Diary articles from two separate parts of the page. populate parses
 * supplied HTML against the site's home URL, shows the featured image, taken from a link's target
 * rather than an img tag, then adds a text view for each paragraph inside article tags.
 * getSubtitleAndImage fetches the page and stores that same featured link as "imageurl" plus up to
 * 100 characters of joined paragraph text. main runs it once.
 */
package com.sysazo.odianews.odianewspopulator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysazo.odianews.CommonViewFunctions;
import com.sysazo.odianews.odianewsdata.OrissaDiaryData;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OrissaDiaryPopulator {

    public static void main(String ars[]) {
        HashMap<String, String> map = getSubtitleAndImage("http://orissadiary.com/?p=24850");
        if(map == null) return;
        System.out.println(map.get("imageurl"));
        System.out.println(map.get("subtitle"));
    }

    public void populate(String str, Context context, ViewGroup vg) {
        // The site's home resolves the article's relative image paths.
        Document root = Jsoup.parse(str, OrissaDiaryData.HOME_URL);
        if (root == null) return;


        // Elements.attr gives the absolute href of the first anchor that has one, or "" when none
        // does.
        String imageurl = root.select("div.td-post-featured-image").select("a").attr("abs:href");
        ImageView iv = CommonViewFunctions.getImageView(context, imageurl);
        if (iv != null)
            vg.addView(iv);

        // Only paragraphs are rendered here; img tags inside the article produce no views.
        Elements baseEs = root.select("article").select("*");

        for (Element e : baseEs) {
            if (e.tagName().equals("p"))
                CommonViewFunctions.addHtmlTextView(context, e.text(), vg);
        }
    }

    public static HashMap<String, String> getSubtitleAndImage(String url) {
        String subtitle = "";
        HashMap<String, String> ret = new HashMap<>();

        Document root = null;
        try {
            // Blocking fetch with a 10 second timeout; on failure null is returned.
            root = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (root == null) return null;
        String imageurl = root.select("div.td-post-featured-image").select("a").attr("abs:href");
        // The map is still empty here, so "imageurl" is always stored, possibly as "".
        if (!ret.containsKey("imageurl")) {
            ret.put("imageurl", imageurl);
        }
        Elements baseEs = root.select("article").select("*");
        for (Element e1 : baseEs) {

            if (e1.tagName().equals("p"))
                subtitle += e1.text();
        }
        // Paragraphs joined without spaces and truncated to 100 characters.
        ret.put("subtitle", subtitle.length() > 100 ? subtitle.substring(0, 100) : subtitle);

        return ret;
    }
}
