/*
 * An X5 WebView carrying a two-way JS bridge. Pages reach native code through Bridge.call, which
 * looks up a registered object by namespace and reflects on it. It then either returns a sync
 * result at once or passes a Completion that later runs the page's callback on the main thread.
 * Native code reaches the page through callHandler, which keeps an OnReturnValue under a fresh id
 * until the page answers via _dsb.returnValue. The maps are shared between the main thread and the
 * JavaBridge thread, so they are concurrent, and scripts and handlers are moved to the main
 * looper.
 */
package com.jaldevo.lib.container.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintDocumentAdapter;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonElement;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带js桥的X5 WebView。
 * <p>
 * js调用原生：页面脚本调用注入的对象 {@value #BRIDGE_NAME} 的
 * call("命名空间.方法名", "{\"data\":参数, \"_dscbstub\":\"回调函数名\"}")。
 * 命名空间是最后一个"."之前的部分（可以带"."，如 device.base.con），对象由 addJavascriptObject 注册。
 * 先找异步方法 方法名(Object, CompletionHandler)，找不到再找同步方法 方法名(Object)；
 * 只调用带 @JavascriptInterface 注解的方法。参数是 data 字段（js传对象时为 JSONObject）。
 * call 的返回值是 JSON 文本 {"code":0,"data":同步方法的返回值}，出错时 {"code":-1,"msg":原因}；
 * 异步方法的结果（complete / setProgressData）在主线程以 回调函数名({"code":0,"data":结果}.data) 交给页面。
 * Gson 的 JsonObject 等结果以 JSON 文本放进 data。
 * <p>
 * 原生调用js：callHandler 执行 window._handleMessageFromNative({method, callbackId, data:参数数组的JSON文本})，
 * 页面用 call("_dsb.returnValue", {"data":{"id":callbackId,"data":返回值,"complete":true}}) 交回返回值，
 * 返回值在主线程交给 OnReturnValue。
 */
public class JSWebView extends WebView {
    /**
     * 注入给页面脚本的对象名
     */
    public static final String BRIDGE_NAME = "_dsbridge";
    /**
     * 桥自身方法的命名空间
     */
    private static final String INNER_NAMESPACE = "_dsb";
    private static final String TAG = "JSWebView";

    /**
     * Maps each namespace to its object, and a later registration under the same namespace
     * replaces the earlier one.
     */
    private final Map<String, Object> javascriptObjects = new ConcurrentHashMap<>();
    /**
     * Maps callId to the waiting handler. An entry stays until the page answers with complete true
     * or leaves complete out.
     */
    private final Map<Integer, OnReturnValue> returnHandlers = new ConcurrentHashMap<>();
    /**
     * Starts at 0, so the first callHandler id is 1.
     */
    private final AtomicInteger callId = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JSWebView(Context context) {
        super(context);
        init();
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The Bridge is the only object injected into the page, and every other object is reached
        // through its call method by namespace.
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        // Registers returnValue under _dsb during construction, so answers to callHandler have a
        // target.
        addJavascriptObject(new InnerJavascriptObject(), INNER_NAMESPACE);
    }

    /**
     * 把对象的 @JavascriptInterface 方法开放给页面，页面以 "namespace.方法名" 调用
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            // A null namespace maps to "", which is the namespace of a call with no dot, e.g.
            // call("ping", ...).
            javascriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        javascriptObjects.remove(namespace == null ? "" : namespace);
    }

    /**
     * 调用页面注册的js方法，不关心返回值
     */
    public void callHandler(String method, Object[] args) {
        callHandler(method, args, null);
    }

    /**
     * 调用页面注册的js方法，返回值交给 handler
     */
    public <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // An id is taken even without a handler, so ids stay unique across all calls.
        int id = callId.incrementAndGet();
        if (handler != null) {
            // The handler is stored before the script is posted, so an answer cannot arrive ahead
            // of it.
            returnHandlers.put(id, handler);
        }
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                // Gson values go in as their JSON text, and other values go into the JSONArray as
                // they are.
                array.put(arg instanceof JsonElement ? arg.toString() : arg);
            }
        }
        JSONObject message = new JSONObject();
        try {
            message.put("method", method);
            message.put("callbackId", id);
            // data holds the array's JSON text, not the array, e.g. args {1, "a"} give
            // "[1,\"a\"]".
            message.put("data", array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        evaluateOnMainThread("window._handleMessageFromNative(" + message + ");");
    }

    @Override
    public PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        return (PrintDocumentAdapter) super.createPrintDocumentAdapter(documentName);
    }

    private void evaluateOnMainThread(final String script) {
        // evaluateJavascript runs on the main thread, and callers on other threads, such as the
        // JavaBridge thread, are posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * 结果交给js时的值：Gson对象转成JSON文本
     */
    private static Object toJsValue(Object value) {
        // For example, a JsonObject {"a":1} reaches the page as the string "{\"a\":1}", not as an
        // object.
        return value instanceof JsonElement ? value.toString() : value;
    }

    /**
     * ret already holds code -1, so the returned text is {"code":-1,"msg":...}.
     */
    private static String error(JSONObject ret, String msg) {
        Log.e(TAG, msg);
        try {
            ret.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return ret.toString();
    }

    /**
     * 注入给页面的对象，方法运行在 JavaBridge 线程
     */
    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                // Preset to -1, so every early error return carries the failure code.
                ret.put("code", -1);
            } catch (JSONException ignored) {
            }
            String name = methodName == null ? "" : methodName.trim();
            int dot = name.lastIndexOf('.');
            String namespace = dot < 0 ? "" : name.substring(0, dot);
            // The method is the part after the last dot. "device.base.con.get" gives namespace
            // "device.base.con" and method "get", and "ping" gives namespace "" and method "ping".
            String method = name.substring(dot + 1);
            Object target = javascriptObjects.get(namespace);
            if (target == null) {
                return error(ret, "未注册的命名空间: " + namespace);
            }
            Object arg = null;
            String callback = null;
            try {
                // A missing argument string is read as an empty object, which gives no callback
                // and a null argument.
                JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
                // isNull is true both for an absent key and for a JSON null.
                callback = args.isNull("_dscbstub") ? null : args.getString("_dscbstub");
                arg = args.isNull("data") ? null : args.get("data");
            } catch (JSONException e) {
                return error(ret, "参数必须是JSON对象: " + name);
            }
            boolean async = true;
            // The async form is tried first, so when an object has both overloads the async one
            // runs.
            Method m = findMethod(target, method, Object.class, CompletionHandler.class);
            if (m == null) {
                async = false;
                m = findMethod(target, method, Object.class);
            }
            if (m == null) {
                return error(ret, "找不到方法: " + name);
            }
            // A public method without the annotation is refused even though getMethod found it.
            if (m.getAnnotation(JavascriptInterface.class) == null) {
                return error(ret, "方法未声明@JavascriptInterface，不可调用: " + name);
            }
            try {
                if (async) {
                    // For an async call, code 0 only means the call started, and its result
                    // arrives through the Completion.
                    m.invoke(target, arg, new Completion(callback));
                    ret.put("code", 0);
                } else {
                    Object value = m.invoke(target, arg);
                    ret.put("code", 0);
                    // A null return removes the data key from ret, so the page sees no data.
                    ret.put("data", toJsValue(value));
                }
            } catch (Exception e) {
                // Reflection wraps the method's own exception, so its cause is reported instead.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                Log.e(TAG, name, cause);
                return error(ret, "调用失败: " + name + " " + cause);
            }
            return ret.toString();
        }
    }

    /**
     * getMethod sees only public methods, inherited ones included, with exactly these parameter
     * types, and a miss yields null.
     */
    private static Method findMethod(Object target, String name, Class<?>... types) {
        try {
            return target.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * 异步方法的回调：结果在主线程交给页面的回调函数，complete 后删除该回调函数
     */
    private class Completion implements CompletionHandler<Object> {
        private final String callback;

        Completion(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void setProgressData(Object progressValue) {
            send(progressValue, false);
        }

        private void send(Object value, boolean done) {
            // A call without _dscbstub asked for no result, so nothing is sent.
            if (callback == null) {
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", 0);
                ret.put("data", toJsValue(value));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For callback "cb" and value 5 this gives cb({"code":0,"data":5}.data);, and when
            // done it appends delete window.cb;.
            String script = callback + "(" + ret + ".data);";
            // Progress values keep the callback so more can follow, while complete deletes it, so
            // nothing after complete can reach it.
            if (done) {
                script += "delete window." + callback + ";";
            }
            evaluateOnMainThread(script);
        }
    }

    /**
     * 桥自身开放给页面的方法（命名空间 _dsb）
     */
    public class InnerJavascriptObject {
        /**
         * 页面交回 callHandler 的返回值：{"id":callbackId,"data":返回值,"complete":是否结束}
         */
        @JavascriptInterface
        public void returnValue(Object arg) throws JSONException {
            // The page's data must be a JSON object. Anything else throws, and Bridge.call reports
            // that as a failed call.
            JSONObject obj = (JSONObject) arg;
            int id = obj.getInt("id");
            // complete defaults to true, which removes the handler. False keeps the handler for
            // further values under the same id.
            final OnReturnValue handler = obj.optBoolean("complete", true) ? returnHandlers.remove(id) : returnHandlers.get(id);
            final Object data = obj.isNull("data") ? null : obj.get("data");
            // Ids with no handler, because they already finished or were sent without one, are
            // dropped.
            if (handler != null) {
                // The JavaBridge thread hands onValue over to the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onValue(data);
                    }
                });
            }
        }
    }
}
