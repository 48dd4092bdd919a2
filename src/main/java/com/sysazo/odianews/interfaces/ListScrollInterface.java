/*
 * Callback contract reporting a list scroll change along with total and visible item counts.
 */
package com.sysazo.odianews.interfaces;

public interface ListScrollInterface {

    void onListScrolled(int dy, int total, int visibleItems);
}
