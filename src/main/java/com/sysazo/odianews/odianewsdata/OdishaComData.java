package com.sysazo.odianews.odianewsdata;

/*
odianews class for odisha.com
 */
public class OdishaComData {

    // home url
    public static String HOME_URL = "http://odisha.com/";

    /*
    Types of news
     */
    // sports // education // entertainment // politics
    public static String SPORTS = "category/sports";
    public static String EDUCATION = "category/main-news/education";
    public static String ENTERTAINMENT = "category/\u0b2e\u0b28\u0b4b\u0b30\u0b1e\u0b4d\u0b1c\u0b28";
    public static String POLITICS = "category/main-news/politics";


    /**
     * A new array on each call.
     */
    public static String[] getCategories() {
        return new String[]{SPORTS,EDUCATION,ENTERTAINMENT, POLITICS};
    }
}
