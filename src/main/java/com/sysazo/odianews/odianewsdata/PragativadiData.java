package com.sysazo.odianews.odianewsdata;

/*
odianews class for pragativadi
 */
public class PragativadiData {

    // home url
    public static String HOME_URL = "http://pragativadi.com/";

    /*
    Types of news
     */
    // headlines // twin-city // national // international // sports
    public static String HEADLINES = "category/headlines";
    /**
     * Fragments may nest more than one level, as CULTURE does under travel-and-heritage, so code
     * that splits them must not assume a single segment.
     */
    public static String TWIN_CITY = "category/twin-city";
    public static String STATE_AT_LARGE = "category/state-at-large";
    public static String CULTURE = "category/travel-and-heritage/culture";
    public static String NATIONAL = "category/national";
    public static String INTERNATIONAL = "category/international";
    public static String SPORTS = "category/sports";
    public static String SPECIAL_STORIES="category/special-stories";
    public static String TECHNOLOGY="category/tech";
    public static String CRIME="category/crime";
    public static String HEALTH_LIFESTYLE="category/health-and-lifestyle";
    /**
     * BLOG is the last category entry; the e-paper link below is an absolute URL and is kept out
     * of the category list.
     */
    public static String BLOG="category/blog";

    // epaper link
    public static String EPAPER_LINK="http://pragativadi.com/epaper/";

    /**
     * Returns a new twelve-entry array in which CRIME comes before TECHNOLOGY, the reverse of
     * their declaration order.
     */
    public static String[] getCategories() {
        return new String[]{HEADLINES,TWIN_CITY,STATE_AT_LARGE,CULTURE,NATIONAL,INTERNATIONAL,SPORTS,SPECIAL_STORIES,CRIME,TECHNOLOGY,HEALTH_LIFESTYLE,BLOG};
    }
}
