/*
 * Gives the web page a small key/value store backed by one private SharedPreferences file named by
 * SPName, which every method opens. put, get, remove and removeAll change or read the file
 * immediately and commit before replying, while removeWhenDismiss only registers removals that run
 * when the container activity is destroyed. Every value is stored and returned as a string.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStorageJsApi extends JsApi {

    /**
     * Every method and every container using this class share this one file, so keys from
     * different pages share a single namespace.
     */
    private static String SPName = "sp_zqtong";

    public ServiceStorageJsApi(ContainerActivity containerActivity) {
        activity = containerActivity;
    }

    @JavascriptInterface
    public void put(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject object = (JSONObject) arg;
        if (object.has("key") && object.has("value")) {
            String key = object.getString("key");
            // getString converts non-string values to text, so a value of 5 is stored as "5".
            String value = object.getString("value");
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // commit writes synchronously on the calling thread, so the change is on disk before
            // the page is answered.
            editor.commit();
            completionHandler.complete(createJsonObject());
        } else {
            completionHandler.complete(createErrorJsonObject("缺少key,value参数"));
        }
    }

    @JavascriptInterface
    public void get(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject object = (JSONObject) arg;
        if(object.has("key")) {
            String key = object.getString("key");
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, activity.MODE_PRIVATE);
            JsonObject json = createJsonObject();
            // A missing key returns "", which the page cannot tell apart from a stored empty
            // string.
            json.addProperty("value", sharedPreferences.getString(key, ""));
            completionHandler.complete(json);
        }else {
            completionHandler.complete(createErrorJsonObject("缺少key参数"));
        }
    }

    @JavascriptInterface
    public void remove(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject object = (JSONObject) arg;
        if (object.has("key")) {
            String key = object.getString("key");
            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
            completionHandler.complete(createJsonObject());
        } else {
            completionHandler.complete(createErrorJsonObject("缺少key参数"));
        }
    }

    @JavascriptInterface
    public void removeAll(Object arg, CompletionHandler completionHandler) throws JSONException {
        // arg is not read; every key in the shared file is cleared, whoever stored it.
        JSONObject object = (JSONObject) arg;
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        completionHandler.complete(createJsonObject());
    }

    @JavascriptInterface
    public void removeWhenDismiss(Object arg, CompletionHandler completionHandler) throws JSONException {
        JSONObject object = (JSONObject) arg;
        if (object.has("keys")) {
            final JSONArray array = object.getJSONArray("keys");
            // 页面关闭（容器销毁）时才删除
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.getLifecycle().addObserver(new LifecycleEventObserver() {
                        @Override
                        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                            // Only ON_DESTROY triggers removal; each call adds its own observer,
                            // so separate calls each remove their own keys when the activity is
                            // destroyed.
                            if (event != Lifecycle.Event.ON_DESTROY) {
                                return;
                            }
                            SharedPreferences sharedPreferences = activity.getSharedPreferences(SPName, activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            for (int i = 0; i < array.length(); i++) {
                                // optString turns non-string entries into their text, so a key
                                // sent as 3 removes "3".
                                editor.remove(array.optString(i));
                            }
                            editor.commit();
                        }
                    });
                }
            });
            // The page is answered right away; the keys stay readable until the activity is
            // destroyed.
            completionHandler.complete(createJsonObject());
        } else {
            completionHandler.complete(createErrorJsonObject("缺少keys参数"));
        }
    }
}
