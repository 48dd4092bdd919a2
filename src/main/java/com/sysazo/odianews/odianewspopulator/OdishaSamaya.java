/*
 * Displays and previews Odisha Samaya articles. populate parses supplied HTML against the site's
 * home URL, then walks every element inside the post content block in page order, adding an image
 * view per img and a text view per paragraph. getSubtitleAndImage downloads the page, walks the
 * same block, keeps the first image URL and joins paragraph text cut to 100 characters. main
 * prints the result for one sample post.
 */
package com.sysazo.odianews.odianewspopulator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysazo.odianews.CommonViewFunctions;
import com.sysazo.odianews.odianewsdata.OdishaSamayaData;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OdishaSamaya {
    public static void main(String ars[]) {
        HashMap<String, String> map = getSubtitleAndImage("http://odishasamaya.com/?p=104326");
        if(map == null) return;
        System.out.println(map.get("imageurl"));
        System.out.println(map.get("subtitle"));
    }

    public void populate(String str, final Context context, ViewGroup vg) {
        // The site's home resolves the article's relative image paths.
        Document root = Jsoup.parse(str, OdishaSamayaData.HOME_URL);
        // Dumps the whole parsed document to standard output on every call.
        System.out.println("ODSAMAYA: " + root);
        if (root == null) return;


        // "*" yields the content block and all nested elements, so images and paragraphs appear in
        // page order.
        Elements baseEs = root.select("div.td-post-content").select("*");

        for (Element e : baseEs) {
            if (e.tagName().equals("img")) {
                ImageView iv = CommonViewFunctions.getImageView(context, e.attr("abs:src"));
                if (iv != null)
                    vg.addView(iv);
            }
            if (e.tagName().equals("p"))
                CommonViewFunctions.addHtmlTextView(context, e.text(), vg);
        }
    }

    public static HashMap<String, String> getSubtitleAndImage(String url) {
        String subtitle = "";
        HashMap<String, String> ret = new HashMap<>();

        Document root = null;
        try {
            // Blocking fetch with a 10 second timeout; on failure the method returns null.
            root = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (root == null) return null;
        Elements baseEs = root.select("div.td-post-content").select("*");

        for (Element e1 : baseEs) {

            if (e1.tagName().equals("img")) {
                String imgurl = e1.attr("abs:src");
                // The first img fixes "imageurl"; if the block has no img, the key is absent.
                if (!ret.containsKey("imageurl")) {
                    ret.put("imageurl", imgurl);
                }
            }
            if (e1.tagName().equals("p"))
                subtitle += e1.text();
        }
        // Paragraphs joined without separators; more than 100 characters are truncated to 100.
        ret.put("subtitle", subtitle.length() > 100 ? subtitle.substring(0, 100) : subtitle);

        return ret;
    }
}
