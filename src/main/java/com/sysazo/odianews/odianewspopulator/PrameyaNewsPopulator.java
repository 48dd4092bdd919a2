/*
 * Extracts article content for a site whose text sits in a content-inner div and whose lead
 * picture sits in a featured-image div read from its data-src attribute. populate adds the
 * featured image first and then one text view per paragraph, in document order.
 * getSubtitleAndImage downloads the page and returns that image URL together with a preview of the
 * paragraph text capped at 100 chars. Images inside the text block are not used by either method.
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

public class PrameyaNewsPopulator {
    public static void main(String[] args) {
        HashMap<String,String> map1=getSubtitleAndImage("http://www.prameyanews.com/chef-ajay-sahoo-the-indian-cuisine-wiz-in-the-block/");
        System.out.println(map1.get("imageurl"));
        System.out.println(map1.get("subtitle"));
    }
    public void populate(String url, Context context, ViewGroup recyclerview)
    {
        // The argument is parsed as HTML markup, not fetched, so the caller supplies the page
        // source.
        Document doc = Jsoup.parse(url);
        if(doc==null)
            return;
        Elements elements = doc.select("div.content-inner").select("*");

        // The URL comes from data-src, not src; with no featured img this is an empty string.
        String img_url=doc.select("div.jeg_featured.featured_image").select("img").attr("abs:data-src");
        // Added before the loop, so the featured image appears above all paragraphs; a null view
        // from getImageView is skipped.
        ImageView imageView = CommonViewFunctions.getImageView(context, img_url);
        if (imageView != null)
            recyclerview.addView(imageView);
        for (Element element :
                elements) {
            // Only paragraphs produce views, so pictures inside the text block are not shown.
            if (element.tagName().equals("p")) {
                CommonViewFunctions.addHtmlTextView(context, element.text(), recyclerview);
            } else if (element.tagName().equals("img")) {
            }
        }
    }
    public static HashMap<String,String> getSubtitleAndImage(String urlpage)
    {
        String subtitle="";
        HashMap<String,String> map=new HashMap<>();

        Document doc=null;
        try {
            // Desktop user agent and 10-second timeout; an IOException is printed and the method
            // then returns null.
            doc= Jsoup.connect(""+urlpage).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .timeout(10000)
                    .get();

        } catch (IOException e) {
            e.printStackTrace();
        }
        if(doc==null)
            return null;
        Elements elements = doc.select("div.content-inner").select("*");
        // Same data-src lookup as populate, so imageurl is always put, empty when no featured img
        // exists.
        String img_url=doc.select("div.jeg_featured.featured_image").select("img").attr("abs:data-src");
        if(!map.containsKey("imageurl"))
            map.put("imageurl",img_url);
        for (Element element :
                elements) {
            if (element.tagName().equals("p")) {
                // Paragraph texts are concatenated without any separator.
                subtitle+=element.text();
            } else if (element.tagName().equals("img")) {
            }
        }
        // A 140-char joined text is cut to its first 100 chars.
        if(subtitle.length()>100)
            subtitle=subtitle.substring(0,100);
        map.put("subtitle",subtitle);
        return map;
    }
}
