/*
 * Subclass of STabLayout that adds no behaviour of its own; each of the three constructors hands
 * its arguments straight to the matching superclass constructor.
 */
package com.jaldevo.lib.base.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 等分宽度的 TabLayout，与 STabLayout 相同（布局里按 XTabLayout 的名字使用）
 */
public class XTabLayout extends STabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
