/*
 * Renders and previews Incredible Orissa articles while leaving out certain images and paragraphs.
 * populate parses supplied HTML against the fixed home URL, then walks all elements inside article
 * tags in page order, adding image views and paragraph text views. getSubtitleAndImage fetches the
 * page and applies the same two filters while collecting the first image URL and up to 100
 * characters of paragraph text. Because both methods filter alike, the preview image is always one
 * that populate would also display.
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

public class IncredibleOdishaPopulator {

    public static void main(String ars[]){
        HashMap<String,String> map = getSubtitleAndImage("http://incredibleorissa.com/suru-hela-aama-love-game-song/");
        if(map == null) return;
        System.out.println(map.get("imageurl"));
        System.out.println(map.get("subtitle"));
    }
    public void populate(String str,Context context,ViewGroup vg){
        // The site's home resolves the article's relative image paths.
        Document root = Jsoup.parse(str, "http://incredibleorissa.com/");
        if(root == null) return;

        Elements baseEs = root.select("article").select("*");
        for (Element e : baseEs) {
            if(e.tagName().equals("img")){
                // skip the small 60x57 images
                if(e.attr("abs:src").contains("60x57"))continue;
                ImageView iv = CommonViewFunctions.getImageView(context,e.attr("abs:src"));
                if(iv != null)
                    vg.addView(iv);
            }
            if(e.tagName().equals("p")) {
                // A paragraph whose visible text contains a ">" character is dropped whole, e.g.
                // one reading "A > B" produces no view.
                boolean check = e.text().contains(">");
                if(!check)
                    CommonViewFunctions.addHtmlTextView(context, e.text(), vg);
            }
        }
    }

    public static HashMap<String,String> getSubtitleAndImage(String url){
        String subtitle="";
        HashMap<String,String> ret = new HashMap<>();

        Document root=null;
        try {
            // Blocking fetch with a 10 second timeout; on IOException the trace is printed and
            // null is returned below.
            root = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(root == null) return null;
        Elements baseEs = root.select("article").select("*");
        for (Element e : baseEs) {
            if(e.tagName().equals("img")) {
                // The size filter runs before the containsKey check, so the first image without
                // "60x57" in its URL becomes "imageurl"; if every image carries it, the key is
                // absent.
                if(e.attr("abs:src").contains("60x57"))continue;

                if(!ret.containsKey("imageurl")){
                    ret.put("imageurl",e.attr("abs:src"));
                }
            }
            if(e.tagName().equals("p")) {
                boolean check = e.text().contains(">");
                // Same ">" rule as populate, so skipped paragraphs never reach the subtitle.
                if(!check)
                    subtitle += e.text();
            }
        }
        // Kept paragraphs are joined without spaces and truncated to 100 characters.
        ret.put("subtitle",subtitle.length() > 100? subtitle.substring(0,100):subtitle);

        return ret;
    }
}
