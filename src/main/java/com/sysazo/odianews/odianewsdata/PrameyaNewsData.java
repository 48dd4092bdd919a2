/*
 * Holds the PrameyaNews home address, eleven category path fragments and an e-paper address.
 * getCategories returns the fragments as one array in display order. The fragments are relative
 * paths with no leading slash, and the e-paper address is absolute and separate.
 */
package com.sysazo.odianews.odianewsdata;

/*
odianews class for prameyanews
 */
public class PrameyaNewsData {

    // home url
    public static String HOME_URL = "http://www.prameyanews.com/";

    /*
    Types of news
     */
    // top-news // odisha // globe // sports // business//
    public static String ENTERTAINMENT = "category/entertainment";
    /**
     * The field name and its path segment need not match, as HOROSCOPE shows, so the path string
     * is the value that counts, not the name.
     */
    public static String ODISHA = "category/odisha";
    public static String GLOBE = "category/globe";
    public static String BUSINESS = "category/business";
    public static String SPORTS = "category/sports";
    public static String TOP_STORIES = "category/top-stories";
    public static String TECHNOLOGY = "category/technology";
    public static String FOOD = "category/food";
    public static String HOROSCOPE="category/kalachakra";
    public static String WEATHER="category/weather";


    /**
     * POLITICS is declared apart from the others but still appears in the getCategories array,
     * fourth in order.
     */
    public static String POLITICS="category/politics";

    // epaper
    public static String EPAPER_URL="http://epaper.prameyanews.com/";

    /**
     * Returns a fresh eleven-entry array starting with TOP_STORIES and ending with FOOD and
     * HOROSCOPE; EPAPER_URL is not part of it.
     */
    public static String[] getCategories() {
        return new String[]{TOP_STORIES,ODISHA,GLOBE, POLITICS, SPORTS, WEATHER,ENTERTAINMENT,BUSINESS,TECHNOLOGY,FOOD,HOROSCOPE};
    }
}
