/*
 * Single-method callback that passes a rating interaction's choice on as a plain string.
 */
package com.sysazo.odianews.interfaces;

public interface RatingInterface {

    public void ratingInteract(String choice);

}
