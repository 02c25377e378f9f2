/*
 * Converts dp to whole pixels for the current display density.
 */
package com.jaldevo.lib.base.view.filter.util;

import android.content.Context;
import android.util.TypedValue;

public class UIUtil {

    /**
     * dp 转像素
     */
    public static int dp(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5, 15 dp is
        // 22.5 px and becomes 23.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
