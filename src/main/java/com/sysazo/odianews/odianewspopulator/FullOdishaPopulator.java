/*
 * Builds the reading view and the list preview for a Full Odisha article. populate parses supplied
 * HTML and, for each element inside any article tag in page order, adds an image view per img and
 * a text view per paragraph. getSubtitleAndImage downloads the page and runs the same walk,
 * keeping only the first image URL and the paragraph text cut to 100 characters. main tries it on
 * one sample link and prints the two values.
 */
package com.sysazo.odianews.odianewspopulator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysazo.odianews.CommonViewFunctions;
import com.sysazo.odianews.odianewsdata.FullOdishaData;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FullOdishaPopulator {

    public static void main(String ars[]){
        HashMap<String,String> map = getSubtitleAndImage("http://www.fullodisha.com/republic-day-cycling-expedition-intercity-signature/");
        if(map == null) return;
        System.out.println(map.get("imageurl"));
        System.out.println(map.get("subtitle"));
    }
    public void populate(String str,Context context,ViewGroup vg){
        // The site's home resolves the article's relative image paths.
        Document root = Jsoup.parse(str, FullOdishaData.HOME_URL);
        if(root == null) return;

        // The selector is a bare "article", so images and paragraphs from every article element on
        // the page are rendered, not only a single post.
        Elements baseEs = root.select("article").select("*");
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

    /**
     * Returns null when the download fails; otherwise the map holds "subtitle" every time and
     * holds "imageurl" only if some img was found.
     */
    public static HashMap<String,String> getSubtitleAndImage(String url){
        String subtitle="";
        HashMap<String,String> ret = new HashMap<>();

        Document root=null;
        try {
            root = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(root == null) return null;
        Elements baseEs = root.select("article").select("*");
        for (Element e : baseEs) {
            if(e.tagName().equals("img")) {
                // The first image wins; later images leave the stored URL unchanged.
                if(!ret.containsKey("imageurl")){
                    ret.put("imageurl",e.attr("abs:src"));
                }
            }
            if(e.tagName().equals("p"))
                subtitle += e.text();
        }
        // Texts are concatenated without spaces, then anything past 100 characters is dropped,
        // e.g. 180 characters become 100.
        ret.put("subtitle",subtitle.length() > 100? subtitle.substring(0,100):subtitle);

        return ret;
    }
}
