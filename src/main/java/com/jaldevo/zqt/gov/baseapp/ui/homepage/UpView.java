/*
 * Vertical ticker for the top of the home page: a ViewFlipper that moves to its next child every
 * 2000 ms using the roll_in and roll_out animations. setViews replaces all children and starts the
 * flipping.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.jaldevo.zqt.gov.baseapp.R;

import java.util.List;

/**
 * 首页上方滚动控件
 *
 */

public class UpView extends ViewFlipper {
    private Context mContext;
    private boolean isSetAnimDuration = false;
    private int interval = 2000;
    private int animDuration = 500;

    /**
     * This is the only constructor, the one used for XML inflation; init always receives a
     * defStyle of 0.
     */
    public UpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        setFlipInterval(interval);
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.roll_in);
        // isSetAnimDuration starts false, so both animations keep the durations from their
        // resource files unless that field is changed.
        if (isSetAnimDuration) {
            anim.setDuration(animDuration);
        }
        setInAnimation(anim);
        anim = AnimationUtils.loadAnimation(mContext, R.anim.roll_out);
        if (isSetAnimDuration) {
            anim.setDuration(animDuration);
        }
        setOutAnimation(anim);
    }

    public void setViews(List<View> views) {
        // A null or empty list returns early, leaving the current children and the flipping state
        // as they were.
        if (views == null || views.size() == 0) return;
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        // Flipping starts only after every child is added, so the first swap happens one interval
        // after this call.
        startFlipping();
    }
}
