/*
 * Meant to be called from an activity's onKeyDown, returning its result. Every back press is
 * consumed: the first shows a toast, and a second within 2000 ms finishes the activity.
 */
package com.jaldevo.lib.base.util;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * 双击返回键退出：2 秒内连按两次返回键才关闭页面，第一次只提示。
 */
public class DoubleClickExitHelper {

    private static final long EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    /**
     * -1 means no pending first press, since uptimeMillis is never negative. For example, presses
     * at 5000 and 6500 differ by 1500, which is under 2000, so the activity finishes and the field
     * resets.
     */
    private long mLastBackTime = -1;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * @return 返回键时为 true（已处理），其他按键为 false
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (mLastBackTime >= 0 && now - mLastBackTime < EXIT_INTERVAL) {
            mLastBackTime = -1;
            mActivity.finish();
        } else {
            mLastBackTime = now;
            ToastUtil.showCenterToast("再按一次退出程序");
        }
        return true;
    }
}
