package com.sysazo.odianews.odianewsdata;

/*
odianews class for odishasamaya
 */
public class OdishaSamayaData {

    // home url
    public static String HOME_URL = "http://odishasamaya.com/";

    // epaper
    public static String EPAPER_URL="http://www.samayaepaper.com/";
}
