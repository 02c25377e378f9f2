/*
 * Lays out its first child as content and the other visible children side by side past its right
 * edge, or past its left edge when leftSwipe is false, then reveals them by scrolling this view
 * sideways. Touch handling uses the touch slop to tell a tap from a horizontal drag. It keeps the
 * scroll between 0 and the total menu width, and on release animates fully open or fully closed
 * around the halfway point. The static sOpenView records the last row opened, so in ios mode a
 * touch on another row closes it. It is cleared when that row closes or is detached.
 */
package com.jaldevo.lib.base.view.swip;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单布局：第一个子 View 是内容，其余子 View（如删除按钮）是菜单，排在内容的右侧（左滑打开），
 * setLeftSwipe(false) 时排在左侧（右滑打开）。菜单按钮始终是真实的可点击 View。
 * setIos(true) 时同一时间只允许一个菜单打开，菜单打开时点内容区只会收起菜单。
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Static, so every instance shares it: the row last opened by smoothOpen, or null once that
     * row closes.
     */
    private static SwipeMenuLayout sOpenView;

    private boolean ios = true;
    private boolean leftSwipe = true;
    private boolean swipeEnable = true;
    /**
     * Sum of visible menu widths plus their side margins, recomputed on every measure; 0 turns off
     * dragging.
     */
    private int menuWidth;
    /**
     * Minimum sideways travel in pixels before a move counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Previous move's x, so each move scrolls by the change since the last event rather than since
     * the down.
     */
    private float lastX;
    private boolean dragging;
    /**
     * Set when a down lands on the content of an open row, so the matching up closes the menu
     * instead of clicking.
     */
    private boolean closeOnUp;
    private ValueAnimator animator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public SwipeMenuLayout setIos(boolean ios) {
        this.ios = ios;
        return this;
    }

    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        // Changing the menu side changes where menus are laid out, so a new layout pass is
        // requested.
        requestLayout();
        return this;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Turning swiping off also snaps an open menu shut, because it could no longer be
            // dragged closed.
            quickClose();
        }
    }

    /**
     * 立即收起菜单（无动画）
     */
    public void quickClose() {
        // Stops any running animation first; otherwise its next update would scroll the view
        // again.
        if (animator != null) {
            animator.cancel();
        }
        scrollTo(0, 0);
        if (sOpenView == this) {
            sOpenView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        // Only the content sets this view's size; the menus never affect it.
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int contentHeight = content.getMeasuredHeight() + clp.topMargin + clp.bottomMargin;
        int width = resolveSize(content.getMeasuredWidth() + clp.leftMargin + clp.rightMargin
                + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        // Menus are forced to this view's inner height, so buttons fill the row: a height of 120
        // with 10 px padding top and bottom gives 100 px menus.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        menuWidth = 0;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            // An unspecified parent width lets each menu size itself from its own layout width,
            // such as WRAP_CONTENT or a fixed size.
            int widthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.leftMargin + lp.rightMargin, lp.width);
            menu.measure(widthSpec, menuHeightSpec);
            // Two buttons of 80 px and 100 px with no margins give a menuWidth of 180, the full
            // drag distance.
            menuWidth += menu.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        View content = getChildAt(0);
        MarginLayoutParams clp = (MarginLayoutParams) content.getLayoutParams();
        int left = getPaddingLeft() + clp.leftMargin;
        int top = getPaddingTop() + clp.topMargin;
        content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        // Starting edge of the menu strip: just past the content's right margin for left swipe, or
        // just before its left margin otherwise.
        int x = leftSwipe ? content.getRight() + clp.rightMargin : content.getLeft() - clp.leftMargin;
        for (int i = 1; i < count; i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) menu.getLayoutParams();
            int menuTop = getPaddingTop() + lp.topMargin;
            if (leftSwipe) {
                int menuLeft = x + lp.leftMargin;
                menu.layout(menuLeft, menuTop, menuLeft + menu.getMeasuredWidth(), menuTop + menu.getMeasuredHeight());
                x = menu.getRight() + lp.rightMargin;
            } else {
                int menuRight = x - lp.rightMargin;
                // Right-swipe menus are stacked leftward, so the second child sits next to the
                // content and later ones lie farther out.
                menu.layout(menuRight - menu.getMeasuredWidth(), menuTop, menuRight, menuTop + menu.getMeasuredHeight());
                x = menu.getLeft() - lp.leftMargin;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                closeOnUp = false;
                // A touch on any other row first animates the previously opened row closed.
                if (ios && sOpenView != null && sOpenView != this) {
                    sOpenView.smoothClose();
                }
                // A non-zero scrollX means this row is at least partly open.
                if (getScrollX() != 0 && isOnContent(ev.getX())) {
                    // 菜单打开时点内容区：只收起菜单
                    closeOnUp = true;
                    // Intercepting takes the down away from the children, so the content's click
                    // does not fire.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeEnable && menuWidth > 0) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    // Only moves that are mostly sideways and past the slop start a drag; vertical
                    // moves stay with the parent list.
                    if (dx > touchSlop && dx > dy) {
                        dragging = true;
                        lastX = ev.getX();
                        // Stops the enclosing list from taking over the rest of this gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the down; returning true keeps the rest of the
                // gesture coming here.
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!swipeEnable || menuWidth == 0) {
                    break;
                }
                // Starts a drag for moves that arrive here without interception; once dragging, a
                // pending close-on-up is cancelled.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    closeOnUp = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Moving the finger left raises scrollX: scrollX 50, lastX 300 and x 280 give
                    // 70, which is then clamped.
                    int target = (int) (getScrollX() + (lastX - ev.getX()));
                    scrollTo(clamp(target), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap on an open row's content only closes the menu.
                if (closeOnUp && !dragging) {
                    smoothClose();
                } else if (dragging) {
                    // Releasing past half the menu width snaps open, otherwise closed: with
                    // menuWidth 180, a release at 100 opens and at 90 closes.
                    if (Math.abs(getScrollX()) > menuWidth / 2) {
                        smoothOpen();
                    } else {
                        smoothClose();
                    }
                }
                dragging = false;
                closeOnUp = false;
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnContent(float x) {
        View content = getChildAt(0);
        // Adds the scroll to get content coordinates: with the row scrolled 180 px, a touch at x
        // 20 maps to 200.
        float visibleX = x + getScrollX();
        return visibleX >= content.getLeft() && visibleX <= content.getRight();
    }

    private int clamp(int scrollX) {
        // Left swipe keeps scrollX within [0, menuWidth] and right swipe within [-menuWidth, 0];
        // with menuWidth 180 and left swipe, 250 becomes 180 and -20 becomes 0.
        return leftSwipe ? Math.max(0, Math.min(menuWidth, scrollX)) : Math.min(0, Math.max(-menuWidth, scrollX));
    }

    private void smoothOpen() {
        // Recorded before animating, so the next touch on another row can close this one.
        sOpenView = this;
        animateTo(leftSwipe ? menuWidth : -menuWidth);
    }

    private void smoothClose() {
        if (sOpenView == this) {
            sOpenView = null;
        }
        animateTo(0);
    }

    private void animateTo(int targetX) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current scroll, so an interrupted animation carries on from where it
        // stopped, over 200 ms.
        animator = ValueAnimator.ofInt(getScrollX(), targetX);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A removed row is reset to closed and drops the static reference to this view.
        quickClose();
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Margin params are required because measure and layout cast every child's params to
        // MarginLayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Rejecting other types makes addView convert them through generateLayoutParams, so the
        // casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
