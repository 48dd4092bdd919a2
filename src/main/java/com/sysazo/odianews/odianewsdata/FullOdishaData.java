package com.sysazo.odianews.odianewsdata;

/*
odianews class for full odisha
 */
public class FullOdishaData {

    // home url
    public static String HOME_URL = "http://www.fullodisha.com/";

    /*
    Types of news
     */
    // news // entertainment // shree jagannath // blogs
    public static String NEWS = "odisha-news-and-updates";
    public static String ENTERTAINMENT = "odia-films";
    public static String SHRI_JAGANNATH = "shree-jagannath";
    public static String BLOGS = "blogs";

    /**
     * Returns a new array each call, so callers may change it freely. Paths join HOME_URL without
     * an extra slash.
     */
    public static String[] getCategory() {
        return new String[]{NEWS,ENTERTAINMENT,SHRI_JAGANNATH, BLOGS};
    }

}
