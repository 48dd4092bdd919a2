/*
 * Holds a festival's name, subtitle, optional image link and a date kept as text, and turns that
 * text into a Date when asked.
 */
package com.sysazo.odianews.customclasses;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class Festival implements Serializable {

    String name;
    String dateStr;
    String subtitle;
    public String image ="";

    public Festival(String name, String date, String subtitle) {
        this.name = name;
        this.dateStr = date;
        this.subtitle = subtitle;
    }

    public Festival(String name, String date, String subtitle, String image) {
        this.name = name;
        this.dateStr = date;
        this.subtitle = subtitle;
        this.image = image;
    }

    public String getDateStr() {
        return dateStr;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDateStr(String date) {
        this.dateStr = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    /**
     * Reads dateStr as day, month and year separated by hyphens, in that order. A month part of 3
     * becomes Calendar index 2, because Calendar months start at 0. The hours and minutes stay
     * those of the current moment, since only the year, month and day are set. Null or empty text
     * gives null, and text without three numeric parts throws.
     */
    public Date getDate() {
        if(dateStr == null || dateStr.length() <= 0) return null;
        String[] parts = dateStr.split("-");

        Calendar cal = Calendar.getInstance();
        int day = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        cal.set(Integer.parseInt(parts[2]), month - 1, day);
        return new Date(cal.getTimeInMillis());
    }
}
