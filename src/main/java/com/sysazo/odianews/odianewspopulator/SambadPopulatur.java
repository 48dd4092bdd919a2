/*
 * Extracts article content for a site whose body sits in article tags and whose images carry their
 * address in data-src. populate walks every element under the articles in document order, adding
 * an image view per img and a text view per paragraph. getSubtitleAndImage downloads the page and
 * returns the first non-empty image URL and a paragraph preview capped at 100 chars. The methods
 * share no state.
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

public class SambadPopulatur {
    public static void main(String[] args) {

        HashMap<String,String> map1=getSubtitleAndImage("http://sambad.in/india-and-beyond/aim-to-double-farmers-income-by-2022-prime-minister-narendra-modi-162486/");
        System.out.println(map1.get("imageurl"));
        System.out.println(map1.get("subtitle"));
    }

    public void populate(String url, Context c, ViewGroup recyclerview)
    {

        // The argument is parsed as HTML markup rather than fetched.
        Document document = Jsoup.parse(url);
        if (document == null)
            return;
        Elements elements = document.select("article").select("*");

        for (Element element : elements) {
            if (element.tagName().equals("img")) {
                // Images are read from data-src; an img without it gives an empty URL, which still
                // goes to getImageView, and a null view is skipped.
                ImageView imageView = CommonViewFunctions.getImageView(c, element.attr("abs:data-src"));
                if (imageView != null)
                    recyclerview.addView(imageView);
            } else if (element.tagName().equals("p")) {
                CommonViewFunctions.addHtmlTextView(c, element.text(), recyclerview);

            }
        }

    }
    public static HashMap<String,String> getSubtitleAndImage(String urlpage)
    {
        String subtitle="";
        String imageUrl="";
        HashMap<String,String> map=new HashMap<>();

        Document doc=null;
        try {
            // Desktop user agent and 10-second timeout; failure is printed and produces a null
            // return.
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
                imageUrl = element.attr("abs:data-src");
                // Empty data-src values are skipped here, so imageurl holds the first img with a
                // usable data-src and is absent when none has one.
                if(imageUrl.length()>0)
                {
                    if(!map.containsKey("imageurl"))
                        map.put("imageurl",imageUrl);
                }
            }
            else if (element.tagName().equals("p")) {
                // Paragraph texts run together with no separator.
                subtitle+=element.text();
            }
        }

        // Joined text of 180 chars keeps only its first 100.
        if(subtitle.length()>100)
            subtitle=subtitle.substring(0,100);

        map.put("subtitle",subtitle);
        return map;
    }
}
