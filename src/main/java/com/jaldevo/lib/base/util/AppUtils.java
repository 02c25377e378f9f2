/*
 * Static helpers that read the running app's own package through BaseApplication.application. One
 * relaunches a splash screen when an activity is recreated from saved state. The others return the
 * app label and the version name, or null when the package lookup fails.
 */
package com.jaldevo.lib.base.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jaldevo.lib.base.BaseApplication;

/**
 * APP工具类
 *
 */

public class AppUtils {

    /**
     * Throwing here stops instantiation even through reflection, so the class is used only through
     * its static methods.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 跳转到闪屏页
     *
     * @param savedInstanceState
     * @param activity
     */
    public static void gotoSplashActivity(Bundle savedInstanceState, Activity activity) {
        // A non-null bundle means the activity is being recreated from saved state; on a first
        // launch the method does nothing.
        if (savedInstanceState != null) {
            Intent intent = new Intent();
            String packageName = BaseApplication.application.getPackageName();
            String appSplashClassName;
            // Packages in the first two groups share one fixed splash class. Any other package p
            // gets p + ".ui.splash.SplashActivity", so such an app needs that class or
            // startActivity cannot resolve it.
            if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp") || packageName.contains("com.jaldevo.zqt.gov.parkapp")
                    || packageName.contains("com.jaldevo.zqt.gov.jbnew") || packageName.contains("com.jaldevo.zqt.gov.xswghapp")
                    || packageName.contains("com.jaldevo.zqt.gov.huanke") || packageName.contains("com.jaldevo.zqt.gov.stoneapp")) {
                appSplashClassName = "com.jaldevo.zqt.gov.baseapp.ui.splash.SplashActivity";
            } else if (packageName.startsWith("com.jaldevo.zqtcompany") || packageName.contains("com.jaldevo.zqtparkcompany") ||
                    packageName.contains("com.jaldevo.zqt.company.jbnew") || packageName.contains("com.jaldevo.zhihuitaocicompany")) {
                appSplashClassName = "com.jaldevo.zqtcompany.ui.splash.SplashActivity";
            } else {
                appSplashClassName = packageName + ".ui.splash.SplashActivity";
            }
            intent.setClassName(activity, appSplashClassName);
            // NEW_TASK together with CLEAR_TASK finishes every activity in the existing task
            // first, so the app restarts from the splash screen alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * 获得app name
     */
    public static String getAppName() {
        try {
            PackageInfo info = BaseApplication.application.getPackageManager().getPackageInfo(BaseApplication.application.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            // labelRes is the string resource id of the manifest label, resolved here through the
            // app's own resources.
            return BaseApplication.application.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用程序版本名称信息
     *
     * @return 当前应用的版本名称
     */
    public static String getAppVersionName() {
        PackageManager packageManager = BaseApplication.application.getPackageManager();

        PackageInfo packInfo;
        String versionName = null;
        try {

            packInfo = packageManager.getPackageInfo(BaseApplication.application.getPackageName(), 0);

            versionName = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return versionName;

    }
}
