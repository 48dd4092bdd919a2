package com.sysazo.odianews.odianewsdata;

/*
odianews class for odishatv
 */
public class OTVData {

    // home url
    public static String HOME_URL = "http://odishatv.in/";

    /*
    Types of news
     */
    public static String SPORTS = "category/sports";
    /**
     * This fragment nests two levels below category, unlike its siblings.
     */
    public static String INSIDE_OUT = "category/odisha/inside-out";
    public static String EDUCATION = "category/education";
    public static String NATION = "category/nation";
    public static String WORLD = "category/world";
    public static String HEALTH = "category/health";
    public static String ENTERTAINMENT = "category/entertainment";
    public static String BUSINESS = "category/business_economy";
    public static String SCIENCE = "category/science";
    public static String CRIME = "category/crime";
    /**
     * This is a full absolute URL rather than a category fragment, so getCategories leaves it out.
     */
    public static String LIVE_TV_URL="http://live.odishatv.in/";

    /**
     * Builds a new ten-entry array on every call, reading the fields as they are at that moment,
     * so a reassigned field shows up on the next call.
     */
    public static String[] getCategories() {
        return new String[]{SPORTS,INSIDE_OUT,EDUCATION,NATION,WORLD,HEALTH, ENTERTAINMENT, BUSINESS, SCIENCE, CRIME};
    }
}
