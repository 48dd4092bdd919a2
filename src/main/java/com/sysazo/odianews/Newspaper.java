/*
 * Serializable holder for one newspaper: a name, an oname, a link and an image URL, all set in the
 * constructor and left public.
 */
package com.sysazo.odianews;

import java.io.Serializable;

/**
 *
 * This class contains Newspaper object
 *
 */
public class Newspaper implements Serializable {

    public String name;
    public String oname;
    public String link;
    public String imageUrl;

    public Newspaper(String name, String oname, String link, String imageUrl){
        this.name = name;
        this.oname = oname;
        this.link = link;
        this.imageUrl = imageUrl;
    }

}
