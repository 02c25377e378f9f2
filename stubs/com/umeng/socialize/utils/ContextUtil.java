// Stand-in (stubs/) for Umeng share's ContextUtil (com.umeng.socialize.utils), which is not served:
// hands out the running app's Application context, found through the framework's ActivityThread.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    private ContextUtil() {
    }

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app != null) {
                    context = ((Context) app).getApplicationContext();
                }
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }
}
