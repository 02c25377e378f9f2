/*
 * Serves web-page calls for opening live push or playback screens, forwarding a task count,
 * collecting URLs to refresh, showing a toast and obtaining the device location. Location runs in
 * two modes: a single fix replies through the activity's commonCompletionHandler via
 * requestLocation and onLocationChanged, and continuous tracking replies through the activity's
 * locationCompletionHandler via mLocationListener and the one mRealTimeClient. Handlers are stored
 * on the activity so location callbacks that arrive later can complete them. Other methods reply
 * synchronously after validating their JSON argument.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.LocationForcegroundService;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.activity.LivePlayActivity;
import com.jaldevo.lib.container.activity.LivePushActivity;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUseJsApi extends JsApi implements AMapLocationListener {

    public ServiceUseJsApi(ContainerActivity containerActivity) {
        activity = containerActivity;
    }


    /**
     * 直播
     *
     * @param arg
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void live(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("url")) {
            String url = jsonObject.optString("url");
            // optInt gives 0 when type is missing, so the push screen is the default; any nonzero
            // value, e.g. 1, opens the playback screen.
            int type = jsonObject.optInt("type");//0表示视频推流，1表示播放直播
            activity.startActivity(new Intent(activity, type == 0 ? LivePushActivity.class : LivePlayActivity.class).putExtra("url", url));
            completionHandler.complete(createJsonObject());
        } else {
            completionHandler.complete(createErrorJsonObject("数据异常"));
        }
    }

    @JavascriptInterface
    public void taskCount(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("count")) {
            String count = jsonObject.optString("count");
            // The count is posted as a string under id_task_count_notify for screens that show it.
            EventBusHelper.post(R.id.id_task_count_notify,count);
            completionHandler.complete(createJsonObject());
        } else {
            completionHandler.complete(createErrorJsonObject("数据异常"));
        }
    }

    /**
     * 追加需要刷新的列表项
     *
     * @param arg
     * @param completionHandler
     * @throws JSONException
     */
    @JavascriptInterface
    public void appendToRefreshList(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("list")) {
            JSONArray list = jsonObject.getJSONArray("list");
            for (int i = 0;i<list.length();i++) {
                // Entries must be strings or the cast throws; duplicates are skipped, so ["a","a"]
                // adds "a" once to the application-wide list.
                String url  = (String)list.get(i);
                if (!BaseApplication.refreshList.contains(url)) {
                    BaseApplication.refreshList.add(url);
                }
            }
            completionHandler.complete(createJsonObject());
        } else {
            completionHandler.complete(createErrorJsonObject("数据异常"));
        }
    }

    @JavascriptInterface
    public void location(Object arg,final CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        // "1" asks for a single fix and "2" for continuous tracking; getString converts a numeric
        // 1 to "1", and any other or missing value is answered with an error.
        if (jsonObject.has("OpenLocation") && jsonObject.getString("OpenLocation").equals("1")){//单次定位
            PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permissionName) {
                    // The handler must be stored before requestLocation, which reads it to know
                    // whom to answer.
                    activity.commonCompletionHandler = completionHandler;
                    Intent intent = new Intent();
                    intent.setClass(activity, LocationForcegroundService.class);
                    try {
                        requestLocation();
                    } catch (Exception e) {
                        // Failures creating or starting the location client come back as an error
                        // with the exception text.
                        completionHandler.complete(createErrorJsonObject("定位失败：" + e.getMessage()));
                    }
                }
            });
        } else if (jsonObject.has("OpenLocation") && jsonObject.getString("OpenLocation").equals("2")){//实时定位
            PermissionMgr.checkLocationPermission(activity, new PermissionMgr.PermissionGrantListener() {
                @Override
                public void permissionHasGranted(String permissionName) {
                    // Stored for mLocationListener, which completes this handler once for every
                    // successful fix until tracking is replaced.
                    activity.locationCompletionHandler = completionHandler;
                    Intent intent = new Intent();
                    intent.setClass(activity, LocationForcegroundService.class);
                    try {
                        requestRealTimeLocation();
                    } catch (Exception e) {
                        completionHandler.complete(createErrorJsonObject("定位失败：" + e.getMessage()));
                    }
                }
            });
        } else {
            completionHandler.complete(createErrorJsonObject("暂时不定位"));
        }
    }

    @JavascriptInterface
    public void toast(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg;
        if (jsonObject.has("msg")) {
            String msg = jsonObject.getString("msg");
            ToastUtil.showCenterToast(msg);
            completionHandler.complete(createJsonObject());
        } else {
            completionHandler.complete(createErrorJsonObject("缺少msg参数"));
        }
    }

    /**
     * 实时定位回调
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null)
                return;
            if (location.getErrorCode() != 0)
                return;
            JsonObject jsonObject = createJsonObject();
            jsonObject.addProperty("longitude", location.getLongitude());
            jsonObject.addProperty("latitude", location.getLatitude());
            jsonObject.addProperty("address", location.getAddress());
            // The handler is read at each fix, so a later continuous request redirects all further
            // fixes to its own handler.
            activity.locationCompletionHandler.complete(jsonObject);
        }
    };

    /**
     * 单次定位的回调
     *
     * @param location
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            if (location.getErrorCode() == 0) {
                JsonObject jsonObject = createJsonObject();
                jsonObject.addProperty("longitude", location.getLongitude());
                jsonObject.addProperty("latitude", location.getLatitude());
                jsonObject.addProperty("address", location.getAddress());
                activity.commonCompletionHandler.complete(jsonObject);
            } else {
                activity.commonCompletionHandler.complete(createErrorJsonObject("定位失败：" + location.getErrorInfo()));
            }
        }
    }

    /**
     * The one continuous client; a new continuous request replaces it.
     */
    private AMapLocationClient mRealTimeClient;

    /**
     * 请求实时定位
     */
    private void requestRealTimeLocation() throws Exception {
        // The previous client is stopped and destroyed first so repeated calls never leave two
        // trackers feeding the same listener.
        if (mRealTimeClient != null) {
            mRealTimeClient.stopLocation();
            mRealTimeClient.onDestroy();
            mRealTimeClient = null;
        }
        AMapLocationClient mLocationClient = new AMapLocationClient(activity.getApplicationContext());
        mRealTimeClient = mLocationClient;
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // false keeps delivering fixes until the client is stopped.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setMockEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    /**
     * 请求定位
     */
    private void requestLocation() throws Exception {
        // The handler is captured at request time so overlapping single-fix requests each answer
        // their own caller.
        final CompletionHandler handler = activity.commonCompletionHandler;
        final AMapLocationClient mLocationClient = new AMapLocationClient(activity.getApplicationContext());
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location == null)
                    return;
                // The client is destroyed after its first non-null fix, so it reports at most
                // once.
                mLocationClient.onDestroy();
                // The activity's handler is swapped to the captured one for the shared callback
                // and then restored: if A stored hA and B then stored hB, A's fix sets hA,
                // completes hA, and puts hB back for B.
                CompletionHandler pending = activity.commonCompletionHandler;
                activity.commonCompletionHandler = handler;
                ServiceUseJsApi.this.onLocationChanged(location);
                activity.commonCompletionHandler = pending;
            }
        });
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Asks the client for a single fix, matching the destroy-after-first-fix logic above.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setMockEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
}
