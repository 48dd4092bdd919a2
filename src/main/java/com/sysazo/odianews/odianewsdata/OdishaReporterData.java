/*
 * Holds the OdishaReporter home address and eleven category path fragments, which getCategories
 * returns as one array. Each fragment is a relative path with no leading slash, meant to follow
 * the slash-terminated HOME_URL.
 */
package com.sysazo.odianews.odianewsdata;

/*
odianews class for odishareporter
 */
public class OdishaReporterData {

    // home url
    public static String HOME_URL = "http://odishareporter.in/";

    /*
    Types of news
     */
    // nation //  news lifestyle // // travel // health // sports //life-style//literature-culture// entertainment
    public static String NATION = "category/nation";
    /**
     * The array order differs from this declaration order, and index positions in the returned
     * list follow getCategories alone.
     */
    public static String ENTERTAINMENT = "category/entertainment";
    public static String EDUCATION = "category/education-and-jobs";
    public static String ODISHA = "category/odisha";
    public static String LIFESTYLE = "category/life-style";
    public static String HEALTH = "category/health";
    public static String TRAVEL = "category/food-and-travel";
    public static String CULTURE = "category/literature-culture";
    public static String ASTROLOGY = "category/astrology";
    public static String SPECIAL = "category/or-special";
    public static String SPORTS = "category/sports";


    /**
     * Returns a fresh array holding all eleven fragments, starting with ODISHA, NATION and
     * EDUCATION and ending with CULTURE, TRAVEL and ASTROLOGY.
     */
    public static String[] getCategories() {
        return new String[]{ODISHA,NATION,EDUCATION,SPECIAL,ENTERTAINMENT,LIFESTYLE,SPORTS,HEALTH,CULTURE,TRAVEL,ASTROLOGY};
    }
}
