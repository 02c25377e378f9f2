/*
 * Bridges device actions to web pages: SMS and call intents, opening another H5 container app,
 * closing the window, and date and time pickers. Code that touches views or dialogs runs inside
 * runOnUiThread, and most methods reply through the CompletionHandler with the JsApi success or
 * FAIL object. openUrl and closeAndOpenUrl wrap the page's url, title and optional appId in an
 * anonymous ContainerApp and hand it to ContainerUtil.openPublicH5. closeAndOpenUrl then finishes
 * the current activity. The three pickers share one pattern and differ only in DateType, in the
 * format the dialog shows and in the format of the datetime field they return.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.blankj.utilcode.util.IntentUtils;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.timepick.DatePickDialog;
import com.jaldevo.lib.base.view.timepick.OnSureLisener;
import com.jaldevo.lib.base.view.timepick.bean.DateType;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备功能api
 */

public class DeviceUtilJsApi extends JsApi {


    public DeviceUtilJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens the SMS composer addressed to phone with an empty body, and replies with success right
     * after startActivity, not after any message is sent.
     */
    @JavascriptInterface
    public void sendMessage(Object args, final CompletionHandler completionHandler) throws JSONException {
        final JsonObject result = createJsonObject();
        JSONObject params = (JSONObject) args;
        if (params.has("phone")) {
            final String phone = params.getString("phone");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = IntentUtils.getSendSmsIntent(phone, "");
                    activity.startActivity(intent);
                    completionHandler.complete(result);
                }
            });
        } else {
            completionHandler.complete(createErrorJsonObject("缺少phone参数"));
        }
    }

    /**
     * Checks the call permission first; once it is granted, a dialog that cannot be cancelled asks
     * the user to confirm before the number is dialled.
     */
    @JavascriptInterface
    public void callPhone(Object args, final CompletionHandler completionHandler) throws JSONException {
        final JsonObject result = createJsonObject();
        JSONObject params = (JSONObject) args;
        if (params.has("phone")) {
            final String phone = params.getString("phone");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionMgr.checkCallPhonePermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            new PanterDialog(activity)
                                    .setMessage(phone)
                                    .setNegative("取消")
                                    .setPositive("呼叫", new OnDialogClickListener() {
                                        @Override
                                        public void onDialogButtonClicked(PanterDialog dialog) {
                                            Intent intent = IntentUtils.getCallIntent(phone);
                                            activity.startActivity(intent);
                                        }
                                    })
                                    .withAnimation(Animation.SLIDE)
                                    .isCancelable(false)
                                    .show();
                            // The reply is sent as soon as the dialog is shown, before the user
                            // picks a button, and only on the path where the permission was
                            // granted.
                            completionHandler.complete(result);

                        }
                    });
                }
            });
        } else {
            completionHandler.complete(createErrorJsonObject("缺少phone参数"));
        }
    }

    /**
     * Unlike most methods here, this one does not switch to the UI thread, and it passes the
     * application context rather than the activity to openPublicH5.
     */
    @JavascriptInterface
    public void openUrl(Object args, CompletionHandler completionHandler) throws JSONException {
        JSONObject params = (JSONObject) args;
        if (params.has("url") && params.has("title")) {
            final String url = params.getString("url");
            final String title = params.getString("title");
            final String id;
            // appId is optional; without it, the ContainerApp id is the empty string.
            if (params.has("appId")) {
                id = params.getString("appId");
            } else {
                id = "";
            }
            // The anonymous ContainerApp captures the final locals, so its getters return the
            // values read in this call.
            ContainerApp containerApp = new ContainerApp() {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getName() {
                    return title;
                }
            };

            ContainerUtil.openPublicH5(activity.getApplicationContext(), containerApp);
            completionHandler.complete(createJsonObject());
        } else {
            completionHandler.complete(createErrorJsonObject("缺少title, url参数"));
        }
    }


    /**
     * Works synchronously: it returns the success JSON as a string instead of taking a
     * CompletionHandler, and it calls finish() from the calling thread.
     */
    @JavascriptInterface
    public String closeWindow(Object args) {
        JsonObject result = createJsonObject();
        activity.finish();
        return result.toString();
    }

    @JavascriptInterface
    public void closeAndOpenUrl(Object args, CompletionHandler completionHandler) throws JSONException {
        JsonObject result = createJsonObject();
        JSONObject params = (JSONObject) args;
        if (params.has("url") && params.has("title")) {
            final String url = params.getString("url");
            final String title = params.getString("title");
            final String id;
            if (params.has("appId")) {
                id = params.getString("appId");
            } else {
                id = "";
            }
            ContainerApp containerApp = new ContainerApp() {
                @Override
                public String getUrl() {
                    return url;
                }

                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getName() {
                    return title;
                }
            };

            ContainerUtil.openPublicH5(activity.getApplicationContext(), containerApp);
            completionHandler.complete(result);
            activity.finish();
        } else {
            completionHandler.complete(createErrorJsonObject("缺少title, url参数"));
        }
    }

    /**
     * Replies only from the sure callback, with datetime in the yyyy/MM/dd form; the dialog shows
     * and returns year, month and day.
     */
    @JavascriptInterface
    public void datepicker(Object args, final CompletionHandler completionHandler) {
        final JsonObject result = createJsonObject();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DatePickDialog dialog = new DatePickDialog(activity);
                //设置标题
                dialog.setTitle("日期选择");
                //设置类型
                dialog.setType(DateType.TYPE_YMD);
                // The picker starts at the current moment, and the year limit bounds the years it
                // offers around that moment.
                dialog.setStartDate(new Date());
                //设置上下年分限制
                dialog.setYearLimt(30);
                //设置时间格式
                dialog.setMessageFormat("yyyy/MM/dd");
                //设置选择回调
                dialog.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        // A new formatter is made for each reply; SimpleDateFormat uses the
                        // device's default time zone and locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                        String dateString = formatter.format(date);
                        result.addProperty("datetime", dateString);
                        completionHandler.complete(result);
                    }
                });
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void timepicker(Object args, final CompletionHandler completionHandler) {
        final JsonObject result = createJsonObject();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DatePickDialog dialog = new DatePickDialog(activity);
                //设置标题
                dialog.setTitle("时间选择");
                //设置类型
                dialog.setType(DateType.TYPE_HM);
                dialog.setStartDate(new Date());
                //设置上下年分限制
                dialog.setYearLimt(30);
                //设置时间格式
                dialog.setMessageFormat("HH:mm");
                //设置选择回调
                dialog.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        // The reply uses HH:mm:ss, so it carries seconds even though the dialog
                        // shows only HH:mm; the seconds come from the Date the dialog hands back.
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                        String dateString = formatter.format(date);
                        result.addProperty("datetime", dateString);
                        completionHandler.complete(result);
                    }
                });
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void datetimepicker(Object args, final CompletionHandler completionHandler) {
        final JsonObject result = createJsonObject();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DatePickDialog dialog = new DatePickDialog(activity);
                //设置标题
                dialog.setTitle("日期时间选择");
                //设置类型
                dialog.setType(DateType.TYPE_YMDHM);
                dialog.setStartDate(new Date());
                //设置上下年分限制
                dialog.setYearLimt(30);
                //设置时间格式
                dialog.setMessageFormat("yyyy/MM/dd HH:mm");
                //设置选择回调
                dialog.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        // The reply adds seconds that the dialog's yyyy/MM/dd HH:mm display leaves
                        // out, for example ending in 14:30:00 rather than 14:30.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        String dateString = formatter.format(date);
                        result.addProperty("datetime", dateString);
                        completionHandler.complete(result);
                    }
                });
                dialog.show();
            }
        });
    }
}
