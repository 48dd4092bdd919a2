/*
 * Holds the Dharitri home and e-paper addresses as static, non-final strings; static fields are
 * never serialized, so Serializable carries none of them.
 */
package com.sysazo.odianews.odianewsdata;

import java.io.Serializable;

public class DharitriData implements Serializable {

    public static String HOME_URL = "http://www.dharitri.com/";
    public static String EPAPER_URL = "http://dharitriepaper.in/";
}
