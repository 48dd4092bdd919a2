package com.sysazo.odianews.customclasses;

import java.io.Serializable;

/**
 * One data entry of a news source in meta.xml: a category name and its feed or page URL. It is
 * Serializable because NewsSource travels in an intent.
 */
public class NameValuePair implements Serializable {
    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
