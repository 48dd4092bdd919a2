/*
 * Argument-free callback that tells a listener a read-more action was clicked.
 */
package com.sysazo.odianews.interfaces;

public interface ReadMoreClickedListener {

    void onReadMoreClicked();
}
