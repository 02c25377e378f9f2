/*
 * Exposes navigation-bar, title-bar and page-jump controls to JavaScript running in the
 * container's web view. Each bridge method casts params to a JSONObject, reads optional keys with
 * defaults, and answers through the CompletionHandler with either the empty success object from
 * createJsonObject or an error object from createErrorJsonObject. View changes are posted with
 * runOnUiThread while the handler is usually completed straight away, so a success reply means the
 * change was queued, not that it was applied. State is not kept here: flags and callback names are
 * written into fields of the shared ContainerActivity. jumpVC routes a request to one of four
 * targets: an event-bus tab switch, a new H5 container, an Activity chosen by class name, or
 * SchemeRouter.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.event.UploadEvent;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.scheme.SchemeRouter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备导航jsApi类
 *
 */
public class DeviceNavigationJsApi extends JsApi {
    /**
     * Stores the activity in the inherited activity field. Every bridge method reads views and
     * flags from that field, so it must be non-null before any JavaScript call arrives.
     */
    public DeviceNavigationJsApi(ContainerActivity activity){
        this.activity = activity;
    }

    /**
     * 返回上一页面
     *
     * @param params：popVC为1时关闭当前页面
     * @param completionHandler 回调通知
     */
    @JavascriptInterface
    public void popVC(Object params, CompletionHandler completionHandler) throws JSONException {
        // This empty object is the success payload that is returned when nothing goes wrong.
        JsonObject jsonObject = createJsonObject();
        String param = "0";
        // params must be a JSONObject, as in every method here. A missing popVC key keeps the
        // default "0", which leaves the page open.
        if (((JSONObject) params).has("popVC")) {
            // getString turns a number into text, so both {"popVC":1} and {"popVC":"1"} give "1".
            param = ((JSONObject) params).getString("popVC");
        }
        // Only the exact text "1" closes the page. Values such as "true", "yes" or "01" leave it
        // open.
        final boolean flag = TextUtils.equals(param, "1");
        // finish() must run on the UI thread. The bridge call may arrive on another thread, so the
        // work is posted here.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if(flag) {
                    activity.finish();
                }
            }
        });
        // Completes at once, whatever the flag. The reply can therefore reach JavaScript before
        // the page has actually finished.
        completionHandler.complete(jsonObject);
    }

    /**
     * 隐藏与显示导航栏
     *
     * @param params：是否隐藏（1隐藏，0显示）
     * @param completionHandler 回调通知
     */
    @JavascriptInterface
    public void hiddenNAVI(Object params, CompletionHandler completionHandler) throws JSONException {
        // The success object is returned even when the navigation bar cannot be found.
        JsonObject jsonObject = createJsonObject();
        String param = "0";
        if (((JSONObject) params).has("hidden")) {
            param = ((JSONObject) params).getString("hidden");
        }
        // Starts from VISIBLE. Only "hidden":"1" (or the number 1, which getString turns into "1")
        // switches to GONE, so a missing key or any other value shows the bar.
        int temp = View.VISIBLE;
        if (TextUtils.equals(param, "1")) {
            temp = View.GONE;
        }
        // Changes the parent of the divider line, which is the container around it, rather than
        // the line itself. hiddenHX changes only the line. If the divider is null, nothing
        // changes, but the reply is still success.
        if(activity.common_single_line != null){
            final int flag = temp;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ((View) activity.common_single_line.getParent()).setVisibility(flag);
                }
            });
        }

        completionHandler.complete(jsonObject);
    }

    /**
     * 页面跳转(根据传递的参数进行区分跳转或者新开启webView)
     * @param params：需要跳转的页面或者参数
     * @param completionHandler 回调通知
     */
    @JavascriptInterface
    public void jumpVC(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        // When ISJumpTab is "yes", the whole params object is posted on the event bus and no other
        // key is read. JumpAndroidName is then not required.
        if (((JSONObject) params).has("ISJumpTab") && TextUtils.equals(((JSONObject) params).getString("ISJumpTab"), "yes")) {
            EventBusHelper.post(R.id.id_jump_home_tab, params);
            completionHandler.complete(jsonObject);
            return;
        }
        // This one Intent is shared by the class-name branches below. Each branch sets its own
        // component before the activity is resolved.
        Intent intent = new Intent();
        // If JumpAndroidName is missing, the request goes to the error reply at the bottom. Its
        // value is matched with contains, so any name holding one of the substrings below takes
        // that branch.
        if (((JSONObject) params).has("JumpAndroidName")) {
            String androidName = ((JSONObject) params).optString("JumpAndroidName");
            if (androidName.contains("ContainerH5V1Activity")) {//打开新webview进行加载（如h5应用）
                // Collects the four H5 settings (url, title, app, appId) that the anonymous
                // ContainerApp reads later.
                final Map map = new HashMap();
                if (((JSONObject) params).has("ParamsDic")) {
                    // optString returns the JSON text of a nested object too. So ParamsDic may be
                    // given as a JSON string or as an object, and both parse at the next line.
                    String paramsDic = ((JSONObject) params).optString("ParamsDic");
                    JSONObject nparams = new JSONObject(paramsDic);
                    // Only the keys url, title, app and appId are copied. Other keys in ParamsDic
                    // are ignored on this path.
                    Iterator<String> it = nparams.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        if (TextUtils.equals(key, "url")) {
                            map.put("url", nparams.optString(key));
                        }
                        if (TextUtils.equals("title", key)) {
                            map.put("title", nparams.optString(key));
                        }
                        if (TextUtils.equals("app", key)) {
                            map.put("app", nparams.optString(key));
                        }
                        if (TextUtils.equals("appId", key)) {
                            map.put("appId", nparams.optString(key));
                        }
                    }
                    // These defaults are filled only when ParamsDic exists. Without it, appId
                    // stays absent and getId returns null.
                    if (!map.containsKey("app")) {
                        map.put("app", "");
                    }
                    if (!map.containsKey("title")) {
                        map.put("title", "");
                    }
                    if (!map.containsKey("appId")) {
                        map.put("appId", "");
                    }
                }
                // url is defaulted outside the ParamsDic block, so getUrl never reads a null url.
                if (!map.containsKey("url")) {
                    map.put("url", "");
                }
                ContainerApp containerApp = new ContainerApp() {
                    @Override
                    public String getUrl() {
                        // The URL is rebuilt on every getUrl call. The isClickURL side effect
                        // below therefore repeats each time.
                        String url = (String) map.get("url");
                        if (!url.startsWith("http://") && !url.startsWith("https://")){
                            String app = "ZQT_Home";
                            if(map.containsKey("app") && !TextUtils.isEmpty((String) map.get("app"))){
                                app = (String) map.get("app");
                            }else if(!TextUtils.isEmpty(url) && url.startsWith("ZQT_")){
                                app = url;
                                url = "";
                            }
                            // For that package, when BRIDGE_TEST_2 is set, the bundle is loaded
                            // from that base instead of the downloaded files, and isClickURL is
                            // left untouched.
                            if(activity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp") && !TextUtils.isEmpty(H5UpdateHelper.BRIDGE_TEST_2)){
                                url = H5UpdateHelper.BRIDGE_TEST_2 + "/index.html" + url;
                            }else {
                                url = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + app + "/" + app + "/index.html" + url;
                                BaseConstants.isClickURL = true;
                            }
                        }
                        // Applies only to apps whose package has this prefix. The phone number is
                        // substituted only if the URL contains exactly "user_phone=${phone}" and a
                        // current user with a phone exists. Otherwise the placeholder stays in the
                        // URL.
                        if(BaseApplication.application.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp.zyswzfd")){
                            if(!StringUtils.isEmpty(url) && url.contains("user_phone=${phone}")){
                                if(CurrentUser.getCurrentUser() != null && CurrentUser.getCurrentUser().getUserDetails() != null){
                                    UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
                                    if(userDetails.getPhone() != null){
                                        // replace swaps every "${phone}" in the URL, not only the
                                        // one after user_phone=.
                                        url = url.replace("${phone}",userDetails.getPhone());
                                    }
                                }
                            }
                        }
                        return url;
                    }

                    @Override
                    public String getId() {
                        // Returns null when ParamsDic was missing, because appId is defaulted only
                        // inside that block.
                        return (String) map.get("appId");
                    }

                    @Override
                    public String getName() {
                        // A null or empty title becomes "", so the container always gets a string.
                        String title = (String) map.get("title");
                        if (TextUtils.isEmpty(title)) {
                            title = "";
                        }
                        return title;
                    }

                };
                // Works out the app name again for the upload event, using the same default.
                // Unlike getUrl, a url such as "ZQT_Demo" with no app still reports "ZQT_Home".
                String app = "ZQT_Home";
                if(map.containsKey("app") && !TextUtils.isEmpty((String) map.get("app"))){
                    app = (String) map.get("app");
                }
                UploadEvent.Companion.uploadEvent((String) map.get("url"),app);
                ContainerUtil.openPublicH5(activity, containerApp);
                completionHandler.complete(jsonObject);
                return;
            } else if (androidName.contains("AppActivity")) {
                String appActivityName = "";
                // The target AppActivity class depends on this app's package. Package families
                // that share the base app's screen are sent to its class name.
                if (activity.getPackageName().startsWith("com.jaldevo.zqt.gov.baseapp") ||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.parkapp")||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.xswghapp") ||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.huanke")||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.jbnew")||
                        activity.getPackageName().contains("com.jaldevo.zqt.gov.stoneapp")) {

                    appActivityName = "com.jaldevo.zqt.gov.baseapp.ui.app.AppActivity";
                } else if (activity.getPackageName().startsWith("com.jaldevo.zqt.gov.jiangsu")) {

                    appActivityName = "com.jaldevo.zqt.gov.jiangsu.ui.app.AppActivity";
                } else if (androidName.contains("com.jaldevo.zqtcompany.yx")) {

                    appActivityName = "com.jaldevo.zqtcompany.ui.app.AppActivity";
                } else if (activity.getPackageName().startsWith("com.jaldevo.zqtcompany")||
                        activity.getPackageName().contains("com.jaldevo.zqtparkcompany") ||
                        activity.getPackageName().contains("com.jaldevo.zqt.company.jbnew")||
                        activity.getPackageName().contains("com.jaldevo.zhihuitaocicompany")) {

                    // For these company packages, the jump becomes a router switch to tab 2. No
                    // Activity is started, and success is returned.
                    SchemeRouter.dealScheme("zqtrouter://router:80/TabViewController?JumpTabNum=2");
                    completionHandler.complete(jsonObject);
                    return;
                } else {
                    // Fallback: the AppActivity class under this app's own package, e.g.
                    // "<package>.ui.app.AppActivity".
                    appActivityName = activity.getPackageName() + ".ui.app.AppActivity";
                }
                // setClassName with a Context builds a component inside this app's own package,
                // using the given class name.
                intent.setClassName(activity, appActivityName);

                // Resolving first means a class that does not exist produces a toast and an error
                // reply instead of an ActivityNotFoundException. This branch returns before
                // ParamsDic is copied, so AppActivity gets no extras.
                List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (apps == null || apps.size() <= 0) {
                    ToastUtil.showCenterToast("找不到对应页面");
                    completionHandler.complete(createErrorJsonObject("找不到对应页面"));
                    return;
                }

                activity.startActivity(intent);
                completionHandler.complete(jsonObject);
                return;
            } else if (androidName.contains("PerSetting")) {
                LogUtils.e("@@@@" + activity.getPackageName());

                // For packages outside the two prefixes below, the name stays "". That empty class
                // cannot resolve, so the call ends in the not-found error.
                String perAcivityName ="";
                if (activity.getPackageName().startsWith("com.jaldevo.zqtcompany")||
                        activity.getPackageName().startsWith("com.jaldevo.zqtparkcompany")) {
                    // The stored flag "1" selects the company-info screen. Any other value selects
                    // the personal-info screen.
                    String isMasterAdmin = AppSPManager.getValue(String.class, "IS_MASTER_ADMIN");
                    if(isMasterAdmin.equals("1")){
                        perAcivityName = "com.jaldevo.zqtcompany.ui.setting.cominfo.CompanyInfoActivity";
                    }else {
                        perAcivityName = "com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoActivity";
                    }
                }

                intent.setClassName(activity, perAcivityName);
                final List<ResolveInfo> activityTabs = activity.getPackageManager().queryIntentActivities(intent, 0);
                if (activityTabs == null || activityTabs.size() <= 0) {
                    ToastUtil.showCenterToast("找不到对应页面");
                    completionHandler.complete(createErrorJsonObject("找不到对应页面"));
                    return;
                }

                // With backReload "true", the screen is started for a result with request code
                // 9911, so the container receives onActivityResult when the user comes back.
                if(((JSONObject) params).has("backReload") && TextUtils.equals(((JSONObject) params).getString("backReload"), "true")) {
                    activity.startActivityForResult(intent, 9911);
                } else {
                    activity.startActivity(intent);
                }
                completionHandler.complete(jsonObject);
                return;
            } else {
                // Exact match only. This short name is mapped to a fixed contact-screen class,
                // resolved, and started without any ParamsDic extras.
                if(androidName.equals("GovernContactActivity")){
                    intent.setClassName(activity,"com.jaldevo.contact.gov.company.GovernContactActivity");
                    final List<ResolveInfo> activityTabs = activity.getPackageManager().queryIntentActivities(intent, 0);
                    if (activityTabs == null || activityTabs.size() <= 0) {
                        ToastUtil.showCenterToast("找不到对应页面");
                        completionHandler.complete(createErrorJsonObject("找不到对应页面"));
                        return;
                    }
                    activity.startActivity(intent);
                    completionHandler.complete(jsonObject);
                    return;
                } else {
                    // Any other name is used as a full class name inside this app, e.g.
                    // "com.example.ui.FooActivity". The shared checks below decide whether it
                    // exists.
                    intent.setClassName(activity, androidName);
                }
            }
            //传递参数二次跳转
            if (((JSONObject) params).has("ParamsDic")) {
                String androidExtraParams = ((JSONObject) params).getString("ParamsDic");

                JSONObject aeParams = new JSONObject(androidExtraParams);
                Iterator<String> it = aeParams.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    intent.putExtra(key, aeParams.getString(key));
                }
            }
            // OpenRouter names are not started as Activities. The url extra, taken from ParamsDic
            // above, must start with "zqtrouter" and is passed to SchemeRouter; otherwise a toast
            // and an error are returned.
            if(androidName.contains("OpenRouter")) {
                String url = intent.getStringExtra("url");
                if(!TextUtils.isEmpty(url) && url.startsWith("zqtrouter")) {
                    SchemeRouter.dealScheme(url);
                    completionHandler.complete(jsonObject);
                } else {
                    ToastUtil.showCenterToast("请配置正确的路径");
                    completionHandler.complete(createErrorJsonObject("请配置正确的路径"));
                }
                return;
            }

            // Final check for the class-name path. The Activity starts only if the package manager
            // finds a match.
            final List<ResolveInfo> activityTabs = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (activityTabs == null || activityTabs.size() <= 0) {
                ToastUtil.showCenterToast("找不到对应页面");
                completionHandler.complete(createErrorJsonObject("找不到对应页面"));
                return;
            }
            activity.startActivity(intent);
            completionHandler.complete(jsonObject);
        } else {
            completionHandler.complete(createErrorJsonObject("缺少JumpAndroidName参数"));
        }
    }

    /**
     * 关闭按钮设置
     * @param params
     * @param completionHandler 回调通知
     * @throws JSONException
     */
    @JavascriptInterface
    public void closeButton(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();

        // optBoolean accepts both true and the text "true". A missing key means false, which shows
        // the button.
        final boolean hidden = ((JSONObject) params).optBoolean("hidden");
        // A missing icon gives "". That empty value triggers the tint logic below.
        final String icon = ((JSONObject) params).optString("icon");

        // Without a close view, nothing can change, and success is returned.
        if(activity.ivClose == null){
            completionHandler.complete(jsonObject);
            return;
        }
        // Always posted first. It sets visibility and loads the icon, falling back to the default
        // close image when icon is empty.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.ivClose.setVisibility(hidden ? View.GONE : View.VISIBLE);
                CommonUtils.setImageByUrl(activity, activity.ivClose, icon, R.mipmap.ic_close_black);
            }
        });

        // Only the default image is tinted. A custom icon keeps its own colours.
        if (TextUtils.isEmpty(icon)) {
            if (((JSONObject) params).has("defaultIconColor")) {
                final String color = ((JSONObject) params).getString("defaultIconColor");
                // Only the leading '#' is checked here. A value that fails to parse, such as
                // "#zz", is caught inside the runnable, and the reply is still success.
                if (!color.startsWith("#")) {
                    // The visibility and image change queued above still runs, even though an
                    // error is returned.
                    completionHandler.complete(createErrorJsonObject("颜色必须为16进制格式"));
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        try {
                            // DrawableCompat.wrap gives a drawable that can take a tint. Setting
                            // it back on the view makes the tinted copy visible.
                            Drawable drawable = DrawableCompat.wrap(activity.ivClose.getDrawable());
                            drawable.setTint(Color.parseColor(color));
                            activity.ivClose.setImageDrawable(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        try {
                            Drawable drawable = DrawableCompat.wrap(activity.ivClose.getDrawable());
                            // With no defaultIconColor, the activity's own closeColor is applied.
                            // This keeps the default icon matched to the container's theme.
                            drawable.setTint(activity.closeColor);
                            activity.ivClose.setImageDrawable(drawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        completionHandler.complete(jsonObject);
    }

    /**
     * 监听左上角返回按钮
     * @param params
     * @param completionHandler 回调通知
     * @throws JSONException
     */
    @JavascriptInterface
    public void bindBackBtn(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();

        String callback = "";
        Boolean have = false;

        // A callback is bound only if the key is present and its text is non-empty.
        // {"callback":""} ends in the same error as a missing key.
        if (((JSONObject) params).has("callback")) {
            have = true;
            callback = ((JSONObject) params).getString("callback");
            if (callback.isEmpty()) {
                have = false;
            }
        }

        if (have) {
            // Both fields must be set together. The flag turns the handling on, and callbackName
            // says which JavaScript function to call.
            activity.isBindBackBtn = true;
            activity.callbackName = callback;
            completionHandler.complete(jsonObject);
        } else {
            completionHandler.complete(createErrorJsonObject("缺少callback参数"));
        }
    }

    /**
     * 取消监听返回按钮
     * @param params
     * @param completionHandler 回调通知
     * @throws JSONException
     */
    @JavascriptInterface
    public void unbindBackBtn(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();

        // Clears only the flag. callbackName keeps its old value until the next bindBackBtn
        // replaces it.
        activity.isBindBackBtn = false;
        completionHandler.complete(jsonObject);
    }

    /**
     * 设置右上角菜单
     * @param params
     * @param completionHandler 回调通知
     * @throws JSONException
     */
    @JavascriptInterface
    public void setMenu(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        // menus is required. Without it an error is returned and the existing menu is left as it
        // was.
        if (((JSONObject) params).has("menus")) {
            // Without a right-hand image view, nothing is stored, not even the menu callbacks, and
            // the reply is success.
            if(activity.rightImageView == null){
                completionHandler.complete(jsonObject);
                return;
            }
            // Both options count only when the value is exactly "yes". The results are stored on
            // the activity for later use.
            boolean isPullMenu = TextUtils.equals(((JSONObject)params).optString("ISPullMenu"),"yes");
            boolean isCancelSonIcon = TextUtils.equals(((JSONObject)params).optString("ISCancelSonIcon"),"yes");
            activity.isCancelSonIcon = isCancelSonIcon;
            activity.isOneMenu = isPullMenu;


            String parentIcon = ((JSONObject) params).optString("parentIcon");

            JSONArray jsonArray = ((JSONObject) params).getJSONArray("menus");

            ArrayList<JSONObject> listMenu = new ArrayList<>();
            // Keeps only items that have a non-empty callback. Items without a callback key are
            // dropped without an error, so the list can end up empty.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                if (item.has("callback")) {
                    if(StringUtils.isEmpty(String.valueOf(item.getString("callback")))){
                        continue;
                    }
                    listMenu.add(item);
                }

            }

            // The two branches below run the same steps. ISPullMenu has its effect only through
            // activity.isOneMenu, which was set above.
            if(isPullMenu){
                // parentIcon, when given, takes precedence over any icon on the items.
                if (!TextUtils.isEmpty(parentIcon)) {
                    sendImage(parentIcon);
                } else {
                    // With exactly one menu item, its own icon is shown. icon is read after
                    // androidIcon, so {"androidIcon":"a.png","icon":"b.png"} shows "b.png".
                    if (listMenu.size() == 1) {
                        JSONObject object = listMenu.get(0);
                        if (object.has("icon") || object.has("androidIcon")) {
                            String url = "";
                            if (object.has("androidIcon")) {
                                url = object.getString("androidIcon");
                            }
                            if (object.has("icon")) {
                                url = object.getString("icon");
                            }
                            if (!StringUtils.isEmpty(url)) {
                                sendImage(url);
                            }
                        } else {
                            // An item with neither icon key returns an error before
                            // rightCallbackNames is replaced. The previous menu callbacks stay in
                            // place.
                            completionHandler.complete(createErrorJsonObject("缺少icon参数"));
                            return;
                        }
                    } else {
                        // With zero or two or more items, the generic "more" image is shown.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                activity.rightImageView.setImageResource(BaseConstants.IC_RIGHT_MORE);
                                activity.rightImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                // Replaces any earlier menu list as a whole. The list is not merged with the old
                // one.
                activity.rightCallbackNames = listMenu;
                completionHandler.complete(jsonObject);
            }else {
                // Same icon choice as in the branch above: parentIcon first, then the icon of a
                // single item, then the "more" image.
                if (!TextUtils.isEmpty(parentIcon)) {
                    sendImage(parentIcon);
                } else {
                    if (listMenu.size() == 1) {
                        JSONObject object = listMenu.get(0);
                        if (object.has("icon") || object.has("androidIcon")) {
                            String url = "";
                            if (object.has("androidIcon")) {
                                url = object.getString("androidIcon");
                            }
                            if (object.has("icon")) {
                                url = object.getString("icon");
                            }
                            if (!StringUtils.isEmpty(url)) {
                                sendImage(url);
                            }
                        } else {
                            completionHandler.complete(createErrorJsonObject("缺少icon参数"));
                            return;
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                activity.rightImageView.setImageResource(BaseConstants.IC_RIGHT_MORE);
                                activity.rightImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                // As in the other branch, the filtered list replaces the activity's previous menu
                // callbacks.
                activity.rightCallbackNames = listMenu;
                completionHandler.complete(jsonObject);
            }
        } else {
            completionHandler.complete(createErrorJsonObject("缺少menus参数"));
        }
    }
    /**
     * Shows an image in the right-hand view. The address may be a data URI or an ordinary URL, and
     * an empty address leaves the view as it is.
     */
    public void sendImage(final String imgAddress){
        if(!StringUtils.isEmpty(imgAddress)){
            // Treated as a data URI when it contains "base64" and has text after a comma, e.g.
            // "data:image/png;base64,<payload>". Only the piece between the first and second comma
            // is decoded.
            if(imgAddress.contains("base64")&& imgAddress.contains(",") && imgAddress.split(",").length > 1){
                Bitmap bitmap = null;
                try {
                    byte[] bytes = Base64.decode(imgAddress.split(",")[1], Base64.DEFAULT);
                    // If decoding fails, bitmap stays null. setImageBitmap(null) then clears the
                    // view, but the view is still made visible.
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }catch (Exception e){
                    e.printStackTrace();
                }
                final Bitmap finalBitmap = bitmap;
                // The worker thread only posts back to the UI thread. All view changes happen
                // there.
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                activity.rightImageView.setImageBitmap(finalBitmap);
                                activity.rightImageView.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }).start();
            }else {
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                // Skips loading when the activity is already destroyed, because
                                // Glide.with cannot be given a destroyed activity.
                                if(!activity.isDestroyed()) {
                                    // The URL is wrapped with an empty header set. The "more"
                                    // image is used both while the image loads and if it fails.
                                    GlideUrl url = new GlideUrl(imgAddress, new LazyHeaders.Builder().build());
                                    RequestOptions requestOptions = new RequestOptions();
                                    requestOptions.error(R.mipmap.ic_right_more_black);
                                    requestOptions.placeholder(R.mipmap.ic_right_more_black);
                                    Glide.with(activity).load(url).apply(requestOptions).into(activity.rightImageView);
                                    activity.rightImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * 删除添加号按钮
     * @param params
     * @param completionHandler 回调通知
     * @throws JSONException
     */
    @JavascriptInterface
    public void removeMenu(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        if(activity.rightImageView == null){
            completionHandler.complete(jsonObject);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Clears the image but leaves the view VISIBLE. rightCallbackNames is not touched,
                // so the old menu callbacks remain.
                activity.rightImageView.setImageDrawable(null);
                activity.rightImageView.setVisibility(View.VISIBLE);
            }
        });
        completionHandler.complete(jsonObject);
    }

    /**
     * 设置页面标题
     * @param params（title：标题名称；color:标题颜色）
     * @param completionHandler 回调通知
     * @throws JSONException
     */
    @JavascriptInterface
    public void setTitle(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        // title is required. Without it an error is returned and no change is made.
        if (((JSONObject) params).has("title")) {
            // Without a title view, success is returned and the title text is ignored.
            if(((ContainerActivity)activity).toolbarTitleTextView == null){
                completionHandler.complete(jsonObject);
                return;
            }
            final String title = ((JSONObject) params).getString("title");

            String color = "";
            if (((JSONObject) params).has("color")) {
                 color = ((JSONObject) params).getString("color");
                 // Only a '#' anywhere in the value is checked. Parse errors are caught inside the
                 // runnable, and in that case the title text is still set, just without the
                 // colour.
                 if (!color.contains("#")){
                     completionHandler.complete(createErrorJsonObject("颜色必须为16进制格式"));
                     return;
                 }
            }
            // Stays 0 when the key is missing or the text is not a number. A value of 0 or less
            // keeps the current size, while "18" sets 18sp.
            float fontSize = 0;
            if (((JSONObject) params).has("fontSize")) {
                String fontSizeTemp = ((JSONObject)params).getString("fontSize");
                try {
                    fontSize = Float.valueOf(fontSizeTemp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            final String finalColor = color;
            final float finalFontSize = fontSize;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ((ContainerActivity)activity).toolbarTitleTextView.setText(title);
                    if(!StringUtils.isEmpty(finalColor)) {
                        try {
                            ((ContainerActivity)activity).toolbarTitleTextView.setTextColor(Color.parseColor(finalColor));
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    if(finalFontSize > 0){
                        ((ContainerActivity)activity).toolbarTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,finalFontSize);
                    }
                }
            });
            completionHandler.complete(jsonObject);
        } else {
            completionHandler.complete(createErrorJsonObject("缺少title参数"));
        }
    }

    /**
     * 修改标题栏背景颜色
     * @param params
     * @param completionHandler 回调通知
     * @throws JSONException
     */
    @JavascriptInterface
    public void setBgColor(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        // Without a toolbar, success is returned even if the color key is missing.
        if(((ContainerActivity)activity).toolbar == null){
            completionHandler.complete(jsonObject);
            return;
        }
        if (((JSONObject) params).has("color")) {
            final String color = ((JSONObject) params).getString("color");
            // As in setTitle, only a contained '#' is checked. A value such as "#12" passes this
            // check, fails to parse, and is caught in the runnable.
            if (!color.contains("#")){
                completionHandler.complete(createErrorJsonObject("颜色必须为16进制格式"));
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        ((ContainerActivity)activity).toolbar.setBackgroundColor(Color.parseColor(color));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            });
            completionHandler.complete(jsonObject);
        } else {
            completionHandler.complete(createErrorJsonObject("缺少color参数"));
        }
    }

    /**
     * 修改状态栏颜色
     * @param params
     * @param completionHandler 回调通知
     * @throws JSONException
     */
    @JavascriptInterface
    public void status(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        // Without a toolbar, the status bar is set to white straight away on the calling thread,
        // and any color passed in is ignored.
        if(((ContainerActivity)activity).toolbar == null){
            Eyes.setStatusBarColor(activity,activity.getResources().getColor(R.color.white));
            completionHandler.complete(jsonObject);
            return;
        }
        if (((JSONObject) params).has("color")) {
            final String color = ((JSONObject) params).getString("color");
            if (!color.contains("#")){
                completionHandler.complete(createErrorJsonObject("颜色必须为16进制格式"));
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    View statusBarView = CommonUtils.getStatusBarView(activity);
                    if(statusBarView != null){
                        // A value starting with "#00" makes the status bar translucent instead of
                        // painting it. This matches a fully transparent #AARRGGBB colour such as
                        // "#00FFFFFF", but it also matches the six-digit colour "#0011FF".
                        if(!StringUtils.isEmpty(color) && (color.startsWith("#00"))){
                            Eyes.translucentStatusBar(activity, true);
                        }else {
                            try {
                                statusBarView.setBackgroundColor(Color.parseColor(color));
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        // When the status-bar view cannot be found, it falls back to white, the
                        // same as when there is no toolbar.
                        Eyes.setStatusBarColor(activity,activity.getResources().getColor(R.color.white));
                    }
                }
            });
            completionHandler.complete(jsonObject);
        } else {
            completionHandler.complete(createErrorJsonObject("缺少color参数"));
        }
    }

    /**
     * 修改返回按钮颜色
     * @param params
     * @param completionHandler 回调通知
     * @throws JSONException
     */
    @JavascriptInterface
    public void setBackColor(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        if(((ContainerActivity)activity).toolbar == null){
            completionHandler.complete(jsonObject);
            return;
        }
        if (((JSONObject) params).has("color")) {
            final String color = ((JSONObject) params).getString("color");
            // Here the colour must start with '#'. setTitle and setBgColor only require it to
            // contain one.
            if (!color.startsWith("#")) {
                completionHandler.complete(createErrorJsonObject("颜色必须为16进制格式"));
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    // While isClickBack is set, the navigation icon is left as it is and the tint
                    // is skipped.
                    if(activity.isClickBack){
                        return;
                    }

                    try {
                        // Tints a wrapped copy of the navigation icon and sets it back. A null
                        // icon or a bad colour is caught, and the icon stays unchanged.
                        Drawable drawable = DrawableCompat.wrap(((ContainerActivity)activity).toolbar.getNavigationIcon());
                        drawable.setTint(Color.parseColor(color));
                        ((ContainerActivity)activity).toolbar.setNavigationIcon(drawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            completionHandler.complete(jsonObject);
        } else {
            // With no color, the activity's default backColor is applied again.
            activity.runOnUiThread(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    if(activity.isClickBack){
                        return;
                    }
                    try {
                        Drawable drawable = DrawableCompat.wrap(((ContainerActivity)activity).toolbar.getNavigationIcon());
                        drawable.setTint(activity.backColor);
                        ((ContainerActivity)activity).toolbar.setNavigationIcon(drawable);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // This path completes with an error object carrying an empty message, even though the
            // default tint is applied.
            completionHandler.complete(createErrorJsonObject(""));
        }
    }

    /**
     * 修改右侧文字按钮
     * @param params
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void setRightWZ(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        if(activity.tvRight == null){
            completionHandler.complete(jsonObject);
            return;
        }
        // All parsing happens inside the runnable, so errors there come after success has been
        // returned. Settings made before the failing line keep their values: a fontSize of "abc"
        // applies the colour but leaves the callback and title unchanged.
        final JSONObject args = ((JSONObject)params);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A missing color uses the default text colour resource. A bad string throws
                    // IllegalArgumentException, which the catch below handles.
                    int color = args.has("color") ? Color.parseColor(args.getString("color")) : activity.getResources().getColor(R.color.colorBlackText);
                    activity.tvRight.setTextColor(color);
                    // The default is 16sp. Float.valueOf throws NumberFormatException, an
                    // IllegalArgumentException, for non-numeric text.
                    float fontSize = args.has("fontSize") ? Float.valueOf(args.getString("fontSize")) : 16;
                    activity.tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
                    // A missing callback clears callbackNameRight to "".
                    activity.callbackNameRight = args.has("callback") ? args.getString("callback") : "";
                    // getInt accepts "3" as well as 3. A value of 0 or less hides the badge.
                    int redNum = args.has("redNum") ?args.getInt("redNum") : 0;
                    activity.tvNum.setVisibility(redNum > 0 ? View.VISIBLE : View.GONE);
                    // The badge is capped as text. For example, 120 shows "99+" and 5 shows "5".
                    activity.tvNum.setText(redNum > 99 ? "99+" : redNum + "");
                    // When the badge shows, two spaces are added after the title, e.g. "Done"
                    // becomes "Done  ". A missing title leaves the text empty but still makes the
                    // view visible.
                    activity.tvRight.setText(args.has("title") ? args.getString("title")+(redNum > 0 ? "  " : "") : "");
                    activity.tvRight.setVisibility(View.VISIBLE);
                } catch (JSONException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        completionHandler.complete(jsonObject);
    }
    /**
     * 删除右侧文字按钮
     * @param params
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void removeRightWz(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        if(activity.tvRight == null){
            completionHandler.complete(jsonObject);
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Clears the callback name together with the text and the badge, so a hidden
                // button keeps no callback.
                activity.callbackNameRight = "";
                activity.tvNum.setText("");
                activity.tvNum.setVisibility(View.GONE);
                activity.tvRight.setText("");
                activity.tvRight.setVisibility(View.GONE);
            }
        });
        completionHandler.complete(jsonObject);
    }

    /**
     * 隐藏导航栏与内容的分割线
     * @param params
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void hiddenHX(Object params, CompletionHandler completionHandler) throws JSONException {
        JsonObject jsonObject = createJsonObject();
        // Same "1"-means-hidden rule as hiddenNAVI, but only the divider line is changed, not its
        // parent.
        if(activity.common_single_line == null){
            completionHandler.complete(jsonObject);
            return;
        }
        String param = "0";
        if (((JSONObject) params).has("hidden")) {
            param = ((JSONObject) params).getString("hidden");
        }
        int temp = View.VISIBLE;
        if (TextUtils.equals(param, "1")) {
            temp = View.GONE;
        }
        final int result = temp;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.common_single_line.setVisibility(result);
            }
        });

        completionHandler.complete(jsonObject);
    }

    /**
     * 跳转地图导航apk
     * @param params
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void openMap(Object params,CompletionHandler completionHandler) throws JSONException {
        Log.i("WebView", "OpenMap");
        // This result is not used. The reply at the end builds a new object.
        createJsonObject();
        // A missing dlat or dlon defaults to 0. getDouble also accepts numeric text such as
        // "31.2".
        final double dlat = ((JSONObject)params).has("dlat") ? ((JSONObject)params).getDouble("dlat") : 0;
        final double dlon = ((JSONObject)params).has("dlon") ? ((JSONObject)params).getDouble("dlon") : 0;
        // The destination name is URI-encoded, so spaces and non-ASCII text survive inside the
        // query string built below.
        final String dname = ((JSONObject)params).has("dname") ? Uri.encode(((JSONObject)params).getString("dname")) : "";

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks that the map package is installed before aiming an Intent at it.
                // Otherwise it shows a dialog that links to the app's download page.
                if(checkMapAppsIsExist(activity, "com.autonavi.minimap")){
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setPackage("com.autonavi.minimap");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // Coordinates are added with Java's double formatting, so 31.2 becomes "31.2"
                    // and a default of 0 becomes "0.0".
                    Uri uri = Uri.parse("androidamap://route?sourceApplication="+
                            activity.getString(R.string.app_name)+"&sname=我的位置&dlat="+dlat+"&dlon="+dlon+"&dname="+dname+"&dev=0&m=0&t=1");
                    intent.setData(uri);
                    ActivityUtils.startActivity(intent);
                }else {
                    // This dialog cannot be cancelled by tapping outside it. Only "取消" or "下载"
                    // closes it, and "下载" opens the download page in a browser Intent.
                    new PanterDialog(activity)
                            .setMessage("您还未安装高德地图！下载高德地图？")
                            .setNegative("取消")
                            .setPositive("下载", new OnDialogClickListener() {
                                @Override
                                public void onDialogButtonClicked(PanterDialog dialog) {
                                    ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://www.autonavi.com/")));
                                    dialog.dismiss();
                                }
                            })
                            .withAnimation(Animation.SLIDE)
                            .isCancelable(false)
                            .show();
                }
            }
        });
        // Completes immediately, before the user has chosen anything in the map app or the dialog.
        completionHandler.complete(createJsonObject());
    }
    /**
     * Same map launch as the version with a handler, but for callers that pass only params. No
     * reply is sent.
     */
    @JavascriptInterface
    public void openMap(Object params) throws JSONException {
        Log.i("WebView", "OpenMap");
        // As above, this object is created and then not used.
        createJsonObject();
        final double dlat = ((JSONObject)params).has("dlat") ? ((JSONObject)params).getDouble("dlat") : 0;
        final double dlon = ((JSONObject)params).has("dlon") ? ((JSONObject)params).getDouble("dlon") : 0;
        final String dname = ((JSONObject)params).has("dname") ? Uri.encode(((JSONObject)params).getString("dname")) : "";

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same install check and route Intent as the handler version. The two bodies must
                // be kept in step.
                if(checkMapAppsIsExist(activity, "com.autonavi.minimap")){
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    intent.setPackage("com.autonavi.minimap");
                    intent.addCategory("android.intent.category.DEFAULT");
                    Uri uri = Uri.parse("androidamap://route?sourceApplication="+
                            activity.getString(R.string.app_name)+"&sname=我的位置&dlat="+dlat+"&dlon="+dlon+"&dname="+dname+"&dev=0&m=0&t=1");
                    intent.setData(uri);
                    ActivityUtils.startActivity(intent);
                }else {
                    new PanterDialog(activity)
                        .setMessage("您还未安装高德地图！下载高德地图？")
                        .setNegative("取消")
                        .setPositive("下载", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://www.autonavi.com/")));
                                dialog.dismiss();
                            }
                        })
                        .withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
                }
            }
        });
    }

    /**
     * 检查高德地图apk安装情况
     * @param context
     * @param packageName 高德地图packageName
     * @return
     */
    public boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo;
        try {

            // getPackageInfo throws when the package is not installed. The catch turns that into a
            // null result, which gives false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

        } catch (Exception e) {

            e.printStackTrace();
            packageInfo = null;

        }

        // Returns true only when a PackageInfo was found. Any exception during the lookup counts
        // as not installed.
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
