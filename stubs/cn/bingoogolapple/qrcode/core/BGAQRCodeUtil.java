// Stand-in (stubs/) for BGA QR code's BGAQRCodeUtil (cn.bingoogolapple.qrcode.core), which is not
// served. Only the unit conversion the app calls.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public class BGAQRCodeUtil {
    private BGAQRCodeUtil() {
    }

    /** dp to pixels on this screen, e.g. 150 dp at density 3 gives 450. */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }
}
