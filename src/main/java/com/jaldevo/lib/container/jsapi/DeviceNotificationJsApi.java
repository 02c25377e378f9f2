/*
 * Exposes native dialogs to web pages through @JavascriptInterface methods: alert, confirm, an
 * action sheet and a loading overlay. Each method reads its arguments from a JSONObject, builds
 * its UI inside runOnUiThread because the bridge may call it off the main thread, and replies
 * through the CompletionHandler with a JsApi code/msg JsonObject. The action sheet replies later,
 * through fields: actionSheet stores the handler and the item array, and the ActionSheetListener
 * callbacks read them when the user acts. A second actionSheet call before the first one ends
 * therefore replaces the pending handler. The preloader dialog is created once and reused, and a
 * counter makes its five-second auto-dismiss apply only to the latest show.
 */
package com.jaldevo.lib.container.jsapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.view.actionsheet.ActionSheet;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;
import com.jaldevo.lib.container.R;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备通知api
 */

public class DeviceNotificationJsApi extends JsApi implements ActionSheet.ActionSheetListener {

    /**
     * Handler of the pending actionSheet call, completed by onOtherButtonClick or onDismiss and
     * replaced by every new actionSheet call.
     */
    private CompletionHandler actionSheetHandler;

    /**
     * Items of the pending sheet; onDismiss uses only its length, as the result for a cancel.
     */
    private String[] actionSheetItems;

    /**
     * Created on the first showPreloader and reused after that; it is read and written only inside
     * runOnUiThread.
     */
    private ZLoadingDialog progressDialog;

    /**
     * Raised by one on every show, so a delayed dismiss can tell whether a newer show has happened
     * since it was scheduled.
     */
    private int preloaderShowId;

    /**
     * Stores the activity in the inherited field that every bridge method uses for its UI work.
     */
    public DeviceNotificationJsApi(ContainerActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows a dialog with one button and replies with the plain success object, whether the user
     * confirms it or cancels it with back or an outside touch.
     */
    @JavascriptInterface
    public void alert(Object args, final CompletionHandler completionHandler) throws JSONException {
        final JsonObject result = createJsonObject();
        JSONObject params = (JSONObject) args;
        // Both keys are required; if either is missing, no dialog is shown and the page gets a
        // FAIL object.
        if (params.has("msg") && params.has("title")) {
            final String msg = params.getString("msg");
            final String title = params.getString("title");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle(title);
                    dialog.setMessage(msg);
                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            completionHandler.complete(result);
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            completionHandler.complete(result);
                        }
                    });
                    dialog.create().show();
                }
            });
        } else {
            completionHandler.complete(createErrorJsonObject("缺少title, msg参数"));
        }
    }

    /**
     * The reply's result field is "1" for the confirm button and "2" for the cancel button or a
     * cancel by back or an outside touch, so the page cannot tell those last two apart.
     */
    @JavascriptInterface
    public void confirm(Object args, final CompletionHandler completionHandler) throws JSONException {
        final JsonObject result = createJsonObject();
        JSONObject params = (JSONObject) args;
        if (params.has("msg") && params.has("title")) {
            final String msg = params.getString("msg");
            final String title = params.getString("title");

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle(title);
                    dialog.setMessage(msg);
                    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.addProperty("result", "1");
                            completionHandler.complete(result);
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.addProperty("result", "2");
                            completionHandler.complete(result);
                        }
                    });
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.addProperty("result", "2");
                            completionHandler.complete(result);
                        }
                    });
                    dialog.create().show();
                }
            });
        } else {
            completionHandler.complete(createErrorJsonObject("缺少title, msg参数"));
        }
    }


    /**
     * Shows a list of items and replies later from the listener callbacks with the chosen index,
     * or with the item count on cancel.
     */
    @JavascriptInterface
    public void actionSheet(Object args, final CompletionHandler completionHandler) throws JSONException {
        // This is stored before the arguments are checked, so even a call that fails for missing
        // items replaces the handler of a sheet that is still open.
        actionSheetHandler = completionHandler;
        JSONObject params = (JSONObject) args;
        if (params.has("items")) {
            // The cast throws ClassCastException when items is not a JSON array, for example when
            // it is a plain string.
            JSONArray items = (JSONArray) params.get("items");
            params.optString("msg");
            final String title = params.optString("title");

            if (items.length() > 0) {
                // Each entry is copied as a String; for ["A","B"] the array is {"A","B"}, and
                // those positions become the result indexes 0 and 1.
                final String[] spList = new String[items.length()];
                for (int i = 0; i < items.length(); i++) {
                    spList[i] = items.getString(i);
                }
                actionSheetItems = spList;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setTheme(R.style.ActionSheetStyleiOS7);
                        ActionSheet.createBuilder(activity, activity.getSupportFragmentManager())
                                .setCancelButtonTitle(title)
                                .setOtherButtonTitles(spList)
                                .setCancelButtonTitle("取消")
                                .setCancelableOnTouchOutside(true)
                                .setListener(DeviceNotificationJsApi.this).show();
                    }
                });
            } else {
                completionHandler.complete(createErrorJsonObject("items为空"));
            }
        } else {
            completionHandler.complete(createErrorJsonObject("缺少items参数"));
        }
    }


    /**
     * Replies at once, before the posted runnable has shown the dialog, so the page's callback
     * does not mean the overlay is already visible.
     */
    @JavascriptInterface
    public void showPreloader(Object args, final CompletionHandler completionHandler){
        JsonObject result = createJsonObject();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog==null){
                    progressDialog = new ZLoadingDialog(activity);
                    progressDialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)//设置类型
                            .setHintText("加载中……")
                            .setHintTextColor(Color.WHITE)
                            .setCanceledOnTouchOutside(false)
                            .setDialogBackgroundColor(Color.parseColor("#cc111111")) // 设置背景色
                            .show();
                }else{
                    progressDialog.show();
                }
                // Example: a show at 0s gets id 1 and a show at 3s gets id 2; at 5s the first
                // timer sees 1 ≠ 2 and leaves the dialog up, and at 8s the second timer dismisses
                // it.
                final int showId = ++preloaderShowId;
                // new Handler() binds to the current thread's looper, which is the main thread
                // here because this code runs inside runOnUiThread.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showId == preloaderShowId) {
                            progressDialog.dismiss();
                        }
                    }
                }, 5000L);
            }
        });
        completionHandler.complete(result);
    }

    /**
     * Does nothing if no preloader was ever created; it leaves preloaderShowId as it is, so the
     * timer of the latest show still runs and calls dismiss again later.
     */
    @JavascriptInterface
    public void hidePreloader(Object args, final CompletionHandler completionHandler){
        JsonObject result = createJsonObject();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            }
        });
        completionHandler.complete(result);
    }


    /**
     * index is the zero-based position in the items passed to setOtherButtonTitles, and it is sent
     * as a string.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        JsonObject result = createJsonObject();
        result.addProperty("result", String.valueOf(index));
        actionSheetHandler.complete(result);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // Only a cancelling dismiss replies here; a button choice is answered in
        // onOtherButtonClick.
        if (!isCancel) {
            return;
        }
        JsonObject result = createJsonObject();
        // A cancel is reported as the item count, one past the last index: with 3 items, a choice
        // gives "0" to "2" and a cancel gives "3".
        result.addProperty("result", String.valueOf(actionSheetItems.length));
        actionSheetHandler.complete(result);
    }


}
