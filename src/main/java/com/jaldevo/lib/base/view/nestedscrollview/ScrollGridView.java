/*
 * Adds only the two constructors to NoScrollGridView, so this grid behaves exactly as its parent
 * class does.
 */
package com.jaldevo.lib.base.view.nestedscrollview;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldevo.lib.base.view.NoScrollGridView;

/**
 * 放在 NestedScrollView 里的网格：高度按全部内容展开
 */
public class ScrollGridView extends NoScrollGridView {

    public ScrollGridView(Context context) {
        super(context);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
