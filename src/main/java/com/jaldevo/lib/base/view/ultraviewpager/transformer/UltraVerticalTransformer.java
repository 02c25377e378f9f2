/*
 * Cancels the pager's horizontal scroll with an equal opposite X translation and instead moves
 * each page by its position times its height, so paging looks vertical.
 */
package com.jaldevo.lib.base.view.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer to create a vertical paging transition
 */
public class UltraVerticalTransformer implements ViewPager.PageTransformer {
    private float yPosition;

    @Override
    public void transformPage(View view, float position) {

        view.setTranslationX(view.getWidth() * -position);
        yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);

    }

    public float getPosition() {
        return yPosition;
    }

}
