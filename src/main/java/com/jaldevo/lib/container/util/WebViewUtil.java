/*
 * Sets up the container's WebViews. A client routes non-web links to other apps, drives the
 * progress bar and announces finished loads. A chrome client can open page-requested windows into
 * a given FrameLayout. Two methods register the sets of JS objects a page may call. A window
 * opened this way is a new JSWebView with the same clients, the same container and only the
 * device.* objects, so windows it opens in turn stack in that FrameLayout. onCloseWindow removes a
 * child and hides the container once it is empty.
 */
package com.jaldevo.lib.container.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.jsapi.DJIJsApi;
import com.jaldevo.lib.container.jsapi.DeviceBaseConJsApi;
import com.jaldevo.lib.container.jsapi.DeviceBaseJsApi;
import com.jaldevo.lib.container.jsapi.DeviceNavigationJsApi;
import com.jaldevo.lib.container.jsapi.DeviceNotificationJsApi;
import com.jaldevo.lib.container.jsapi.DeviceUtilJsApi;
import com.jaldevo.lib.container.jsapi.IMTencentApi;
import com.jaldevo.lib.container.jsapi.RongYunApi;
import com.jaldevo.lib.container.jsapi.ServiceContactJsApi;
import com.jaldevo.lib.container.jsapi.ServiceFileJsApi;
import com.jaldevo.lib.container.jsapi.ServiceMediaJsApi;
import com.jaldevo.lib.container.jsapi.ServiceSaoysaoJsApi;
import com.jaldevo.lib.container.jsapi.ServiceShareJsApi;
import com.jaldevo.lib.container.jsapi.ServiceStorageJsApi;
import com.jaldevo.lib.container.jsapi.ServiceUseJsApi;
import com.jaldevo.lib.container.webview.JSWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 容器WebView的公共设置：页面加载进度、加载完成通知、新窗口、js api 注册
 */
public class WebViewUtil {

    /**
     * 页面开始加载时显示进度条，加载完成时隐藏并发送 EventBus 消息 id_webview_load_finish（obj 为url）；
     * tel: / mailto: / sms: 等非网页链接交给系统打开
     */
    public static void initWebViewClient(JSWebView webView, final ProgressBar progressBar, final Activity activity) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http, https and file URLs itself, and null
                // is treated the same way.
                if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
                    return false;
                }
                try {
                    // Anything else, e.g. "tel:10086", goes to the system as ACTION_VIEW.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the link the error is only logged. True is still
                    // returned, so the WebView does not try to load that scheme itself.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Posted on every onPageFinished with the finished url as obj, so listeners can
                // tell pages apart.
                EventBusHelper.post(R.id.id_webview_load_finish, url);
            }
        });
    }

    public static void initWebChromeClient(JSWebView webView, ProgressBar progressBar, Activity activity) {
        initWebChromeClient(webView, progressBar, activity, null);
    }

    /**
     * @param flNewWebview 页面打开新窗口（window.open / target=_blank）时，新窗口放在这里；为null时不开新窗口
     */
    public static void initWebChromeClient(JSWebView webView, ProgressBar progressBar, Activity activity, FrameLayout flNewWebview) {
        // Multiple windows and script-opened windows are enabled only when a container is given.
        // With none, both stay off, and onCreateWindow below refuses as well.
        webView.getSettings().setSupportMultipleWindows(flNewWebview != null);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(flNewWebview != null);
        webView.setWebChromeClient(new ContainerChromeClient(progressBar, activity, flNewWebview));
    }

    /**
     * 驱动进度条，在 flNewWebview 里打开新窗口、关闭窗口
     */
    public static class ContainerChromeClient extends WebChromeClient {
        /**
         * progressBar and flNewWebview may be null and are checked before each use.
         */
        private final ProgressBar progressBar;
        private final Activity activity;
        private final FrameLayout flNewWebview;

        public ContainerChromeClient(ProgressBar progressBar, Activity activity, FrameLayout flNewWebview) {
            this.progressBar = progressBar;
            this.activity = activity;
            this.flNewWebview = flNewWebview;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The bar stays shown until progress reaches 100, e.g. 60 shows it at 60%, and 100
                // hides it.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The window request is declined when there is no container, or when the view is not a
            // JSWebView and so cannot take JS objects.
            if (flNewWebview == null || !(view instanceof JSWebView)) {
                return false;
            }
            JSWebView parent = (JSWebView) view;
            JSWebView child = new JSWebView(activity);
            child.getSettings().setAllowFileAccess(true);
            initWebViewClient(child, progressBar, activity);
            // Passing the same flNewWebview lets this child open windows too, stacked in the same
            // container.
            initWebChromeClient(child, progressBar, activity, flNewWebview);
            if (activity instanceof ContainerActivity) {
                // A child window may load any site, so it gets only the APIs open to all pages.
                initPublicJsApis(child, (ContainerActivity) activity);
            }
            // Each child fills the container, and later children are drawn on top of earlier ones.
            flNewWebview.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            flNewWebview.setVisibility(View.VISIBLE);
            // The WebView asked for a window through resultMsg. Setting the child on its transport
            // and sending the message binds the new window to the page's request.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(child);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // Only windows held in the container are removed and destroyed, and other windows get
            // just the default handling.
            if (flNewWebview != null && flNewWebview.indexOfChild(window) >= 0) {
                flNewWebview.removeView(window);
                window.destroy();
                // The container hides once its last child is gone.
                if (flNewWebview.getChildCount() == 0) {
                    flNewWebview.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 开放设备类api（device.*），所有页面可用
     */
    public static void initPublicJsApis(JSWebView webView, ContainerActivity activity) {
        // Namespaces may contain dots themselves. JSWebView splits a call at its last dot, so
        // "device.base" and "device.base.con" stay distinct.
        webView.addJavascriptObject(new DeviceBaseJsApi(activity), "device.base");
        webView.addJavascriptObject(new DeviceBaseConJsApi(activity), "device.base.con");
        webView.addJavascriptObject(new DeviceNavigationJsApi(activity), "device.navigation");
        webView.addJavascriptObject(new DeviceNotificationJsApi(activity), "device.notification");
        webView.addJavascriptObject(new DeviceUtilJsApi(activity), "device.util");
        webView.addJavascriptObject(new DJIJsApi(activity), "device.dji");
    }

    /**
     * 开放本应用的服务类api（service.*）
     */
    public static void initPrivateJsApis(JSWebView webView, ContainerActivity activity) {
        // ServiceFileJsApi also gets the WebView, unlike the others. onCreateWindow does not add
        // these objects to the child windows it creates.
        webView.addJavascriptObject(new ServiceContactJsApi(activity), "service.contact");
        webView.addJavascriptObject(new ServiceFileJsApi(activity, webView), "service.file");
        webView.addJavascriptObject(new ServiceMediaJsApi(activity), "service.media");
        webView.addJavascriptObject(new ServiceSaoysaoJsApi(activity), "service.saoysao");
        webView.addJavascriptObject(new ServiceShareJsApi(activity), "service.share");
        webView.addJavascriptObject(new ServiceStorageJsApi(activity), "service.storage");
        webView.addJavascriptObject(new ServiceUseJsApi(activity), "service.use");
        webView.addJavascriptObject(new IMTencentApi(activity), "service.imtencent");
        webView.addJavascriptObject(new RongYunApi(activity), "service.rongyun");
    }
}
