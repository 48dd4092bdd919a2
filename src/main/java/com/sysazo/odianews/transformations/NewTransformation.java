/*
 * Scales each ViewPager page down as it slides away from the centre.
 */
package com.sysazo.odianews.transformations;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NewTransformation implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Offset 0 gives 1, 0.5 gives 0.75 and 1 gives 0.5.
        float scale = Math.abs(Math.abs(position) - 1) / 2 + 0.5F;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
