package com.sysazo.odianews;

/**
 *
 * This class is used to store sum of Time taken to read an article
 *
 */
public class KeyValuePair {
    /**
     * The keyword, with its accumulated read time as value.
     */
    public String key;
    public long value;

    public KeyValuePair(String key, long value) {
        this.key = key;
        this.value = value;
    }
}
