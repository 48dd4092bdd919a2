package com.sysazo.odianews.odianewsdata;

/*
odianews class for samajaodia
 */
public class SamajaOdiaData {

    // home url
    public static String HOME_URL = "http://www.samajalive.in/";

    /*
    Types of news
     */
    // news alert// entertainment// sports// health// crime// special// lifeline // national //politics//
    public static String NEWS_ALERT = "category/news-alert";
    /**
     * The field name differs from its path "india-and-beyond".
     */
    public static String NATIONAL = "category/india-and-beyond";
    public static String ENTERTAINMENT = "category/entertainment";
    public static String SPORTS = "category/sports";
    public static String HEALTH = "category/health";
    public static String CRIME = "category/crime";
    public static String POLITICS = "category/politics";
    public static String SPECIAL = "category/special";
    public static String LIFELINE = "category/lifeline";


    // epaper
    public static String EPAPER_URL="https://samajaepaper.in/";

    /**
     * Nine entries in this order, not field order. EPAPER_URL is left out since it is a full URL.
     * A new array per call.
     */
    public static String[] getCategories() {
        return new String[]{NEWS_ALERT, NATIONAL, POLITICS, SPORTS, ENTERTAINMENT, SPECIAL, CRIME, HEALTH, LIFELINE};
    }
}
