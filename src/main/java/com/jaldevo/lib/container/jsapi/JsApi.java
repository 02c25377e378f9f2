/*
 * Base class for the bridge classes: it holds the container activity set by each subclass
 * constructor and builds the two reply shapes, a code/msg JSON with code "0" for success, or code
 * "1" with the caller's message for failure.
 */
package com.jaldevo.lib.container.jsapi;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.google.gson.JsonObject;

/**
 * 基类
 */

public class JsApi {

    protected ContainerActivity activity;


    public JsonObject createJsonObject() {
        JsonObject js = new JsonObject();
        js.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
        js.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
        return js;
    }

    public JsonObject createErrorJsonObject(String message) {
        JsonObject js = new JsonObject();
        js.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
        js.addProperty("msg", message);
        return js;
    }

}
