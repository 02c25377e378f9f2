/*
 * Lets a web page in the container delete an inbox message, bookmark content and open a share
 * board by calling these methods from JavaScript. Each method reads its parameters from the
 * JSONObject passed as arg and answers through the CompletionHandler, using createJsonObject for
 * success and createErrorJsonObject with a message for errors. The two network methods build a
 * fresh OkHttp client, send a request carrying the current user's bearer token, and handle the
 * reply asynchronously on OkHttp's worker thread, hopping to the UI thread only for toasts and
 * activity work. Sharing keeps the opened ShareAction and its listener in fields so the board's
 * click callback can reach the listener later.
 */
package com.jaldevo.lib.container.jsapi;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.progress.ProgressHelper;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.R;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceShareJsApi extends JsApi {

    /**
     * Share board opened by the latest share call; each call replaces it.
     */
    private ShareAction mShareAction;
    /**
     * Created anew on each share call and attached to the per-platform ShareAction started from
     * the board click.
     */
    private UMShareListener mShareListener;

    public ServiceShareJsApi(ContainerActivity containerActivity) {
        // Stores the container into the inherited activity field, which every method uses for
        // threads, context, toasts and finishing.
        activity = containerActivity;
    }


    /**
     * 移除消息接口
     *
     * @param arg
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void removeMsg(Object arg, final CompletionHandler completionHandler) throws JSONException {
        // Assumes the bridge hands over a JSONObject; any other argument type throws
        // ClassCastException.
        JSONObject object = (JSONObject) arg;
        if (object.has("msgId")) {
            final String  msgId = object.getString("msgId");

            //v3信息删除
            String url = CommonConstants.BASE_URL + "v3_1/msgcenter/delete/inbox/" + msgId;
            // The second connectTimeout call overwrites the first, so the client connects with a
            // 20-second timeout and reads with a 20-second timeout.
            OkHttpClient mClient = ProgressHelper.addProgress(null)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.addHeader("Accept", "application/json");
            builder.addHeader("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
            FormBody.Builder fbody = new FormBody.Builder();
            RequestBody formBody1 = fbody.build();
            // The request is sent as DELETE with an empty form body.
            builder.delete(formBody1);
            final Request request = builder.build();
            Call call1 = mClient.newCall(request);
            // enqueue returns at once; both callbacks run on an OkHttp worker thread, which is why
            // toasts are posted to the UI thread while the handler is completed directly.
            call1.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenterToast("删除失败");
                        }
                    });
                    completionHandler.complete(createErrorJsonObject("删除失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only 2xx statuses have their body parsed; any other status closes the
                    // response and reports failure.
                    if(response.code() < 300 && response.code() >= 200){
                        String object = response.body().string();
                        try {
                            JSONObject Jobject = new JSONObject(object);
                            // Success depends on the body's "data" field being true; a missing or
                            // non-boolean field yields false and takes the failure branch.
                            final boolean flag = Jobject.optBoolean("data");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the msgId is broadcast under id_refresh_msg_list
                                    // so list screens can update, and the reply is issued before
                                    // finish closes the container.
                                    if(flag) {
                                        EventBusHelper.post(R.id.id_refresh_msg_list, msgId);
                                        ToastUtil.showCenterToast("删除成功");
                                        completionHandler.complete(createJsonObject());
                                        activity.finish();
                                    } else {
                                        ToastUtil.showCenterToast("删除失败");
                                        completionHandler.complete(createErrorJsonObject("删除失败"));
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON is reported to the page without a
                            // toast.
                            completionHandler.complete(createErrorJsonObject("删除失败"));
                        }
                    } else {
                        response.close();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showCenterToast("删除失败");
                            }
                        });
                        completionHandler.complete(createErrorJsonObject("删除失败"));
                    }
                }
            });
        } else {
            // Without msgId no request is made and the error is returned synchronously.
            completionHandler.complete(createErrorJsonObject("缺少msgId参数"));
        }
    }

    /**
     * Alias of favorite; both delegate to collection3, and an IOException from it is only printed,
     * leaving the handler uncompleted.
     */
    @JavascriptInterface
    public void star(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            collection3(arg, completionHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void favorite(Object arg, CompletionHandler completionHandler) throws JSONException {
        try {
            collection3(arg, completionHandler);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏3.0
     *
     * @param arg
     * @param completionHandler
     */
    private void collection3(Object arg, final CompletionHandler completionHandler) throws JSONException, IOException {
        // articleId wins when both articleId and contentId are present; contentId is the fallback,
        // and with neither the call ends with an error.
        JSONObject object = (JSONObject) arg;
        //必传参数
        final String articleId;
        if (object.has("articleId")) {
            articleId = object.getString("articleId");
        } else if (object.has("contentId")) {
            articleId = object.getString("contentId");
        } else {
            completionHandler.complete(createErrorJsonObject("缺少contentId, articleId参数"));
            return;
        }

        // category, title, type and detailUrl are required; date, image and source are optional
        // and default to empty strings.
        if(object.has("category") && object.has("title") && object.has("type") && object.has("detailUrl")){
            createJsonObject();
            String category = object.getString("category");
            String title = object.getString("title");
            String type = object.getString("type");
            String detailUrl = object.getString("detailUrl");

            String date = "";
            String image = "";
            String source = "";//新闻来源
            if (object.has("date")) {
                date = object.getString("date");
            }
            if (object.has("image")) {
                image = object.getString("image");
            }
            if (object.has("source")) {
                source = object.getString("source");
            }
            String userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
            // userId and category travel in the query string, e.g. userId "7" and category "news"
            // give BASE_URL + MINE + "mark3?userId=7&category=news".
            String url = CommonConstants.BASE_URL + BaseConstants.MINE + "mark3?userId=" + userId + "&category=" + category;
            OkHttpClient mClient = new OkHttpClient();
            // Same timeouts as removeMsg: 20-second connect, 20-second read, retry on connection
            // failure.
            mClient = ProgressHelper.addProgress(null)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();

            // 用JSONObject构建请求体，保证字段值被正确转义
            JSONObject dataObject = new JSONObject();
            dataObject.put("title", title);
            dataObject.put("date", date);
            dataObject.put("image", image);
            dataObject.put("source", source);
            dataObject.put("type", type);
            dataObject.put("detailUrl", detailUrl);
            dataObject.put("articleId", articleId);
            // The POST body is the JSON text of these seven fields, sent as application/json.
            String data = dataObject.toString();
            RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), data);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.addHeader("Accept", "application/json");
            builder.addHeader("Authorization", "Bearer " + CurrentUser.getCurrentUser().getUserDetails().getToken());
            builder.post(body);
            final Request request = builder.build();
            Call call1 = mClient.newCall(request);
            call1.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showCenterToast("收藏失败");
                        }
                    });
                    completionHandler.complete(createErrorJsonObject("收藏失败"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.code() < 300 && response.code() >= 200){
                        String responseBody = response.body().string();
                        try {
                            final JSONObject Jobject = new JSONObject(responseBody);
                            // The server's "msg" is toasted whatever the status; if "msg" is
                            // absent getString throws inside the runnable, which is caught and no
                            // toast appears.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ToastUtil.showCenterToast(Jobject.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Success is judged by the body's "status" field, not the HTTP code:
                            // HTTP 200 with status 500 still completes with an error carrying the
                            // server msg, or the default failure text if msg is missing.
                            if (Jobject.optInt("status") == 200) {
                                completionHandler.complete(createJsonObject());
                            } else {
                                completionHandler.complete(createErrorJsonObject(Jobject.optString("msg", "收藏失败")));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON completes with the default failure
                            // message and no toast.
                            e.printStackTrace();
                            completionHandler.complete(createErrorJsonObject("收藏失败"));
                        }
                    } else {
                        response.close();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showCenterToast("收藏失败");
                            }
                        });
                        completionHandler.complete(createErrorJsonObject("收藏失败"));
                    }
                }
            });
        } else {
            // Missing required fields are rejected before any network work.
            completionHandler.complete(createErrorJsonObject("缺少category, title, type, detailUrl参数"));
        }
    }

    /**
     * 调用系统分享
     *
     * @param arg
     * @param completionHandler
     */
    @JavascriptInterface
    public void share(final Object arg, final CompletionHandler completionHandler) {
        // For this one application package the method returns at once without completing the
        // handler.
        if (activity.getPackageName().equals("com.jaldevo.zqt.gov.xswghapp")) {//隐藏分享功能
            return;
        }
        // JavascriptInterface methods run off the main thread, so the permission check and the
        // share board are started on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        JSONObject object = (JSONObject) arg;
                        // The listener holds the activity only weakly, so the share SDK keeping it
                        // does not keep the container alive.
                        mShareListener = new CustomShareListener(activity);
                        /**增加自定义按钮的分享面板**/
                        if (object.has("url")) {
                            try {
                                // optString gives an empty title when none is sent; url is present
                                // because of the has check above.
                                final String url = object.optString("url");
                                final String title = object.optString("title");
                                object.optString("detail");
                                // The board offers five platforms; choosing one builds a web share
                                // and starts a ShareAction for that platform only.
                                mShareAction = new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                        .setShareboardclickCallback(new ShareBoardlistener() {
                                            @Override
                                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                                UMImage image = new UMImage(activity, BaseConstants.IC_LAUNCHER);
                                                String text;
                                                if(url.startsWith("http://") || url.startsWith("https://")){
                                                    text = url;
                                                } else {
                                                    text = "http://" + url;
                                                }

                                                // The shared card uses the normalised URL, the page
                                                // title and the launcher icon as its image.
                                                UMWeb web = new UMWeb(text, title, null, image);
                                                new ShareAction(activity).withMedia(web)
                                                        .setPlatform(share_media)
                                                        .setCallback(mShareListener).share();

                                            }
                                        });
                                // Success is reported once the board opens, not when sharing
                                // finishes; the share outcome reaches the user only through
                                // CustomShareListener toasts.
                                mShareAction.open();
                                JsonObject result = createJsonObject();
                                completionHandler.complete(result);
                            } catch (Exception e) {
                                // Any exception while building or opening the board is printed and
                                // the page gets no reply.
                                e.printStackTrace();
                            }
                        } else {
                            JsonObject result = createErrorJsonObject("缺少url参数");
                            completionHandler.complete(result);
                        }
                    }
                });
            }
        });
    }

    /*
     *
      自定义分享的回调接口，如果不需要则不需自己自定义
      */
    private static class CustomShareListener implements UMShareListener {
        private WeakReference<ContainerActivity> mActivity;

        private CustomShareListener(ContainerActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN_FAVORITE is matched by enum name and gets a bookmark-success toast instead of
            // a share-success toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                // The twelve platforms listed here get no success toast; every other platform
                // does.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure toasts skip the same twelve platforms as onResult.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancellation toasts for every platform, with no exclusion list.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
