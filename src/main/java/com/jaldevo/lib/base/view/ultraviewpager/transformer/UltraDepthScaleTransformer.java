/*
 * Shrinks, slides and turns each page about its vertical axis by its distance from the centred
 * page. Pages at or left of centre, and right pages up to position 1, are transformed; the two
 * sides differ only in the direction of the turn.
 */
package com.jaldevo.lib.base.view.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Transformer that changes item view rotation and scale based on the page position.
 * 
 */
public class UltraDepthScaleTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.5f;
    private static final float MAX_ROTATION = 30.0f;

	@Override
	public void transformPage(View view, float position) {

        // Both values grow linearly with |position|. For example, at -0.5 on a 1000 px page, scale
        // is 0.75, rotate is 15 and translationX is 95 (1000 × 0.5 × 0.19).
        final float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        float rotate = Math.abs(position) * MAX_ROTATION;

        if(position <= 0f) {
            view.setTranslationX(view.getWidth() * -position * (0.08f + 0.11f));

            view.setPivotY(view.getHeight() * 0.5f);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotationY(rotate);
        } else if (position <= 1f) {
            view.setTranslationX(view.getWidth() * -position * (0.08f + 0.11f));

            view.setPivotY(view.getHeight() * 0.5f);
            view.setPivotX(view.getWidth() * 0.5f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotationY(- rotate);
        }
	}
}
