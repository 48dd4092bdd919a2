/*
 * Renders and previews Odisha Reporter articles, putting the post's preview image ahead of the
 * body. populate parses supplied HTML against the site's home URL, adds a view for the first
 * preview image, then walks the entry content in page order, adding image views for img tags and
 * text views for paragraphs. getSubtitleAndImage fetches the page and prefers that same preview
 * image for "imageurl", falling back to the first entry-content image, and joins paragraph text
 * cut to 100 characters. main prints the result for one sample article.
 */
package com.sysazo.odianews.odianewspopulator;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysazo.odianews.CommonViewFunctions;
import com.sysazo.odianews.odianewsdata.OdishaReporterData;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OdishaReporterPopulator {

    public static void main(String ars[]) {
        HashMap<String, String> map = getSubtitleAndImage("http://odishareporter.in/?p=246785");
        if(map == null) return;
        System.out.println(map.get("imageurl"));
        System.out.println(map.get("subtitle"));
    }

    public void populate(String str, Context context, ViewGroup vg) {
        // The site's home resolves the article's relative image paths.
        Document root = Jsoup.parse(str, OdishaReporterData.HOME_URL);
        if (root == null) return;


        Elements ens = root.select("div.entry-content").select("*");
        // The preview is added before any content; when no preview img exists the URL passed is
        // "", and a null view is simply not added.
        ImageView img = CommonViewFunctions.getImageView(context,root.select("div.post-preview").select("img").attr("abs:src"));
        if(img!=null)
            vg.addView(img);
        for (Element e : ens) {
            // The else-if is safe to keep because a tag cannot be both img and p; each element
            // yields at most one view.
            if (e.tagName().equals("img")) {
                ImageView iv = CommonViewFunctions.getImageView(context, e.attr("abs:src"));
                if (iv != null)
                    vg.addView(iv);
            }
            else if (e.tagName().equals("p")) {
                CommonViewFunctions.addHtmlTextView(context, e.text(), vg);
            }
        }
    }

    public static HashMap<String, String> getSubtitleAndImage(String url) {
        String subtitle = "";
        HashMap<String, String> ret = new HashMap<>();

        Document root = null;
        try {
            // Blocking fetch with a 10 second timeout; an IOException leads to a null return.
            root = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (root == null) return null;
        Elements baseEs = root.select("div.entry-content").select("*");
        // Same source populate shows first, so the list thumbnail matches the top image of the
        // reading view.
        String previewUrl = root.select("div.post-preview").select("img").attr("abs:src");
        // Without a preview, the first image of the entry content is used.
        if (!ret.containsKey("imageurl") && previewUrl.length() > 0) {
            ret.put("imageurl", previewUrl);
        }
        for (Element e1 : baseEs) {
            if (e1.tagName().equals("img")) {
                // Reached only when there was no preview, and then only the first img is stored.
                if (!ret.containsKey("imageurl")) {
                    ret.put("imageurl", e1.attr("abs:src"));
                }
            }
            if (e1.tagName().equals("p"))
                subtitle += e1.text();
        }
        // Paragraphs joined without spaces, then cut to their first 100 characters.
        ret.put("subtitle", subtitle.length() > 100 ? subtitle.substring(0, 100) : subtitle);

        return ret;
    }
}
