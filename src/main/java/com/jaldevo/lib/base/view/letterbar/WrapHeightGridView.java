/*
 * Adds only the two constructors to NoScrollGridView, so this grid behaves exactly as its parent
 * class does.
 */
package com.jaldevo.lib.base.view.letterbar;

import android.content.Context;
import android.util.AttributeSet;

import com.jaldevo.lib.base.view.NoScrollGridView;

/**
 * 高度包裹全部内容的网格，用于列表项里
 */
public class WrapHeightGridView extends NoScrollGridView {

    public WrapHeightGridView(Context context) {
        super(context);
    }

    public WrapHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
