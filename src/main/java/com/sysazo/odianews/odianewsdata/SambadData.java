package com.sysazo.odianews.odianewsdata;

/**
 * The e-paper address is absolute and stays out of both getCategories and districts.
 */
public class SambadData {

    // home url
    public static String HOME_URL = "http://sambad.in/";

    /*
    Types of news
     */
    // india-beyond// state // metro // editorial // sports //business //politics // entertainment// special //crime
    public static String INDIA_BEYOND = "india-and-beyond";
    /**
     * These bare segments sit directly under the home address, with no shared prefix.
     */
    public static String STATE = "state";
    public static String METRO = "metro";
    public static String EDITORIAL = "editorial";
    public static String SPORTS = "sports";
    public static String BUSINESS = "business";
    public static String POLITICS = "politics";
    public static String ENTERTAINMENT = "entertainment";
    public static String SPECIAL = "special";
    public static String CRIME = "crime";

    // epaper
    public static String EPAPER_URL="http://www.sambadepaper.com/";

    /**
     * Returns a new ten-entry array in the same order the fields are declared.
     */
    public static String[] getCategories() {
        return new String[]{INDIA_BEYOND,STATE,METRO,EDITORIAL, SPORTS,BUSINESS, POLITICS, ENTERTAINMENT, SPECIAL, CRIME};
    }

    /**
     * Unlike getCategories, this array is built once and the same instance is shared with every
     * reader, so changing an element is seen everywhere. Each entry has the form
     * "district/<name>", joined onto HOME_URL the same way as the categories.
     */
    public static String[] districts=new String[]{"district/balangir","district/anugol",
    "district/kendrapara", "district/baleswar","district/nayagarh","district/jagatsinghpur",
    "district/jajpur", "district/cuttack","district/koraput","district/jharsuguda", "district/nuapada",
    "district/boudh","district/rayagada","district/kandhmal", "district/khordha",
    "district/dhenkanal","district/puri", "district/bhadrak","district/sambalpur","district/kalahandi", "district/gajapati",
    "district/deogarh", "district/bargarh","district/mayurbhanj","district/sundargarh", "district/keonjhar",
    "district/ganjam", "district/nabarangpur", "district/malkangiri","district/subarnapur"};
}
