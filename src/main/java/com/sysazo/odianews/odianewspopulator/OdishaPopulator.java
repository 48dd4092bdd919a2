/*
 * Shows and previews odisha.com articles, with the two methods reading different parts of the
 * page. populate ignores the body and builds views from meta tags alone: description-style tags
 * become text views and the og:image tag becomes an image view. getSubtitleAndImage downloads the
 * page, takes the post thumbnail as the preview image, or, if that is missing, the first body
 * image under "/uploads/", and joins the body's paragraph text, cut to 100 characters. main runs
 * it on one sample post.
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

public class OdishaPopulator {

    public static void main(String ars[]){
        HashMap<String,String> map = getSubtitleAndImage("http://www.odisha.com/?p=24842");
        if(map == null) return;
        System.out.println(map.get("imageurl"));
        System.out.println(map.get("subtitle"));
    }
    public void populate(String str,final Context context,ViewGroup vg){
        // Parsed with no base URI, and the meta content values below are used exactly as written,
        // not resolved.
        Document root = Jsoup.parse(str);
        // Prints the whole parsed document to standard output on every call.
        System.out.println("IMGOC: "+root);
        if(root == null) return;
        Elements metaTag = root.select("meta");
        for(Element e:metaTag){
            // A substring match, so any name containing "description" (for example
            // "twitter:description") adds its own text view, one per matching tag in page order.
            if(e.attr("name").contains("description")) {
                CommonViewFunctions.addHtmlTextView(context,e.attr("content"),vg);
            }
            else if(e.attr("property").equals("og:image")) {
                ImageView iv = CommonViewFunctions.getImageView(context,e.attr("content"));
                System.out.println("OG:IMAGE= "+e.attr("content"));
                if(iv != null)
                    vg.addView(iv);
            }
        }
    }

    public static HashMap<String,String> getSubtitleAndImage(String url){
        String subtitle="";
        HashMap<String,String> ret = new HashMap<>();

        Document root=null;
        try {
            // Blocking fetch with a 10 second timeout; a failure yields null.
            root = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(root == null) return null;
        Elements baseEs = root.select("div.single-post-body").select("*");
        // Elements.attr gives the first thumb img's src, or "" when there is none; then the first
        // uploaded body image is used.
        String thumbUrl = root.select("div.post-thumb").select("img").attr("abs:src");
        if(!ret.containsKey("imageurl") && thumbUrl.length() > 0){
            ret.put("imageurl",thumbUrl);
        }
        // Runs even when the thumbnail was found; it then only gathers paragraphs, because the
        // containsKey check keeps the thumbnail.
        for (Element e1 : baseEs) {
            if(e1.tagName().equals("img")) {
                if(!e1.attr("abs:src").contains("/uploads/"))continue;
                String thumbUrl2 = e1.attr("abs:src");
                if(!ret.containsKey("imageurl")){
                    ret.put("imageurl",thumbUrl2);
                }
            }
            if(e1.tagName().equals("p"))
                subtitle += e1.text();
        }
        // Paragraph text joined without spaces and truncated to 100 characters.
        ret.put("subtitle",subtitle.length() > 100 ? subtitle.substring(0,100):subtitle);

        return ret;
    }
}
