package com.sysazo.odianews.odianewsdata;

/*
odianews class for orissadiary
 */
public class OrissaDiaryData {

    // home url
    public static String HOME_URL = "http://orissadiary.com/";

    /*
    Types of news
     */
    // top-news // national // sports // business
    public static String TOP_NEWS="category/top-news";
    public static String NATIONAL="category/national";
    public static String BUSINESS="category/business";
    public static String SPORTS="category/sports";

    public static String[] getCategories()
    {
       // The returned order puts SPORTS before BUSINESS, unlike the fields above. A new array per
       // call.
       return new String[]{TOP_NEWS,NATIONAL,SPORTS,BUSINESS};
    }
}
