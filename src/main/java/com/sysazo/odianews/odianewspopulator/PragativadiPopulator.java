/*
 * Extracts article content for a site whose body sits in a div with id content-main and whose lead
 * picture sits in a separate post-feat-img div. populate walks the body in document order, turning
 * paragraphs into text views and images into image views while skipping the logo.
 * getSubtitleAndImage downloads the page and returns the featured image URL plus a preview built
 * from the paragraph text and capped at 100 chars. The methods share no state.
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

public class PragativadiPopulator {
    public static void main(String[] args) {
        HashMap<String,String> map1=getSubtitleAndImage("http://pragativadi.com/naveen-asks-officials-to-remain-alert-for-tackling-possible-calamities/");
        System.out.println(map1.get("imageurl"));
        System.out.println(map1.get("subtitle"));
    }
    public void populate(String urlpage, Context c, ViewGroup recyclerview) {
        // The argument is parsed as HTML markup, not fetched, so it must be the page source.
        Document doc = Jsoup.parse(urlpage);
        if(doc==null)
            return;
        Elements elements=doc.select("div#content-main").select("*");
        // The featured image URL is only printed here; populate never turns it into a view.
        String img_url=doc.select("div#post-feat-img").select("img").attr("abs:src");

        System.out.println(img_url);
        for (Element element :
                elements) {
            if (element.tagName().equals("img")) {
                // The logo test reads the raw src, while the view is built from the absolute form
                // of the same attribute.
                String img = element.attr("src");
                // Skip the site logo
                if (!img.contains("logo_pragativadi")) {
                    ImageView imageView = CommonViewFunctions.getImageView(c, element.attr("abs:src"));
                    if (imageView != null)
                        recyclerview.addView(imageView);
                }
            } else if (element.tagName().equals("p")) {
                CommonViewFunctions.addHtmlTextView(c, element.text(), recyclerview);

            }
        }
    }
    public static HashMap<String,String> getSubtitleAndImage(String urlpage)
    {
        String subtitle="";
        HashMap<String,String> map=new HashMap<>();

        Document doc=null;
        try {
            // Desktop user agent, 10-second timeout; any IOException is printed and leads to a
            // null return below.
            doc= Jsoup.connect(""+urlpage).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .timeout(10000)
                    .get();

        } catch (IOException e) {
            e.printStackTrace();
        }
        if(doc==null)
            return null;
        Elements elements=doc.select("div#content-main").select("*");
        // Elements.attr yields an empty string when the featured div or its img is missing, so
        // imageurl is always put, possibly empty.
        String img_url=doc.select("div#post-feat-img").select("img").attr("abs:src");
        if(!map.containsKey("imageurl"))
            map.put("imageurl",img_url);
        for (Element element :
                elements) {
            if (element.tagName().equals("img")) {
                String img = element.attr("src");
                if (!img.contains("logo_pragativadi")) {
                }
            } else if (element.tagName().equals("p")) {
                // Paragraph texts are concatenated with no separator between them.
                subtitle+=element.text();
            }
        }
        // For example 250 chars of joined text are cut to the first 100.
        if(subtitle.length()>100)
            subtitle=subtitle.substring(0,100);

        map.put("subtitle",subtitle);
        return map;
    }
}
