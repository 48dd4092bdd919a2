/*
 * Holds the OdishaBhaskar home address and eleven category path fragments. getCategories gives
 * them back in its own fixed order. Every fragment except TOP_STORIES uses an upper-case segment.
 */
package com.sysazo.odianews.odianewsdata;

/*
odianews class for odishabhaskar
 */
public class OdishaBhaskarData {

    // home url
    public static String HOME_URL = "http://www.odishabhaskar.com/";

    /*
    Types of news
     */
    // top news // odisha // national // globe // sports // business
    public static String TOP_STORIES = "category/top-stories";
    /**
     * These upper-case segments are kept exactly as written, because nothing here folds case
     * before the strings are used.
     */
    public static String ODISHA = "category/ODISHA";
    public static String NATIONAL = "category/NATIONAL";
    public static String GLOBE = "category/GLOBE";
    public static String ENTERTAINMENT = "category/ENTERTAINMENT";
    public static String BUSINESS = "category/BUSINESS";
    public static String SPORTS = "category/SPORTS";
    public static String WEATHER = "category/WEATHER";
    public static String POLITICS = "category/POLITICS";
    public static String FOOD = "category/FOOD";
    public static String BLOG = "category/BLOG";


    /**
     * Returns a new eleven-entry array of every declared fragment, in display order: POLITICS
     * moves up to fifth, and FOOD and BLOG come last.
     */
    public static String[] getCategories() {
        return new String[]{TOP_STORIES, ODISHA,NATIONAL, GLOBE, POLITICS, SPORTS, WEATHER, ENTERTAINMENT, BUSINESS, FOOD,BLOG};
    }
}
