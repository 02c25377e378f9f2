/*
 * Count badge that is a TextView whose visibility follows its text: empty or null text hides it,
 * and anything else shows it. Its own FrameLayout params pin it to the top end corner.
 * setTargetView first detaches it from any earlier parent, then places it in the target's
 * FrameLayout parent or wraps the target in a new FrameLayout. Margins are given in dp and only
 * take effect while those params are FrameLayout ones.
 */
package com.jaldevo.lib.base.view.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 挂在目标 View 右上角的数字角标。文字为空时隐藏，有文字时显示。
 * setTargetView 会把目标放进一个 FrameLayout（目标的父布局本身是 FrameLayout 时直接加在里面）。
 */
public class TabBadgeView extends AppCompatTextView {

    public TabBadgeView(Context context) {
        this(context, null);
    }

    public TabBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // END|TOP gravity is set here, so the badge lands in the top-right corner of whichever
        // FrameLayout it is later added to.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        setLayoutParams(lp);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int padH = dip(5);
        int padV = dip(1);
        setPadding(padH, padV, padH, padV);
        setMinWidth(dip(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF4040"));
        bg.setCornerRadius(dip(9));
        setBackground(bg);
        // Covers text set from XML during super(); later changes go through the setText override.
        setVisibility(TextUtils.isEmpty(getText()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Overriding this two-argument form also catches setText(CharSequence). So setText("")
        // hides the badge and setText("3") shows it.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 四个边距，单位 dp
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            // Example: setBadgeMargin(0, 4, 4, 0) at density 2.0 gives 8 px top and right, pulling
            // the badge in from the corner.
            lp.setMargins(dip(left), dip(top), dip(right), dip(bottom));
            setLayoutParams(lp);
        }
    }

    public void setTargetView(View target) {
        // Detaching first lets a second setTargetView move the badge instead of adding a view that
        // already has a parent. A wrapper FrameLayout made earlier stays where it is.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target only detaches the badge.
        if (target == null) {
            return;
        }
        // A target that has no ViewGroup parent leaves the badge detached.
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) parent;
            // The new FrameLayout takes the target's slot and layout params, and the target is
            // re-added to fill it, so the surrounding layout keeps its arrangement.
            int index = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            parentContainer.addView(badgeContainer, index, targetParams);
            badgeContainer.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            badgeContainer.addView(this);
        }
    }

    private int dip(float dp) {
        // Rounds dp to the nearest pixel. For example, 5 dp at density 1.5 is 7.5, which becomes
        // 8.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }
}
