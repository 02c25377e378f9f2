/*
 * Shows short toasts centred on screen using the application context held by BaseApplication,
 * either plain text or text under an icon in a custom vertical layout. Each public entry point
 * checks whether it runs on the main looper. On the main thread it shows the toast at once.
 * Otherwise it posts the work to one shared main-thread Handler, so callers on worker threads get
 * the toast asynchronously.
 */
package com.jaldevo.lib.base.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevo.lib.base.BaseApplication;

/**
 * Centred toasts; safe to call from any thread (the toast is shown on the main thread).
 */
public final class ToastUtil {

    /**
     * One Handler bound to the main looper, shared by every call that arrives off the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showCenterToast(final String msg) {
        // A null message is dropped silently, before any thread check.
        if (msg == null) {
            return;
        }
        // Comparing loopers identifies the main thread. There the toast is shown synchronously;
        // elsewhere it appears once the main queue runs the posted Runnable.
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

    /**
     * The string is resolved on the calling thread, then it follows the same path as the String
     * overload.
     */
    public static void showCenterToast(int resId) {
        showCenterToast(BaseApplication.application.getString(resId));
    }

    /** A centred toast with an icon (e.g. a success tick) above the text. */
    public static void showCenterToast(final String msg, final int iconRes) {
        // The whole view is built inside the Runnable, so all widget creation happens on the main
        // thread.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_SHORT);
                LinearLayout layout = new LinearLayout(BaseApplication.application);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.setBackgroundColor(0xCC111111);
                layout.setPadding(40, 30, 40, 30);
                ImageView icon = new ImageView(BaseApplication.application);
                icon.setImageResource(iconRes);
                layout.addView(icon);
                TextView text = new TextView(BaseApplication.application);
                text.setText(msg);
                text.setTextColor(0xFFFFFFFF);
                layout.addView(text);
                // The custom view replaces the toast's default view, which is why the text is also
                // set on the TextView above.
                toast.setView(layout);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private static void show(String msg) {
        Toast toast = Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
