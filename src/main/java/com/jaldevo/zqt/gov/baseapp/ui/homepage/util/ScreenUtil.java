/*
 * Returns the display's full height in pixels from getRealMetrics, which does not subtract the
 * system bars, or 0 when no WindowManager is available.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {

    public static int getScreenHeightPx(Context context) {
        int PxHeightval = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            PxHeightval = dm.heightPixels;
        }
        return PxHeightval;
    }
}
