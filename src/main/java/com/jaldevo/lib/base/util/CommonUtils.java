/*
 * Static helpers used across pages: Glide loading into an ImageView, dp-to-pixel conversion,
 * status and navigation bar heights taken from the platform's dimen resources, full display size,
 * lookup of a tagged status-bar View in the window decor, a mobile-number pattern check, a
 * package-name test, and removal of web cookies and cache files.
 */
package com.jaldevo.lib.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaldevo.lib.base.BaseApplication;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 通用工具：图片加载、尺寸换算、屏幕与系统栏尺寸、手机号校验、清理网页缓存。
 */
public final class CommonUtils {

    /** Eyes/页面加到 DecorView 上的状态栏占位 View 的 tag */
    public static final String STATUS_BAR_VIEW_TAG = "statusBarView";

    /**
     * Exactly eleven digits: a 1, then a digit from 3 to 9, then nine more. For example,
     * 13000000000 matches and 12000000000 does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private CommonUtils() {
    }

    public static void setImageByUrl(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void setImageByUrl(Context context, ImageView imageView, String url, int placeholder) {
        // The placeholder doubles as the error image, so a failed load leaves the same drawable
        // shown.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static float dp2Px(float dp) {
        // Uses the system display density rather than a context's, and returns an unrounded float;
        // for example, 16 dp at density 2.75 gives 44.0.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the resource does not exist, in which case the height falls
        // back to 0.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 屏幕真实尺寸（含系统栏），单位 px。
     */
    public static Point getScreenRealSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }

    /**
     * DecorView 中 tag 为 STATUS_BAR_VIEW_TAG 的状态栏占位 View，没有则返回 null。
     */
    public static View getStatusBarView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        return decorView.findViewWithTag(STATUS_BAR_VIEW_TAG);
    }

    public static boolean matchPhone(String phone) {
        // A null or empty string returns false before the regex runs, and trimming lets
        // surrounding spaces through. For example, " 13000000000 " matches.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 通讯录模块的包名段：com.jaldevo.contact.<段>.xxx。
     */
    public static String getString(Context context) {
        // A plain prefix test: any package name not starting with that prefix yields "gov".
        return context.getPackageName().startsWith("com.jaldevo.zqtcompany") ? "company" : "gov";
    }

    /**
     * 清除网页的 Cookie 和缓存文件（退出登录时调用）。
     */
    public static void clearWebCache() {
        Context context = BaseApplication.application;
        try {
            // Any exception from the cookie manager is printed and swallowed, so the file deletion
            // below still runs. The null callback means no completion is reported.
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deleteChildren(context.getCacheDir());
        // The app_webview directory sits beside the cache directory in the app's data directory.
        // Only the contents of both directories are removed; the directories themselves remain.
        deleteChildren(new File(context.getCacheDir().getParent(), "app_webview"));
    }

    private static void deleteChildren(File dir) {
        // listFiles returns null for a non-directory or an unreadable directory, which ends this
        // branch quietly. Recursion empties each subdirectory before deleting it, because delete
        // fails on a non-empty directory. The results of delete are ignored.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
