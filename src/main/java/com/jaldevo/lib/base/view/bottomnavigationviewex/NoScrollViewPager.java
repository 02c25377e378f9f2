/*
 * ViewPager whose swipe paging can be switched off; while it is off, pages change only from code
 * such as setCurrentItem.
 */
package com.jaldevo.lib.base.view.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭左右滑动的 ViewPager：setScanScroll(false) 后只能通过 setCurrentItem 切换页面
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Starts true, so the pager behaves like a normal ViewPager until setScanScroll(false).
     */
    private boolean isCanScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, returning false here and from onTouchEvent leaves gestures to children
        // and parents, so the pager neither intercepts nor consumes swipes.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
