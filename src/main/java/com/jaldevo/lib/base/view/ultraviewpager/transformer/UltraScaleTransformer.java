/*
 * Shrinks side pages linearly from full size at the centre to 0.75 at one page away; pages further
 * right than position 1 keep whatever scale they last had.
 */
package com.jaldevo.lib.base.view.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class UltraScaleTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;


    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();


        // Example: position 0.4 gives 0.75 + 0.25 × 0.6 = 0.9.
        float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        if (position < 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else if (position == 0) {
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
