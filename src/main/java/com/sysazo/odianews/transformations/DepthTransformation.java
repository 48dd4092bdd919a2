package com.sysazo.odianews.transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Holds the next page in place while the current page slides off it.
 */
public class DepthTransformation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 0) { // [-1,0]
            // Restores defaults because the outer branches leave alpha at 0 and the page may come
            // back here.
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) { // (0,1]

            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);
            // A page coming in from past 1 was left at alpha 0.
            view.setAlpha(1);

            view.setScaleX(1);
            view.setScaleY(1);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }


    }
}
