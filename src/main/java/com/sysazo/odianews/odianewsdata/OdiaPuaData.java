/*
 * Holds the OdiaPua home address and ten category path fragments, and getCategories returns them
 * in display order. Each fragment is relative, with no leading slash, and is meant to follow the
 * slash-terminated HOME_URL.
 */
package com.sysazo.odianews.odianewsdata;

/*
odianews class for odiapua
 */
public class OdiaPuaData {

    // home url
    public static String HOME_URL = "http://odiapua.com/";

    /*
    Types of news
     */
    // odisha// national // international // sports // business
    public static String ODISHA = "category/odisha";
    /**
     * Declaration order here is not the order getCategories returns, so reordering these lines
     * changes nothing in the list.
     */
    public static String POLITICS = "category/politics";
    public static String NATIONAL = "category/national";
    public static String INTERNATIONAL = "category/international";
    public static String SPORTS = "category/sports";
    public static String ENTERTAINMENT = "category/entertainment";
    public static String BUSINESS = "category/business_and_trade";
    public static String HEALTH = "category/healthcare";
    public static String HOROSCOPE = "category/horoscope";
    public static String CRIME = "category/crime";


    /**
     * Returns a fresh array of all ten fragments, with BUSINESS before ENTERTAINMENT and SPORTS
     * and HOROSCOPE last.
     */
    public static String[] getCategories() {
        return new String[]{ODISHA,POLITICS,NATIONAL,INTERNATIONAL,BUSINESS,ENTERTAINMENT, CRIME, HEALTH,SPORTS,HOROSCOPE};
    }
}
