package com.jaldevo.lib.base.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.jaldevo.lib.base.BaseApplication;

/**
 * Centred toasts; safe to call from any thread (the toast is shown on the main thread).
 */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showCenterToast(final String msg) {
        if (msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    public static void showCenterToast(int resId) {
        showCenterToast(BaseApplication.application.getString(resId));
    }

    private static void show(String msg) {
        Toast toast = Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
