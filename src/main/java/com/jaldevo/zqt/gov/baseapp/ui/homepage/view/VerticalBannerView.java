/*
 * A ViewFlipper that shows one adapter row at a time and rolls to the next every 3000 ms with the
 * roll_in and roll_out animations. setAdapter replaces all rows at once, and flipping runs only
 * while there are at least two rows.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.jaldevo.zqt.gov.baseapp.R;

/**
 * 竖向滚动条：适配器的每条数据一行，多于一条时每隔 3 秒向上滚动一行
 */
public class VerticalBannerView extends ViewFlipper {

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.roll_out));
    }

    public void setAdapter(BaseBannerAdapter<?> adapter) {
        // Stopping and clearing first lets setAdapter be called again with new data without
        // leaving old rows or a running timer behind.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.bindView(this, i));
        }
        // With zero or one row there is nothing to roll to, so the flipper is left still; with
        // three rows it cycles through them every 3 seconds.
        if (adapter.getCount() > 1) {
            startFlipping();
        }
    }
}
