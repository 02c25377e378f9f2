package com.jaldevo.lib.container;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.jaldevo.lib.container.activity.ContainerH5V1Activity;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The page's script side of the JS bridge in a running container. Under Robolectric the web view
 * runs no script, so this calls the object the container injects ("_dsbridge") the way the page's
 * script does, on a thread of its own as the JavaBridge thread would, and reads what the bridge
 * hands back to the page (the scripts it evaluates, recorded by {@link Scripts}).
 */
final class Page {

    /** Records every script evaluated in a web view (tests run with this shadow). */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        static final List<String> ALL = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            ALL.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    final ContainerH5V1Activity activity;
    final WebView web;
    private final Object bridge;
    private final Method call;
    private int callbacks;

    Page(ContainerH5V1Activity activity) throws Exception {
        this(activity, (WebView) activity.containerH5V1Fragment.webView.getView());
    }

    /** Another web view of the screen, such as a child window. */
    Page(ContainerH5V1Activity activity, WebView web) throws Exception {
        this.activity = activity;
        this.web = web;
        this.bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        this.call = bridge.getClass().getMethod("call", String.class, String.class);
        this.call.setAccessible(true);
    }

    /** _dsbridge.call(method, {"data": data}) from the bridge thread: the JSON text it returns. */
    JSONObject call(String method, String data) throws Exception {
        return new JSONObject(raw(method, "{\"data\":" + data + "}"));
    }

    /** _dsbridge.call with an arbitrary argument text. */
    String raw(String method, String arg) throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                out.set(call.invoke(bridge, method, arg));
            } catch (Exception e) {
                out.set(e);
            }
        }, "JavaBridge");
        t.start();
        t.join(10_000);
        if (out.get() instanceof Exception) {
            throw (Exception) out.get();
        }
        return (String) out.get();
    }

    /** An async call with a fresh page callback; returns the callback's name. */
    String callAsync(String method, String data) throws Exception {
        String cb = "dscb" + (++callbacks);
        JSONObject sync = new JSONObject(raw(method, "{\"data\":" + data + ",\"_dscbstub\":\"" + cb + "\"}"));
        if (sync.getInt("code") != 0) {
            throw new AssertionError(method + " refused: " + sync);
        }
        return cb;
    }

    /** An async call and its answer (the JsApi result object the page receives). */
    JSONObject ask(String method, String data) throws Exception {
        return answer(callAsync(method, data));
    }

    /** The final answer handed to the callback, waiting for it (running the main looper meanwhile). */
    JSONObject answer(String cb) throws Exception {
        return new JSONObject(answerText(cb));
    }

    /** The final answer as the text the page's callback receives. */
    String answerText(String cb) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> done = answers(cb);
            if (!done.isEmpty()) {
                return done.get(0);
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + cb);
    }

    /** Every final answer given to the callback so far (a method answers once). */
    List<String> answers(String cb) throws Exception {
        List<String> out = new ArrayList<>();
        synchronized (Scripts.ALL) {
            for (String s : Scripts.ALL) {
                if (s.startsWith(cb + "(") && s.endsWith("delete window." + cb + ";")) {
                    JSONObject ret = new JSONObject(s.substring(cb.length() + 1, s.indexOf(".data);")));
                    out.add(ret.getString("data"));
                }
            }
        }
        return out;
    }

    /** The scripts evaluated so far that call into the page (native -> JS handlers). */
    static List<JSONObject> handlerCalls() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (Scripts.ALL) {
            for (String s : Scripts.ALL) {
                if (s.startsWith("window._handleMessageFromNative(")) {
                    out.add(new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')'))));
                }
            }
        }
        return out;
    }
}
