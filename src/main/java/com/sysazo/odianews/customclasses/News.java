/*
 * Carries one news item: title, subtitle, link, image link, timestamp and article content. Two
 * items are equal, and hash alike, when their links match after trimming, so sets and maps treat
 * copies of the same story as one.
 */
package com.sysazo.odianews.customclasses;

import java.io.Serializable;

public class News implements Serializable {
    public News(String title, String subtitle, String url, String image) {
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.imageUrl = image;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public News setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public String title;
    public String subtitle = "";

    public String url;
    public String imageUrl;
    public String timeStamp = "";
    public String content = "";

    @Override
    public String toString() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        return url.trim().equals(((News) obj).url.trim());
    }

    @Override
    public int hashCode() {
        return url.trim().hashCode();
    }

    public void setContent(String content) {
        this.content = content;
    }
}
