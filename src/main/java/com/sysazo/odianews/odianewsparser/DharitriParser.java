/*
 * Fetches one page with Jsoup and prints the link target of each h4 and h3 heading whose resolved
 * href contains "/news/". The output is numbered, and a failed fetch prints "NULL" instead.
 */
package com.sysazo.odianews.odianewsparser;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/*
Link fetching of dharitri
 */
public class DharitriParser {

    /**
     * Has an empty body, so running the class does nothing; getAllNews must be called directly.
     */
    public static void main(String[] args) {
    }

    public static void getAllNews(String url)
    {
        // Counts only the headings that are printed, so the numbers stay consecutive even when
        // headings are skipped.
        int counter=1;
        Document doc = null;
        try {
            // The 10000 ms timeout and desktop user agent apply to this one request; an
            // IOException is caught and leaves doc null.
            doc = Jsoup.connect("" + url)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed fetch ends here, printing "NULL" and nothing else.
        if(doc==null)System.out.println("NULL");
        else
        {
            // The h3 matches are appended after all the h4 matches, so every h4 heading is printed
            // first, each group in document order.
            Elements lis = doc.select("h4");
            lis.addAll(doc.select("h3"));
         for(Element ele:lis)
         {
           // Takes href from the first anchor that has one, resolved against the page URL; if
           // there is no anchor the result is an empty string, which the next check skips.
           String lin=ele.select("a").attr("abs:href");
             if(lin.length()>0) {
                 if(lin.contains("/news/")) {
                     String name = ele.text();
                     System.out.println(counter + " " + name + "-->" + lin);
                     counter++;
                 }
             }
        }
        }
    }
}
