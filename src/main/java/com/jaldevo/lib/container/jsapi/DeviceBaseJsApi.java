/*
 * Exposes device, app and user details to JavaScript in the container's WebView through
 * @JavascriptInterface methods that read build properties, screen metrics, shared preferences and
 * the CurrentUser singleton. Methods that take only params return JSON text at once, while methods
 * that take a CompletionHandler report through complete. code, encode and jsUrl send asynchronous
 * GET requests with OkHttp and finish from its callbacks, and code chains an encode request into a
 * decode request that needs the first response's data field. code and encode pick the government
 * or company auth host from the package name or the stored currentSelectAPP value. Failures can
 * show a centred toast, posted to the UI thread, and complete with an error object from the
 * inherited helpers.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.AppUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.progress.ProgressHelper;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.file.SSLSocketClient;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBaseJsApi extends JsApi {

    /**
     * Stores the activity in the inherited field; later methods use it for screen metrics, the
     * package name, starting activities and posting to the UI thread.
     */
    public DeviceBaseJsApi(ContainerActivity act) {
        this.activity = act;
    }

    /**
     * params is ignored; the reply holds the app's version name and app name as read by AppUtils,
     * returned as JSON text.
     */
    @JavascriptInterface
    public String version(Object params) {
        JsonObject jsonObject = this.createJsonObject();
        jsonObject.addProperty("version", AppUtils.getAppVersionName());
        jsonObject.addProperty("name", AppUtils.getAppName());
        Log.i("device.base.version",jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * 获取系统信息
     */
    @JavascriptInterface
    public String getSystemInfo(Object params) {
        // Width and height are the real display size from CommonUtils, and platform is the fixed
        // string Android, so the same keys appear in every reply.
        JsonObject jsonObject = this.createJsonObject();
        // 手机品牌
        jsonObject.addProperty("brand", Build.BRAND);
        // 手机型号
        jsonObject.addProperty("model", Build.MODEL);
        // 屏幕宽度
        jsonObject.addProperty("screenWidth", CommonUtils.getScreenRealSize(activity).x);
        // 屏幕高度
        jsonObject.addProperty("screenHeight", CommonUtils.getScreenRealSize(activity).y);
        // 状态栏高度
        jsonObject.addProperty("statusBarHeight", CommonUtils.getStatusBarHeight());
        // 导航栏高度
        jsonObject.addProperty("navigationBarHeight", CommonUtils.getNavigationBarHeight(activity));
        jsonObject.addProperty("platform", "Android");
        Log.i("device.base.systeminfo",jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * 获取系统信息(异步)
     *
     * @param handler 回调函数
     */
    @JavascriptInterface
    public void getSystemInfo(Object params, CompletionHandler handler) {
        // Builds the same fields as the synchronous getSystemInfo; only the way the result is
        // delivered differs.
        JsonObject jsonObject = this.createJsonObject();
        // 手机品牌
        jsonObject.addProperty("brand", Build.BRAND);
        // 手机型号
        jsonObject.addProperty("model", Build.MODEL);
        jsonObject.addProperty("screenWidth", CommonUtils.getScreenRealSize(activity).x);
        // 屏幕高度
        jsonObject.addProperty("screenHeight", CommonUtils.getScreenRealSize(activity).y);
        // 状态栏高度
        jsonObject.addProperty("statusBarHeight", CommonUtils.getStatusBarHeight());
        // 导航栏高度
        jsonObject.addProperty("navigationBarHeight", CommonUtils.getNavigationBarHeight(activity));
        jsonObject.addProperty("platform", "Android");
        Log.i("device.base.systeminfo",jsonObject.toString());
        // The JsonObject itself goes to the handler rather than its string form.
        handler.complete(jsonObject);
    }

    /**
     * 获取设备类型
     */
    @JavascriptInterface
    public String devicetype(Object params) {
        // params is ignored; the reply is always the constant type android.
        JsonObject jsonObject = this.createJsonObject();
        jsonObject.addProperty("type", "android");
        return jsonObject.toString();
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void loginAccount(Object params, CompletionHandler handler) {
        // The user counts as logged out when the user details are null or their userId is null or
        // empty.
        if (CurrentUser.getCurrentUser().getUserDetails() == null || TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("code","0");
            jsonObject.addProperty("msg","调用登录页");
            Intent intent = new Intent();
            // The login screen is resolved by class name inside the host app's own package, e.g.
            // package com.example.app gives com.example.app.ui.login.UserLoginActivity, so an app
            // without that class cannot start it.
            intent.setClassName(activity,activity.getPackageName() + ".ui.login.UserLoginActivity");
            activity.startActivity(intent);
            // Completes right after startActivity with code 0, so this reply only says the login
            // page was opened, not that login succeeded.
            handler.complete(jsonObject);
            return;
        }
        // Code 1 means a non-empty userId already exists; no screen is opened.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code","1");
        jsonObject.addProperty("msg","用户已登录");
        handler.complete(jsonObject);
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public void user(Object params, CompletionHandler handler) {
        JsonObject jsonObject = this.createJsonObject();
        CurrentUser currentUser = CurrentUser.getCurrentUser();
        // Only a null CurrentUser becomes an error reply; the lines below read getUserDetails and
        // getGov directly.
        if (currentUser == null) {
            handler.complete(this.createErrorJsonObject("获取用户失败"));
            return;
        }
        // auditId and auditStatus come from the shared-preference store, not from CurrentUser, so
        // they hold whatever was last saved under those keys.
        String auditId = AppSPManager.getValue(String.class, "auditId");
        String auditStatus = AppSPManager.getValue(String.class, CurrentUser.AUDIT_STATUS);


        JsonObject userObj = new JsonObject();
        userObj.addProperty("userId", currentUser.getUserDetails().getUserId());
        userObj.addProperty("baseId", currentUser.getUserDetails().getBaseId());
        userObj.addProperty("token", currentUser.getUserDetails().getToken());
        userObj.addProperty("auditId", auditId);
        userObj.addProperty("auditStatus", auditStatus);
        userObj.addProperty("phone", currentUser.getUserDetails().getPhone());
        userObj.addProperty("companyId", currentUser.getUserDetails().getCompanyId());
        userObj.addProperty("companyName", currentUser.getUserDetails().getCompanyName());
        userObj.addProperty("labelid", currentUser.getGov().getLabelId());
        userObj.addProperty("govName", currentUser.getGov().getName());
        userObj.addProperty("isAdmin", currentUser.getUserDetails().getIsAdmin());
        userObj.addProperty("isMasterAdmin", currentUser.getUserDetails().getIsMasterAdmin());
        // A missing insId is sent as an empty string so the key is present in every reply.
        if (currentUser.getUserDetails().getInsId() != null) {
            userObj.addProperty("insId", currentUser.getUserDetails().getInsId());
        } else {
            userObj.addProperty("insId", "");
        }
        // unitType is 1 or 2: a package containing bridgeapp decides by the app code, e.g. an
        // APP_CODE containing zfd gives 1; any other package gives 1 only when its name contains
        // gov, e.g. com.example.company gives 2.
        if (activity.getPackageName().contains("bridgeapp")) {
            // appCode为政法端时，unitType为1
            userObj.addProperty("unitType", CommonConstants.APP_CODE.contains("zfd") ? "1" : "2");
        } else {   // 其他应用按包名判断
            userObj.addProperty("unitType", activity.getPackageName().contains("gov") ? "1" : "2");
        }
        // All user fields are nested under a single user key of the reply.
        jsonObject.add("user", userObj);
        handler.complete(jsonObject);
    }

    /**
     * 先获取加密code，再用code换取userId
     */
    @JavascriptInterface
    public void code(Object params, CompletionHandler completionHandler) throws JSONException {
        // params must be an org.json JSONObject for this cast; without a clientId key no request
        // is made and the else branch completes with a missing-parameter error.
        JSONObject paramsObject = (JSONObject) params;
        if (paramsObject.has("clientId")) {
            String clientId = paramsObject.getString("clientId");
            // A new client is built on each call from the ProgressHelper builder, with retry on
            // connection failure enabled.
            OkHttpClient client = ProgressHelper.addProgress(null)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            Request.Builder requestBuilder = new Request.Builder();
            String url = "";
            // The gov host is checked first, so if the package name or the stored currentSelectAPP
            // value contains gov, the gov auth base wins even when company also matches.
            if (activity.getPackageName().contains("gov") || AppSPManager.getValue(String.class, "currentSelectAPP").contains("gov")) {
                url = CommonConstants.BASE_URL_GOV_AUTH + "v3/user/code/enc";
            } else if (activity.getPackageName().contains("company") || AppSPManager.getValue(String.class, "currentSelectAPP").contains("company")) {
                url = CommonConstants.BASE_URL_COM_AUTH + "v3/user/code/enc";
            }
            // The request is a GET with clientId as a query parameter and the current user's token
            // in a Bearer Authorization header.
            requestBuilder.url(url + "?clientId=" + clientId);

            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.addHeader("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
            requestBuilder.get();
            // enqueue returns at once; the page receives its result only through completionHandler
            // in the callbacks below.
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp runs this callback off the main thread, so the toast is posted to the
                    // UI thread while complete is called straight from the callback thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenterToast("请求code失败");
                        }
                    });
                    completionHandler.complete(createErrorJsonObject("请求code失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Status 200 to 299 inclusive counts as success, e.g. 204 passes and 301 goes
                    // to the error branch.
                    if (response.code() < 300 && response.code() >= 200) {
                        try {
                            // The encoded code is the data string of the first body; a body that
                            // is not JSON or lacks data falls into the catch below and completes
                            // with the code error.
                            String code = new JSONObject(response.body().string()).getString("data");
                            Request.Builder requestBuilder = new Request.Builder();
                            String url = "";
                            if (activity.getPackageName().contains("gov") || AppSPManager.getValue(String.class, "currentSelectAPP").contains("gov")) {
                                url = CommonConstants.BASE_URL_GOV_AUTH + "v3/user/code/dec";
                            } else if (activity.getPackageName().contains("company") || AppSPManager.getValue(String.class, "currentSelectAPP").contains("company")) {
                                url = CommonConstants.BASE_URL_COM_AUTH + "v3/user/code/dec";
                            }
                            // The second request can only start once the first has succeeded,
                            // because it sends that code with the same clientId; its host follows
                            // the same gov-before-company rule, with the dec path.
                            requestBuilder.url(url + "?clientId=" + clientId + "&code=" + code);

                            requestBuilder.addHeader("Content-Type", "application/json");
                            requestBuilder.addHeader("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
                            requestBuilder.get();
                            Request request = requestBuilder.build();
                            // The same client is reused for the decode call, so the same timeouts
                            // and retry setting apply.
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                    public void onFailure(Call call, IOException e) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showCenterToast("请求userId失败");
                                            }
                                        });
                                        completionHandler.complete(createErrorJsonObject("请求userId失败"));
                                     }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.code() < 300 && response.code() >= 200) {
                                        try {
                                            // The decoded data string is the userId handed back to
                                            // the page.
                                            String userId = new JSONObject(response.body().string()).getString("data");
                                            JsonObject jsonObject = createJsonObject();
                                            jsonObject.addProperty("userId", userId);
                                            completionHandler.complete(jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            completionHandler.complete(createErrorJsonObject("请求userId失败"));
                                        }
                                    } else {
                                        // The error body is read here on the callback thread,
                                        // since reading it does network I/O that must stay off the
                                        // UI thread.
                                        final String errorStr = response.body().string();
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Starts with the fallback text: a body such as
                                                // {"msg":"expired"} shows a toast and completes with
                                                // expired, while a body that is not JSON or lacks
                                                // msg shows no toast and completes with the
                                                // fallback.
                                                String msg = "请求userId失败";
                                                try {
                                                    msg = new JSONObject(errorStr).getString("msg");
                                                    ToastUtil.showCenterToast(msg);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                completionHandler.complete(createErrorJsonObject(msg));
                                            }
                                        });
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            completionHandler.complete(createErrorJsonObject("请求code失败"));
                        }
                    } else {
                        // Same handling as the decode error path, but for the first request and
                        // with the code-request fallback text.
                        final String responseStr = response.body().string();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = "请求code失败";
                                try {
                                    msg = new JSONObject(responseStr).getString("msg");
                                    ToastUtil.showCenterToast(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                completionHandler.complete(createErrorJsonObject(msg));
                            }
                        });
                    }
                }
            });
        }else {
            completionHandler.complete(createErrorJsonObject("缺少clientId参数"));
        }
    }

    @JavascriptInterface
    public void encode(Object params, CompletionHandler completionHandler) throws JSONException {
        // Sends the same first request as code but stops there, returning the encoded value under
        // encode instead of exchanging it for a userId.
        JSONObject paramsObject = (JSONObject) params;
        if (paramsObject.has("clientId")) {
            String clientId = paramsObject.getString("clientId");
            // Same client settings as in code, built anew on each call.
            OkHttpClient client = ProgressHelper.addProgress(null)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            Request.Builder requestBuilder = new Request.Builder();
            String url = "";
            // Host choice follows the same rule as code: gov is checked before company.
            if (activity.getPackageName().contains("gov") || AppSPManager.getValue(String.class, "currentSelectAPP").contains("gov")) {
                url = CommonConstants.BASE_URL_GOV_AUTH + "v3/user/code/enc";
            } else if (activity.getPackageName().contains("company") || AppSPManager.getValue(String.class, "currentSelectAPP").contains("company")) {
                url = CommonConstants.BASE_URL_COM_AUTH + "v3/user/code/enc";
            }
            requestBuilder.url(url + "?clientId=" + clientId);

            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.addHeader("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
            requestBuilder.get();
            client.newCall(requestBuilder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenterToast("请求code失败");
                        }
                    });
                    // As in code, the toast goes to the UI thread while complete runs on OkHttp's
                    // callback thread.
                    completionHandler.complete(createErrorJsonObject("请求code失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() < 300 && response.code() >= 200) {
                        try {
                            // A non-JSON body or one without data goes to the catch and completes
                            // with the code error.
                            String code = new JSONObject(response.body().string()).getString("data");
                            JsonObject jsonObject = createJsonObject();
                            jsonObject.addProperty("encode", code);
                            completionHandler.complete(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            completionHandler.complete(createErrorJsonObject("请求code失败"));
                        }
                    } else {
                        // Read on the callback thread before posting; the runnable then prefers
                        // the server's msg over the fallback and toasts only when msg was parsed.
                        final String responseStr = response.body().string();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = "请求code失败";
                                try {
                                    msg = new JSONObject(responseStr).getString("msg");
                                    ToastUtil.showCenterToast(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                completionHandler.complete(createErrorJsonObject(msg));
                            }
                        });
                    }
                }
            });
        }else {
            completionHandler.complete(createErrorJsonObject("缺少clientId参数"));
        }
    }

    @JavascriptInterface
    public void  baseId(Object params, CompletionHandler handler){
        JsonObject jsonObject = this.createJsonObject();
        CurrentUser currentUser = CurrentUser.getCurrentUser();
        // Only a null CurrentUser is reported as an error; the user details are then read
        // directly.
        if (currentUser == null) {
            handler.complete(this.createErrorJsonObject("获取用户失败"));
            return;
        }
        // The reply carries baseId only.
        jsonObject.addProperty("baseId", currentUser.getUserDetails().getBaseId());
        handler.complete(jsonObject);
    }

    @JavascriptInterface
    public void jsUrl(Object params,CompletionHandler completionHandler) throws JSONException {
        // Unlike code and encode, this builds a plain OkHttpClient with the socket factory, trust
        // manager and hostname verifier supplied by SSLSocketClient, and the request below sends
        // no Authorization header.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                .retryOnConnectionFailure(true)
                .build();
        Request.Builder requestBuilder = new Request.Builder();
        // The target is the fixed SPZF_JSBRIDGE_URL constant; params is never read.
        String url = CommonConstants.SPZF_JSBRIDGE_URL;

        requestBuilder.url(url);

        requestBuilder.addHeader("Content-Type", "application/json");
        requestBuilder.get();
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showCenterToast("请求环境参数失败");
                    }
                });
                completionHandler.complete(createErrorJsonObject("请求环境参数失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() < 300 && response.code() >= 200) {
                    // The body is read on the callback thread, and the reply is then built and
                    // delivered on the UI thread.
                    final String body = response.body().string();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // code and msg come from JsonCode.SUCCESS as strings, so the page sees
                            // both as text.
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                            jsonObject.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                            try {
                                JSONObject jsonObject2 = new JSONObject(body);
                                if (jsonObject2 != null) {
                                    JsonObject valueObj = new JsonObject();
                                    // Flattens the top-level keys into data, turning each value
                                    // into a string, e.g. {"a":1,"b":{"c":2}} becomes data
                                    // {"a":"1","b":"{\"c\":2}"}, and a JSON null becomes "null".
                                    for (Iterator it = jsonObject2.keys(); it.hasNext(); ) {
                                        String key = (String) it.next();
                                        Object op = jsonObject2.opt(key);
                                        valueObj.addProperty(key, op.toString());
                                    }
                                    jsonObject.add("data", valueObj);
                                }
                            } catch (JSONException e) {
                                // When the body is not a JSON object, a second parse is tried; if
                                // that also fails, the page gets the error object and the method
                                // returns before the success reply.
                                try {
                                    JSONObject jsonObject2 = new JSONObject(response.body().toString());
                                    if (jsonObject2 != null) {
                                        JsonObject valueObj = new JsonObject();
                                        for (Iterator it = jsonObject2.keys(); it.hasNext(); ) {
                                            String key = (String) it.next();
                                            Object op = jsonObject2.opt(key);
                                            valueObj.addProperty(key, op.toString());
                                        }
                                        jsonObject.add("data", valueObj);
                                    }
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                    completionHandler.complete(createErrorJsonObject("请求环境参数失败"));
                                    return;
                                }
                            }

                            // Every reply from this runnable is delivered on the UI thread.
                            completionHandler.complete(jsonObject);
                        }
                    });
                } else {
                    final String responseStr = response.body().string();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject obj = new JSONObject(responseStr);
                                // A non-2xx body with msg completes with the FAIL code, that
                                // message and an empty data string, and shows no toast, e.g.
                                // {"msg":"down"} gives msg down.
                                if (obj != null && obj.has("msg")) {
                                    String err = obj.getString("msg");
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                                    jsonObject.addProperty("msg", err);
                                    jsonObject.addProperty("data", "");
                                    completionHandler.complete(jsonObject);
                                } else {
                                    // This runnable already runs on the UI thread, so
                                    // runOnUiThread shows the toast at once; it is reached when
                                    // the error body is JSON but has no msg key.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showCenterToast("请求环境参数失败");
                                        }
                                    });
                                    completionHandler.complete(createErrorJsonObject("请求环境参数失败"));
                                }
                            } catch (JSONException e) {
                                // An error body that is not JSON completes with the generic error
                                // and shows no toast.
                                e.printStackTrace();
                                completionHandler.complete(createErrorJsonObject("请求环境参数失败"));
                            }
                        }
                    });
                }
            }
        });
    }

}
