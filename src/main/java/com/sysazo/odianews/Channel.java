package com.sysazo.odianews;

/**
 * A live TV channel of live_channels.txt: its name, the page that plays it and its logo.
 */
public class Channel {
    public String title;
    public String link;
    public String imageUrl;

    public Channel(String title, String link, String imageUrl) {
        this.title = title;
        this.link = link;
        this.imageUrl = imageUrl;
    }
}
