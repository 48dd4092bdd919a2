/*
 * Describes a news source by its name, logo image link and language, along with its list of links
 * held as NameValuePair entries.
 */
package com.sysazo.odianews.customclasses;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsSource implements Serializable {
    public NewsSource(String name, String imageUrl, String lang, ArrayList<NameValuePair> links) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.lang = lang;
        this.links = links;
    }

    public String name;
    public String imageUrl;
    public String lang;
    public ArrayList<NameValuePair> links;
}
