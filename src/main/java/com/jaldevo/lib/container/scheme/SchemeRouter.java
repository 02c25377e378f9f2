/*
 * Turns a zqtrouter URI into an explicit activity launch inside the running application.
 * dealScheme copies the URI's query parameters into an Intent, and getClassFullName maps the
 * path's route name to a fully qualified activity class. The activity starts only if the package
 * manager resolves that class; otherwise a centered toast is shown.
 */
package com.jaldevo.lib.container.scheme;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;
import java.util.Set;

public class SchemeRouter {

    public static final String SCHEME = "zqtrouter";

    public static void dealScheme(String uriString) {
        Uri router = Uri.parse(uriString);
        String scheme = router.getScheme();
        // route name follows the leading slash, e.g. /organFramework
        String className = router.getPath();

        // Opaque URIs such as zqtrouter:organFramework have no readable path or query, so they are
        // ignored.
        if (router.isOpaque()) {
            return;
        }
        Set<String> keys = router.getQueryParameterNames();

        if (TextUtils.equals(SCHEME, scheme)) {
            Intent intent = new Intent();
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    // Each query parameter becomes a String extra; a repeated key keeps only its
                    // first value.
                    intent.putExtra(key, router.getQueryParameter(key));
                }
            }

            // The application context is not an Activity, so Android requires NEW_TASK to start an
            // activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (className.contains("TabViewController")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            intent.setClassName(BaseApplication.application, getClassFullName(TextUtils.isEmpty(className) ? "" : className.substring(1)));

            // Checking resolution first avoids ActivityNotFoundException when the route is unknown
            // or its class is absent.
            List<ResolveInfo> resList = BaseApplication.application.getPackageManager().queryIntentActivities(intent, 0);

            if (resList != null && resList.size() > 0) {
                BaseApplication.application.startActivity(intent);
            } else {
                ToastUtil.showCenterToast("找不到对应页面");
            }
        }
    }

    /**
     * Returns an empty string when no case matches; the three contact routes put the
     * CommonUtils.getString result in as a package segment.
     */
    private static String getClassFullName(String className) {
        String activityClass = "";
        switch (className) {
            case "organFramework":
                activityClass = "com.jaldevo.contact." + CommonUtils.getString(BaseApplication.application) + ".orgstructure.OrgMainActivity";
                break;
            case "organManager":
                activityClass = "com.jaldevo.contact." + CommonUtils.getString(BaseApplication.application) + ".main.OrgManageListActivity";
                break;
            case "assoCompany":
                activityClass = "com.jaldevo.contact." + CommonUtils.getString(BaseApplication.application) + ".main.RelatedBusinessActivity";
                break;
            case "TabViewController":
                String packageName = BaseApplication.application.getPackageName();
                // Listed government packages share one main activity and listed company packages
                // share another; any other package uses its own ui.main.UserMainActivity.
                if (packageName.startsWith("com.jaldevo.zqt.gov.baseapp")
                        || packageName.contains("com.jaldevo.zqt.gov.huanke")
                        || packageName.contains("com.jaldevo.zqt.gov.parkapp")
                        || packageName.contains("com.jaldevo.zqt.gov.xswghapp")
                        || packageName.contains("com.jaldevo.zqt.gov.jbnew")
                        || packageName.contains("com.jaldevo.zqt.gov.stoneapp")) {
                    activityClass = "com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity";
                } else if (packageName.startsWith("com.jaldevo.zqtcompany") || packageName.contains("com.jaldevo.zqtparkcompany")
                        || packageName.contains("com.jaldevo.zqt.company.jbnew") || packageName.contains("com.jaldevo.zhihuitaocicompany")) {
                    activityClass = "com.jaldevo.zqtcompany.ui.main.UserMainActivity";
                } else {
                    activityClass = packageName + ".ui.main.UserMainActivity";
                }
                break;
        }
        return activityClass;

    }
}
