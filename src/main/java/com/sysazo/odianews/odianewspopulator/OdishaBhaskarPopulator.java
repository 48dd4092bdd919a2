/*
 * Renders and previews Odisha Bhaskar articles, whose images are reached through links rather than
 * img tags. populate parses supplied HTML against the site's home URL, walks the post content
 * block in page order, turns each anchor whose absolute href ends in ".jpg" into an image view and
 * each paragraph into a text view. getSubtitleAndImage fetches the page and keeps the first such
 * anchor target plus up to 100 characters of joined paragraph text. main runs it on one sample
 * post.
 */
package com.sysazo.odianews.odianewspopulator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysazo.odianews.CommonViewFunctions;
import com.sysazo.odianews.odianewsdata.OdishaBhaskarData;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OdishaBhaskarPopulator {

    public static void main(String ars[]){
        HashMap<String,String> map = getSubtitleAndImage("http://www.odishabhaskar.com/?p=6265");
        if(map == null) return;
        System.out.println(map.get("imageurl"));
        System.out.println(map.get("subtitle"));
    }
    public void populate(String str,Context context,ViewGroup vg){
        // The site's home resolves the article's relative image paths.
        Document root = Jsoup.parse(str, OdishaBhaskarData.HOME_URL);
        if(root == null) return;

        Elements baseEs = root.select("div.td-post-content").select("*");
        for (Element e : baseEs) {
            // images are linked through anchors pointing at .jpg files
            if(e.tagName().equals("a")){
                // endsWith is case-sensitive, so links ending in ".JPG" or ".jpeg" are skipped, as
                // is any anchor whose href cannot be made absolute.
                if(!e.attr("abs:href").endsWith(".jpg"))continue;
                ImageView iv = CommonViewFunctions.getImageView(context,e.attr("abs:href"));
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
            // Blocking fetch with a 10 second timeout; on IOException null is returned.
            root = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(root == null) return null;
        Elements baseEs = root.select("div.td-post-content").select("*");
        for (Element e : baseEs) {
            if(e.tagName().equals("a")) {
                // Same ".jpg" rule as populate; the first qualifying link becomes "imageurl", and
                // without one the key is absent.
                if(!e.attr("abs:href").endsWith(".jpg"))continue;
                if(!ret.containsKey("imageurl")){
                    ret.put("imageurl",e.attr("abs:href"));
                }
            }
            if(e.tagName().equals("p"))
                subtitle += e.text();
        }
        // Paragraph text is joined without spaces and truncated to 100 characters.
        ret.put("subtitle",subtitle.length() > 100? subtitle.substring(0,100):subtitle);

        return ret;
    }
}
