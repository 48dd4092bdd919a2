/*
 * Pulls article content out of one news site's HTML by walking every element under the page's
 * article tags. populate turns each img and p it meets into views added to the given container, in
 * document order. getSubtitleAndImage downloads the page itself and condenses it into a map with
 * the first image URL and a text preview capped at 100 characters. The two methods share no state,
 * and each call works only on its own input.
 */
package com.sysazo.odianews.odianewspopulator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysazo.odianews.CommonViewFunctions;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OtvPopulator {
    /**
     * Runs the preview extraction against one live article and prints both map entries to standard
     * output.
     */
    public static void main(String[] args) {
        HashMap<String,String> map1=getSubtitleAndImage("http://odishatv.in/odisha/nest-results-2018-declared-odishas-arushi-secures-6th-rank-303283");
        System.out.println(map1.get("imageurl"));
        System.out.println(map1.get("subtitle"));
    }
    public void populate(String urlpage, Context c, ViewGroup recyclerview)
    {
        // The argument is parsed as HTML markup rather than fetched, so the caller must pass page
        // source; with no base URI, abs:src gives an empty string for relative image paths.
        Document doc = Jsoup.parse(urlpage);
        if (doc == null)
            return;
        // Matches every element under each article, the article itself included, so img and p tags
        // are found at any nesting depth.
        Elements elements = doc.select("article").select("*");
        for (Element element : elements) {
            if (element.tagName().equals("img")) {
                ImageView imageView = CommonViewFunctions.getImageView(c, element.attr("abs:src"));
                // getImageView can hand back null, and such images are skipped rather than added.
                if (imageView != null)
                    recyclerview.addView(imageView);
            } else if (element.tagName().equals("p")) {
                CommonViewFunctions.addHtmlTextView(c, element.text(), recyclerview);

            }
        }

    }

    /**
     * Fetches with a desktop browser user agent and a 10-second timeout; an IOException is printed
     * and becomes a null return, so callers must null-check before reading the map.
     */
    public static HashMap<String,String> getSubtitleAndImage(String urlpage)
    {
        String subtitle="";
        HashMap<String,String> map=new HashMap<>();

        Document doc=null;
        try {
            doc= Jsoup.connect(""+urlpage).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .timeout(10000)
                    .get();

        } catch (IOException e) {
            e.printStackTrace();
        }
        if(doc==null)
            return null;
        Elements elements=doc.select("article").select("*");
        for (Element element :
                elements) {
            if (element.tagName().equals("img")) {
                String img = element.attr("abs:src");
                // Only the first img is kept, even when its src is empty; later images are
                // ignored.
                if(!map.containsKey("imageurl"))
                    map.put("imageurl",img);
            }
            else if (element.tagName().equals("p")) {
                // Paragraph texts are joined with no separator, so the end of one paragraph runs
                // straight into the next.
                subtitle+=element.text();
            }
        }
        // Three 60-char paragraphs give 180 chars, and only the first 100 survive.
        if(subtitle.length()>100)
            subtitle=subtitle.substring(0,100);
        // subtitle is always present, possibly empty, while imageurl is absent when the article
        // holds no img.
        map.put("subtitle",subtitle);
        return map;
    }
}
