/*
 * Turns a Dharitri article into Android views and into a short list preview. populate parses HTML
 * fetched elsewhere and walks every element under the post article in page order, adding an image
 * view for each img and a text view for each paragraph, so pictures and text keep the order they
 * have on the page. getSubtitleAndImage downloads the page itself and reduces the same walk to the
 * first image URL plus the opening 100 characters of paragraph text. main runs it once on a sample
 * article and prints both values.
 */
package com.sysazo.odianews.odianewspopulator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysazo.odianews.CommonViewFunctions;
import com.sysazo.odianews.odianewsdata.DharitriData;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DharitriPopulator {

    public static void main(String ars[]){
        HashMap<String,String> map = getSubtitleAndImage("http://www.dharitri.com/main/news/47980");
        if(map == null) return;
        System.out.println(map.get("imageurl"));
        System.out.println(map.get("subtitle"));
    }
    public void populate(String str,Context context,ViewGroup vg){
        // The site's home resolves the article's relative image paths.
        Document root = Jsoup.parse(str, DharitriData.HOME_URL);
        if(root == null) return;

        // Selecting "*" on the matched articles returns the articles and all their descendants in
        // document order, which lets one loop meet images and paragraphs interleaved.
        Elements baseEs = root.select("article.post").select("*");
        for (Element e : baseEs) {
            if(e.tagName().equals("img")){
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
            // Blocking fetch with a 10000 ms (10 second) timeout; an IOException is only printed,
            // leaving root null so the method returns null.
            root = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(root == null) return null;
        Elements baseEs = root.select("article.post").select("*");
        for (Element e : baseEs) {
            if(e.tagName().equals("img")) {
                if(!ret.containsKey("imageurl")){
                    ret.put("imageurl",e.attr("abs:src"));
                }
            }
            if(e.tagName().equals("p"))
                subtitle += e.text();
        }
        // Paragraph texts are joined with no separator; a 250-character result keeps its first 100
        // characters, and "subtitle" is stored even when empty.
        ret.put("subtitle",subtitle.length() > 100? subtitle.substring(0,100):subtitle);

        return ret;
    }
}
