/*
 * Small red rounded label that attaches itself to a target view during construction and stays
 * hidden until show(). Attaching puts the badge in a FrameLayout. If the target's parent already
 * is one, the badge goes there; otherwise a new FrameLayout replaces the target at its index and
 * holds both. The position and margin setters rewrite the badge's FrameLayout gravity and margins
 * through applyLayout.
 */
package com.jaldevo.lib.base.view.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 挂在目标 View 上的角标，构造时即放到目标上（初始隐藏），show()/hide() 控制显示。
 * 位置：1 左上、2 右上、3 左下、4 右下、5 居中。
 */
public class BadgeView extends AppCompatTextView {

    private static final int POSITION_TOP_LEFT = 1;
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    /**
     * Defaults to top-right. Any value outside 1 to 5 also falls into the top-right branch of the
     * switch.
     */
    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Kept in dp and converted to pixels on each layout pass; 0 puts the badge flush with the
     * corner.
     */
    private int badgeMargin;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padH = dip(4);
        setPadding(padH, 0, padH, 0);
        setMinWidth(dip(14));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF4040"));
        bg.setCornerRadius(dip(8));
        setBackground(bg);
        // Starts GONE, so the badge takes no space until show() is called.
        setVisibility(View.GONE);
        attach(target);
    }

    private void attach(View target) {
        if (target == null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The params are set before applyLayout, which acts only on FrameLayout.LayoutParams, so
        // the default position and margin apply from the start.
        setLayoutParams(lp);
        applyLayout();
        // A target with no ViewGroup parent, such as one not yet added to a layout, leaves the
        // badge unattached.
        ViewParent parent = target.getParent();
        // If the target's parent is already a FrameLayout, the badge is added there directly, so
        // its gravity is relative to that parent's bounds.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) parent;
            // The wrapper takes the target's index and layout params so the parent's arrangement
            // stays as it was; the target then fills the wrapper.
            int index = parentContainer.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            parentContainer.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
    }

    /**
     * Takes one of the position constants 1 to 5 and relays out at once.
     */
    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyLayout();
    }

    /**
     * @param margin 与目标边缘的距离，单位 dp
     */
    public void setBadgeMargin(int margin) {
        this.badgeMargin = margin;
        applyLayout();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyLayout() {
        // With a null target no FrameLayout params were ever set, so position and margin changes
        // do nothing.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Example: margin 6 at density 2.0 gives 12 px, applied to the two edges next to the
        // chosen corner. The centre position ignores the margin.
        int m = dip(badgeMargin);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.START | Gravity.TOP;
                lp.setMargins(m, m, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                lp.setMargins(m, 0, 0, m);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                lp.setMargins(0, 0, m, m);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.END | Gravity.TOP;
                lp.setMargins(0, m, m, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private int dip(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 14 dp at density
        // 1.75 is 24.5, plus 0.5 gives 25.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }
}
