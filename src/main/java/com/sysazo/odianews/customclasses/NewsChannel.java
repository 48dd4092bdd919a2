/*
 * Pairs a channel name with its url, and every new channel starts out subscribed.
 */
package com.sysazo.odianews.customclasses;

public class NewsChannel {
    public NewsChannel(String name, String url) {
        this.name = name;
        this.url = url;
        isSubscribed = true;
    }
    public String name;
    public String url;
    public boolean isSubscribed = true;
}
