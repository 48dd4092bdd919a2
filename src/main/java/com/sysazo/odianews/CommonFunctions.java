/*
 * Static helpers for a news reader: they turn site paths into display labels, name a news source
 * from a URL's domain, read description and og:image meta tags, fetch page text over HTTP, and
 * append to a log file in the keywords folder. getDescription and getImage pass their argument to
 * Jsoup.parse, which reads the string itself as HTML markup, while getImageOnline fetches the page
 * first. The network methods block and signal failure through fallback return values instead of
 * exceptions.
 */
package com.sysazo.odianews;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 *
 * This class contains utility functions
 *
 */
public class CommonFunctions {

    /**
     * Maps a cleaned label to its original path, e.g. "/category/top-news/" loses "category" and
     * its slashes to become "top-news", then "top news", and finally "Top news".
     */
    public static HashMap<String, String> getMapped(String[] paths) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < paths.length; i++) {
            String oriKey = paths[i];
            if (oriKey.contains("category")) oriKey = oriKey.replace("category", "");
            if (oriKey.contains("district")) oriKey = oriKey.replace("district", "");
            if (oriKey.contains("/")) oriKey = oriKey.replace("/", "");
            if (oriKey.contains("-")) oriKey = oriKey.replace("-", " ");
            if (oriKey.contains("_")) oriKey = oriKey.replace("_", " ");


            // Only labels longer than two characters get a capital first letter; shorter ones are
            // kept as they are.
            if (oriKey.length() > 2) {
                oriKey = ("" + oriKey.charAt(0)).toUpperCase() + oriKey.substring(1, oriKey.length());
            }
            System.out.println("HKEY: " + oriKey);
            // When two paths clean to the same label, the first one in the array is kept.
            if (!map.containsKey(oriKey)) {
                map.put(oriKey, paths[i]);
            }
        }
        return map;
    }

    /**
     * Appends the text as given, adding no newline; write failures are printed and otherwise
     * ignored.
     */
    public static void appendLog(Context context, String text) {

        File logFile = new File(Constants.getKeywordsFolderPath(context) + "/log.txt");
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(text);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the content of the first meta tag whose name merely contains "description", so a
     * name such as "twitter:description" also counts; otherwise it returns the fixed prompt text.
     */
    public static String getDescription(String url) {
        Document doc = null;

        doc = Jsoup.parse(url);

        if (doc == null) {
            return "Click to read full news";
        }
        Elements elements = doc.select("meta");

        for (Element e : elements) {
            if (e.attr("name").contains("description"))
                return e.attr("content");
        }
        return "Click to read full news";
    }

    /**
     * Checks domain substrings in order and returns the first match, so order matters:
     * "fullodisha.com" also contains "odisha.com" and must be tested before it.
     */
    public static String getSource(String url) {
        if (url.contains("sambad.in")) {
            return "Sambad";
        }
        if (url.contains("dharitri.com")) {
            return "Dharitri";
        }
        if (url.contains("pragativadi.com")) {
            return "Pragativadi";
        }
        if (url.contains("odishabhaskar.com")) {
            return "Odisha Bhaskar";
        }
        if (url.contains("odishasamaya.com")) {
            return "Odisha Samaya";
        }
        if (url.contains("odishatv.in")) {
            return "O TV";
        }
        if (url.contains("prameyanews")) {
            return "Prameya News";
        }
        if (url.contains("orissadiary.com")) {
            return "Orissa Diary";
        }
        if (url.contains("fullodisha.com")) {
            return "Full Odisha";
        }
        if (url.contains("odisha.com")) {
            return "odisha.com";
        }
        if (url.contains("odishareporter.in")) {
            return "Odisha Reporter";
        }
        if (url.contains("odiapua.com")) {
            return "Odia Pua";
        }
        if (url.contains("incredibleorissa.com")) {
            return "Incredible Orissa";
        }
        if (url.contains("samajalive.in")) {
            return "Samaja";
        }

        return "Unknown source";
    }

    public static String getFileNameFromUrl(String url) {
        System.out.println("ERR>>" + url);
        if (!url.contains("/")) {
            return "" + System.currentTimeMillis();
        }
        return url.substring(url.lastIndexOf("/"), url.length());
    }


    /**
     * Returns the first non-empty og:image content found in the parsed markup, or null when there
     * is none.
     */
    public static String getImage(String url) {
        Document doc = null;

        doc = Jsoup.parse(url);

        if (doc == null) {
            return "Click to read full news";
        }
        Elements elements = doc.select("meta[property=og:image]");

        for (Element e : elements) {
            if (e.attr("content").length() > 0)
                return e.attr("content");
        }

        return null;


    }

    /**
     * Fetches the page with a browser user agent and a 10 second timeout; a failed fetch returns
     * the prompt text while a page without og:image returns null, so callers must handle two
     * different fallbacks.
     */
    public static String getImageOnline(String url) {
        Document doc = null;
        try {
            doc = Jsoup.connect("" + url).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").timeout(10000).get();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            return "Click to read full news";
        } catch (ArrayIndexOutOfBoundsException err) {
            err.printStackTrace();
        }

        if (doc == null) {
            return "Click to read full news";
        }
        Elements elements = doc.select("meta[property=og:image]");

        for (Element e : elements) {
            if (e.attr("content").length() > 0)
                return e.attr("content");
        }

        return null;


    }

    /**
     * The timeout covers only connecting, and no read limit is set. Bytes decode as ISO-8859-1,
     * one character per byte, and lines are rejoined with "\n", so carriage returns are dropped
     * and a trailing newline is added. Any IOException gives an empty string.
     */
    public static String getUrlContent(String url, int connectTimeout) {
        URLConnection connection = null;
        try {
            connection = new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            InputStream in = connection.getInputStream();
            // The content encoding names a compression, not a character set.
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
            StringBuilder builder = new StringBuilder();
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line).append("\n");
                }
            } finally {
                br.close();
            }
            return builder.toString();
        } catch (IOException e) {
            return "";
        }
    }


}
