/*
 * Exposes to web pages one synchronous bridge call that reports the hosting ContainerActivity's
 * version and the codes of its type, level and env as JSON text.
 */
package com.jaldevo.lib.container.jsapi;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.google.gson.JsonObject;

public class DeviceBaseConJsApi extends JsApi {
    public DeviceBaseConJsApi(ContainerActivity act) {
        this.activity = act;
    }

    /**
     * Callable from JavaScript and returns at once; params is ignored, and the reply is logged
     * before it is returned.
     */
    @JavascriptInterface
    public String version(Object params) {
        JsonObject jsonObject = this.createJsonObject();
        jsonObject.addProperty("version", activity.version());
        jsonObject.addProperty("type", activity.type().getCode());
        jsonObject.addProperty("level", activity.level().getCode());
        jsonObject.addProperty("env", activity.env().getCode());
        Log.i("device.base.con.version",jsonObject.toString());
        return jsonObject.toString();
    }
}
