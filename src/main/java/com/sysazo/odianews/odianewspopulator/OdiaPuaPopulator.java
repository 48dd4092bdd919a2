/*
 * Shows OdiaPua articles as views and builds their preview. populate parses supplied HTML against
 * the site's home URL and walks every element inside article tags in page order; only images whose
 * absolute URL contains "/uploads/" become image views, while every paragraph becomes a text view.
 * getSubtitleAndImage downloads the page, picks the first image passing the same "/uploads/" test
 * and joins paragraph text, cutting it to 100 characters. main exercises it on a sample post.
 */
package com.sysazo.odianews.odianewspopulator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysazo.odianews.CommonViewFunctions;
import com.sysazo.odianews.odianewsdata.OdiaPuaData;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OdiaPuaPopulator {

    public static void main(String ars[]){
        HashMap<String,String> map = getSubtitleAndImage("http://odiapua.com/?p=84444");
        if(map == null) return;
        System.out.println(map.get("imageurl"));
        System.out.println(map.get("subtitle"));
    }
    public void populate(String str,Context context,ViewGroup vg){
        // The site's home resolves the article's relative image paths.
        Document root = Jsoup.parse(str, OdiaPuaData.HOME_URL);
        if(root == null) return;

        // "*" includes the article elements themselves and all their descendants, keeping images
        // and text in page order.
        Elements baseEs = root.select("article").select("*");
        for (Element e : baseEs) {
            if(e.tagName().equals("img")){
                // only uploaded article images
                if(!e.attr("abs:src").contains("/uploads/"))continue;
                ImageView iv = CommonViewFunctions.getImageView(context,e.attr("abs:src"));
                if(iv != null)
                    vg.addView(iv);
            }
            if(e.tagName().equals("p"))
                CommonViewFunctions.addHtmlTextView(context,e.text(),vg);
        }
    }

    public static HashMap<String,String> getSubtitleAndImage(String url){
        String subtitle="";
        HashMap<String,String> ret = new HashMap<>();

        Document root=null;
        try {
            // Blocking fetch with a 10 second timeout; a failed fetch makes the method return
            // null.
            root = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(root == null) return null;
        Elements baseEs = root.select("article").select("*");
        for (Element e : baseEs) {
            if(e.tagName().equals("img")) {

                // Because this test precedes the containsKey check, an image from any other path
                // can never become the preview; if none qualifies, "imageurl" is absent.
                if(!e.attr("abs:src").contains("/uploads/"))continue;
                if(!ret.containsKey("imageurl")){
                    ret.put("imageurl",e.attr("abs:src"));
                }
            }
            if(e.tagName().equals("p"))
                subtitle += e.text();
        }
        // Paragraph text is joined without separators and cut to its first 100 characters.
        ret.put("subtitle",subtitle.length() > 100? subtitle.substring(0,100):subtitle);

        return ret;
    }
}
