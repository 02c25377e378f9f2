/*
 * Adjusts an activity window's status bar in one of two ways: a solid colour with content laid out
 * below the bar, or a transparent or tinted bar with content drawn underneath it. It also chooses
 * dark or light status-bar icons. setStatusBarLightMode combines the solid-colour path with an
 * icon choice derived from the colour's luminance.
 */
package com.jaldevo.lib.base.util.status;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 状态栏工具：设置状态栏颜色、亮色模式（深色图标）和沉浸式（内容延伸到状态栏下）。
 */
public final class Eyes {

    private Eyes() {
    }

    /**
     * 设置状态栏颜色；浅色背景时图标变为深色。
     */
    public static void setStatusBarLightMode(Activity activity, int color) {
        setStatusBarColor(activity, color);
        // OR-ing in 0xFF000000 forces full alpha, so luminance is computed on the opaque colour.
        // For example, white gives 1.0, which is above 0.5, so dark icons are used; black gives 0
        // and keeps light icons.
        setLightIcons(activity, ColorUtils.calculateLuminance(color | 0xFF000000) > 0.5);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the system-bar-background flag is added, because
        // setStatusBarColor only takes effect in that state.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // true keeps content inside the insets, which undoes an earlier translucentStatusBar call
        // on the same window.
        WindowCompat.setDecorFitsSystemWindows(window, true);
        window.setStatusBarColor(color);
    }

    /**
     * 沉浸式状态栏：状态栏透明，页面内容绘制到状态栏下方。
     *
     * @param hideStatusBarBackground true 时状态栏完全透明，false 时保留半透明底色
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // false lets the layout extend under the status bar, so the content then has to handle the
        // top inset itself.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(hideStatusBarBackground ? Color.TRANSPARENT : 0x33000000);
    }

    private static void setLightIcons(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(darkIcons);
    }
}
