/*
 * Hosts an H5 page in a JSWebView inside a BaseActivity, binds the activity's toolbar, close and
 * menu fields to views in this fragment's layout, and bridges calls between the page and native
 * code. When the activity is created, it resolves the page address from the intent and maps
 * prefixed addresses to files under the H5 download directory. It then installs the JS APIs and a
 * chrome client whose file-chooser hooks open a camera/gallery dialog, and loads the page. Toolbar
 * buttons and the right menu call JS handlers whose names are stored on the activity.
 * onActivityResult sends picker, scan and card-upload results either to the stored file-chooser
 * callback or to the activity's commonCompletionHandler.
 */
package com.jaldevo.lib.container.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.palette.graphics.Palette;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspCheckInterceptor;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.service.web.TokenIntercepter;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.panterdialog.DialogType;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnSingleCallbackConfirmListener;
import com.jaldevo.lib.base.view.rightmenu.MenuItem;
import com.jaldevo.lib.base.view.rightmenu.TopRightMenu;
import com.jaldevo.lib.container.ApiService;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.activity.bean.CardData;
import com.jaldevo.lib.container.activity.bean.PostCardBody;
import com.jaldevo.lib.container.jsapi.JsonCode;
import com.jaldevo.lib.container.util.WebViewUtil;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.lib.container.webview.OnReturnValue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding4.view.RxView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements OnReturnValue<String> so the fragment itself can be passed as the reply callback in
 * onResume; onValue receives the page's answer to checkToRefreshPage.
 */
public class ContainerH5V1Fragment extends BaseFragment implements OnReturnValue<String> {
    /**
     * Request code for the camera and gallery pickers opened by takePhoto; the matching case in
     * onActivityResult hands the chosen image to the pending file-chooser callback.
     */
    private static final int REQUEST_CODE = 9988;
    /**
     * webview
     */
    public JSWebView webView;

    /**
     * 父Activity
     */
    public BaseActivity baseActivity;

    /**
     * Pending callback from the single-Uri openFileChooser overloads; cancelCallback answers it
     * with null and clears it.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Pending callback from onShowFileChooser; onActivityResult or cancelCallback answers it once
     * and then sets it to null, so each chooser request gets exactly one reply.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_webview_act, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests location permission with an empty granted listener, so nothing in this fragment
        // waits on or reacts to the grant.
        PermissionMgr.checkLocationPermission(getActivity(), new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String s) {

            }
        });
        // Asks for camera, storage and fine location in one request; the listener is empty, and
        // page setup in onActivityCreated runs whether or not these are granted.
        PermissionMgr.reqPermission(getActivity(), null, new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String s) {

            }
        }, null, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All toolbar and bridge state lives on BaseActivity fields, so any other host activity is
        // rejected with an IllegalArgumentException before anything is touched.
        if (getActivity() instanceof BaseActivity) {
            baseActivity = (BaseActivity) getActivity();
        } else {
            throw new IllegalArgumentException("请继承BaseActivity。。。");
        }
        // dealBack and the right-side buttons read these fields, so they start with no bound back
        // handler, no callback name and no menu entries until the page sets them through the JS
        // APIs.
        baseActivity.isBindBackBtn = false;
        baseActivity.callbackName = "";
        baseActivity.rightCallbackNames = new ArrayList<>();
        // The toolbar views of this fragment's layout are stored on the activity, which is also
        // handed to WebViewUtil below, so code working only with the activity can reach them.
        baseActivity.toolbar = getView().findViewById(R.id.common_toolbar);
        baseActivity.toolbar.setBackgroundColor(getResources().getColor(com.jaldevo.lib.base.R.color.color_base_tab_nav));
        baseActivity.toolbarTitleTextView = getView().findViewById(R.id.common_toolbar_title);
        baseActivity.rightImageView = getView().findViewById(R.id.toolbar_right_btn_add);
        // The right image keeps no icon but stays visible, so it remains a tap target for the menu
        // logic further down.
        baseActivity.rightImageView.setImageDrawable(null);
        baseActivity.rightImageView.setVisibility(View.VISIBLE);
        baseActivity.flOther = getView().findViewById(R.id.fl_other);
        baseActivity.toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        baseActivity.ivClose = getView().findViewById(R.id.iv_close);
        //使用this.toolbar 替换默认的ActionBar
        baseActivity.setSupportActionBar(baseActivity.toolbar);
        //去掉默认的title
        baseActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        //获取主题色
        Palette.from(((BitmapDrawable) baseActivity.toolbar.getNavigationIcon()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                // Palette generation runs asynchronously, so backColor is set only when this
                // callback fires and may still hold the activity's earlier value before that.
                if (palette == null) {
                    return;
                }
                // Uses the vibrant swatch when there is one, otherwise the first swatch in the
                // list; if the palette has no swatches at all, backColor is left unchanged.
                Palette.Swatch vis = palette.getVibrantSwatch();
                if (vis == null) {
                    for (Palette.Swatch swatch : palette.getSwatches()
                    ) {
                        vis = swatch;
                        break;
                    }
                }
                if (vis != null) {
                    // backColor is used in onDestroy to tint the navigation icon.
                    baseActivity.backColor = vis.getRgb();
                }
            }
        });
        //获取主题色
        Palette.from(((BitmapDrawable) baseActivity.ivClose.getDrawable()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(@NonNull Palette palette) {
                if (palette == null) {
                    return;
                }
                // Same swatch choice as above, applied to the close icon; the result goes to
                // closeColor, which the close button's click handler and onDestroy use.
                Palette.Swatch vis = palette.getVibrantSwatch();
                if (vis == null) {
                    for (Palette.Swatch swatch : palette.getSwatches()
                    ) {
                        vis = swatch;
                        break;
                    }
                }
                if (vis != null) {
                    baseActivity.closeColor = vis.getRgb();
                }
            }
        });

        // The page view; every callHandler and load call in this fragment goes through this field.
        webView = getView().findViewById(R.id.wv_webview);
        baseActivity.progressBar = (ProgressBar) getView().findViewById(R.id.pb_webview);
        baseActivity.common_single_line = getView().findViewById(R.id.common_single_line);
        // The divider line under the toolbar is hidden for this page.
        baseActivity.common_single_line.setVisibility(View.GONE);
        baseActivity.tvClose = getView().findViewById(R.id.tv_close);
        // The text close button finishes the activity directly, without asking the page or going
        // through dealBack.
        baseActivity.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
        baseActivity.ivClose.setVisibility(View.VISIBLE);
        baseActivity.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tints the close icon with closeColor just before finishing; if the palette
                // callback has not run yet, closeColor still has whatever value the activity
                // started with.
                Drawable drawableClose = DrawableCompat.wrap(baseActivity.ivClose.getDrawable());
                drawableClose.setTint(baseActivity.closeColor);
                baseActivity.ivClose.setImageDrawable(drawableClose);
                baseActivity.finish();
            }
        });
        // Container for views stacked over the main page; it is passed to the chrome client below,
        // and dealBack removes its children one at a time.
        baseActivity.flNewWebview = getView().findViewById(R.id.fl_new_webview);
        baseActivity.tvRight = getView().findViewById(R.id.common_toolbar_finish);
        baseActivity.tvNum = getView().findViewById(R.id.tv_num);
        //设置标题
        if (!StringUtils.isSpace(baseActivity.name)) {
            // The title is set only when the activity's name is not blank; otherwise the layout's
            // text stays.
            baseActivity.toolbarTitleTextView.setText(baseActivity.name);
        }

        //获取传入的链接地址
        String intent_url = baseActivity.getIntent().getStringExtra("H5_URL");
        // The H5_URL extra replaces the activity's url only when it is not blank; otherwise any
        // url already on the activity is kept.
        if (!StringUtils.isSpace(intent_url)) {
            baseActivity.url = intent_url;
        }
        //链接为空的情况
        if (TextUtils.isEmpty(baseActivity.url)) {
            // An empty address becomes about:blank so the load below always gets a valid target.
            baseActivity.url = "about:blank";
        }
        //zip模式：http(s)://ZQT_ 开头的地址映射到本地解压目录下的 index.html
        if (baseActivity.url.startsWith("http://ZQT_") || baseActivity.url.startsWith("https://ZQT_")) {
            String str = baseActivity.url.substring(baseActivity.url.indexOf("ZQT_"));
            baseActivity.url = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + str + "/" + str + "/index.html";
        }
        //zip模式：ZQT_ 开头的地址映射到本地解压目录，第一个"/"之后的部分拼接在 index.html 之后
        if (baseActivity.url.startsWith("ZQT_")) {
            // For a bare prefixed address, the part before the first "/" names the folder, and the
            // part after it is appended directly to index.html with the slash dropped. For
            // example, "ZQT_abc/#/home?id=1" gives .../ZQT_abc/ZQT_abc/index.html#/home?id=1, and
            // "ZQT_abc" alone gives .../ZQT_abc/ZQT_abc/index.html.
            String s = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH;
            String str = "";
            String rest = "";
            if (!baseActivity.url.contains("/")) {
                str = baseActivity.url;
            } else {
                str = baseActivity.url.substring(0, baseActivity.url.indexOf("/"));
                rest = baseActivity.url.substring(baseActivity.url.indexOf("/") + 1);
            }
            baseActivity.url = s + "/" + str + "/" + str + "/" + "index.html" + rest;
        }
        // Web client, chrome client and both JS API sets are installed before the chrome client is
        // replaced below and before any page is loaded, so the page can reach the bridge from its
        // first script.
        WebViewUtil.initWebViewClient(webView, baseActivity.progressBar, baseActivity);// 增加原生系统webView Client类
        WebViewUtil.initWebChromeClient(webView, baseActivity.progressBar, baseActivity, baseActivity.flNewWebview);//增加原生系统webView ChromeClient类
        // 开放同名公开方法
        WebViewUtil.initPublicJsApis(webView, baseActivity);
        // 开放私有方法
        WebViewUtil.initPrivateJsApis(webView, baseActivity);


        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        // Replaces the chrome client set by initWebChromeClient with a subclass built from the
        // same arguments, keeping its progress and new-window behaviour while adding the
        // file-chooser hooks.
        webView.setWebChromeClient(new WebViewUtil.ContainerChromeClient(baseActivity.progressBar, baseActivity, baseActivity.flNewWebview) {
            // Each single-Uri overload funnels into this method: it stores the callback and shows
            // the capture/album dialog, and the reply comes later from onActivityResult or
            // cancelCallback.
            private void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.e("ZhaoM", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                Log.e("ZhaoM", "运行方法 openFileChooser-2" + " (acceptType: " + acceptType + ")");
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e("ZhaoM", "运行方法 openFileChooser-3" + " (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(valueCallback);
            }

            // Returning true means the chooser is handled here and the stored callback will be
            // answered later, rather than the engine closing it at once.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("ZhaoM", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.e("ZhaoM", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }
        });
        // For one specific package name a debug flag is appended. For example, "a.html?x=1"
        // becomes "a.html?x=1&isDebug=true" and "a.html" becomes "a.html?isDebug=true". Because
        // this runs after the file mapping, "index.html#/home" becomes
        // "index.html#/home?isDebug=true".
        if (baseActivity.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp")) {
            if (baseActivity.url.contains("?")) {
                baseActivity.url += "&isDebug=true";
            } else {
                baseActivity.url += "?isDebug=true";
            }
        }
        // A url containing "/>" or "</" is treated as inline HTML markup and rendered as data with
        // no base URL; anything else is navigated to.
        if (baseActivity.url.contains("/>") || baseActivity.url.contains("</")) {
            webView.loadDataWithBaseURL(null, baseActivity.url, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(baseActivity.url);
        }

        //返回按钮监听
        baseActivity.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow and any other back path share dealBack, so stacked views
                // are popped before the page or activity is closed.
                dealBack();
            }
        });
        baseActivity.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right text button does nothing until the page has stored a handler name, and
                // it calls that handler with no arguments.
                if (!TextUtils.isEmpty(baseActivity.callbackNameRight)) {
                    webView.callHandler(baseActivity.callbackNameRight, new Object[0]);
                }
            }
        });
        // throttleFirst lets the first tap through and drops any further taps within one second,
        // so rapid taps do not build several menus.
        RxView.clicks(baseActivity.rightImageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(@NonNull Unit unit) throws Throwable {
                // In one-menu mode, only entries whose callback is present and not empty get a
                // menu item.
                if (baseActivity.isOneMenu) {
                    //只显示带回调的菜单项
                    new Thread() {
                        @Override
                        public void run() {
                            // The menu is built on a worker thread because sendImage may open
                            // network streams for icon URLs. Showing it is posted back with
                            // runOnUiThread.
                            baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                            List<MenuItem> menuItems = new ArrayList<>();
                            for (JSONObject jsonObject : baseActivity.rightCallbackNames
                            ) {
                                try {
                                    String androidIcon = "";
                                    // When both keys exist, "icon" wins because it is read after
                                    // "androidIcon".
                                    if (jsonObject.has("androidIcon")) {
                                        androidIcon = jsonObject.getString("androidIcon");
                                    }
                                    if (jsonObject.has("icon")) {
                                        androidIcon = jsonObject.getString("icon");
                                    }
                                    if (jsonObject.has("callback") && !StringUtils.isEmpty(String.valueOf(jsonObject.getString("callback")))) {
                                        Drawable img_makefolder = sendImage(androidIcon);
                                        menuItems.add(new MenuItem(img_makefolder, jsonObject.getString("title")));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            baseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The height counts every entry in rightCallbackNames at
                                    // 48.5dp each, for example 3 entries give 145.5dp converted to
                                    // pixels and truncated to int.
                                    baseActivity.mTopRightMenu.setHeight((int) (baseActivity.rightCallbackNames.size() * CommonUtils.dp2Px(48.5f)))
                                            .showIcon(!baseActivity.isCancelSonIcon)     //显示菜单图标
                                            .dimBackground(true)     //背景变暗
                                            .needAnimationStyle(true)   //显示动画
                                            .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                                            .addMenuList(menuItems)
                                            .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                @Override
                                                public void onMenuItemClick(int position) {
                                                    try {
                                                        // The clicked position is used as an index into
                                                        // rightCallbackNames to look up the callback name
                                                        // sent to the page.
                                                        webView.callHandler(baseActivity.rightCallbackNames.get(position).getString("callback"), new Object[0]);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .showAsDropDown(baseActivity.rightImageView, -210, 0);

                                }
                            });
                        }
                    }.start();
                } else {
                    // A single entry is called directly on tap without showing a menu. With zero
                    // entries the else branch runs and shows a menu with no items and a height of
                    // 0.
                    if(baseActivity.rightCallbackNames.size() == 1){
                        //单个菜单
                        try {
                            webView.callHandler(baseActivity.rightCallbackNames.get(0).getString("callback"), new Object[0]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // In this mode every entry gets a menu item, whether or not it has a
                        // callback.
                        new Thread() {
                            @Override
                            public void run() {
                                baseActivity.mTopRightMenu = new TopRightMenu(baseActivity);
                                List<MenuItem> menuItems = new ArrayList<>();
                                for (JSONObject jsonObject : baseActivity.rightCallbackNames
                                ) {//多个菜单
                                    {
                                        try {
                                            String androidIcon = "";
                                            if (jsonObject.has("androidIcon")) {
                                                androidIcon = jsonObject.getString("androidIcon");
                                            }
                                            if (jsonObject.has("icon")) {
                                                androidIcon = jsonObject.getString("icon");
                                            }

                                            // sendImage returns null when the icon is empty or
                                            // cannot be loaded, and that null is passed to the
                                            // MenuItem as is.
                                            Drawable img_makefolder = sendImage(androidIcon);
                                            menuItems.add(new MenuItem(img_makefolder, jsonObject.getString("title")));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same menu setup as in one-menu mode: the height is the
                                        // entry count times 48.5dp, and clicks map the position to
                                        // the entry's callback.
                                        baseActivity.mTopRightMenu.setHeight((int) (baseActivity.rightCallbackNames.size() * CommonUtils.dp2Px(48.5f)))
                                                .showIcon(!baseActivity.isCancelSonIcon)     //显示菜单图标
                                                .dimBackground(true)     //背景变暗
                                                .needAnimationStyle(true)   //显示动画
                                                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                                                .addMenuList(menuItems)
                                                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                                                    @Override
                                                    public void onMenuItemClick(int position) {
                                                        try {
                                                            webView.callHandler(baseActivity.rightCallbackNames.get(position).getString("callback"), new Object[0]);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                })
                                                .showAsDropDown(baseActivity.rightImageView, -210, 0);
                                    }
                                });
                            }
                        }.start();
                    }
                }
            }
        });
    }

    /**
     * 加载图片（base64 或 URL）
     */
    public Drawable sendImage(String imageSource) {
        // An empty source returns null at once. A source holding "base64" and a comma is treated
        // as a data URI, for example "data:image/png;base64,<payload>" decodes only the text after
        // the first comma.
        if (!StringUtils.isEmpty(imageSource)) {
            if (imageSource.contains("base64") && imageSource.contains(",") && imageSource.split(",").length > 1) {
                // base64的编码
                Bitmap cBitmap = null;
                try {
                    // A malformed base64 payload throws and returns null. Bytes that are not an
                    // image make decodeByteArray return null, and that null bitmap is still
                    // wrapped in a BitmapDrawable.
                    byte[] bytes = Base64.decode(imageSource.split(",")[1], Base64.DEFAULT);
                    cBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (Exception e) {
                    return null;
                }
                Drawable drawable = new BitmapDrawable(cBitmap);
                return drawable;
            } else {
                try {
                    // 从一个URL加载一个Drawable对象
                    URL url = new URL(imageSource);
                    // Any other non-empty source is opened as a URL and read synchronously, which
                    // is why the menu code calls this from worker threads. The stream is closed by
                    // try-with-resources, and a plain name that is not a URL ends in
                    // MalformedURLException and null.
                    try (InputStream is = url.openStream()) {
                        Drawable d = Drawable.createFromResourceStream(getResources(), null, is, "image", null);
                        return d;
                    }
                } catch (MalformedURLException e) {
                    return null;
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * 通知页面检查需要刷新的内容
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sends the app-wide refreshList to the page's checkToRefreshPage handler as a String
        // array and passes this fragment as the reply callback. For example, the list ["a","b"]
        // with the page answering "a" leaves ["b"] after onValue.
        webView.callHandler("checkToRefreshPage",
                BaseApplication.refreshList.toArray(new String[BaseApplication.refreshList.size()]),
                this);
    }

    //返回按钮操作的公共方法
    public void dealBack() {
        // The order is: pop the most recently added stacked view and hide the container once it is
        // empty; otherwise hand back to the page's bound handler; otherwise mark isClickBack and
        // finish.
        if (baseActivity.flNewWebview.getChildCount() > 0) {
            baseActivity.flNewWebview.removeViewAt(baseActivity.flNewWebview.getChildCount() - 1);
            if (baseActivity.flNewWebview.getChildCount() == 0) {
                baseActivity.flNewWebview.setVisibility(View.GONE);
            }
        } else {
            if (baseActivity.isBindBackBtn && !StringUtils.isSpace(baseActivity.callbackName)) {
                try {
                    // The page's handler is used only when the page has bound the back button and
                    // given a non-blank name, and an exception from the call falls back to
                    // finishing the activity.
                    webView.callHandler(baseActivity.callbackName, new Object[0]);
                } catch (Exception e) {
                    baseActivity.isClickBack = true;
                    baseActivity.finish();
                }
            } else {
                baseActivity.isClickBack = true;
                baseActivity.finish();
            }
        }
    }

    /**
     * Drawable.setTint, used below, needs API 21.
     */
    @RequiresApi(api = 21)
    @Override
    public void onDestroy() {
        // Restores the navigation icon with backColor. A failure here is only printed, so the
        // close-icon tint and super.onDestroy still run.
        try {
            Drawable drawable = DrawableCompat.wrap(baseActivity.toolbar.getNavigationIcon());
            drawable.setTint(baseActivity.backColor);
            baseActivity.toolbar.setNavigationIcon(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable drawableClose = DrawableCompat.wrap(baseActivity.ivClose.getDrawable());
        drawableClose.setTint(baseActivity.closeColor);
        baseActivity.ivClose.setImageDrawable(drawableClose);
        super.onDestroy();
    }

    private void takePhoto() {
        // Index 0 of this list opens the camera and index 1 the album, matching the position check
        // in the dialog callback below.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("拍摄");
        arrayList.add("相册");
        // The dialog cannot be dismissed by tapping outside it. Its cancel button calls
        // cancelCallback, so the page's chooser gets a null answer.
        new PanterDialog(getActivity()).setPositiveNull("确定")
                .setNegative("取消", new OnDialogClickListener() {
                    @Override
                    public void onDialogButtonClicked(PanterDialog dialog) {
                        cancelCallback();
                    }
                }).setNegativeColor(Color.parseColor("#1890ff")).setPositiveColor(Color.parseColor("#1890ff")).setTitle("", 18).setTitleColor(Color.parseColor("#333333")).setDialogType(DialogType.CENTERSINGLECHOICE).setBottomGravity().setRadius(10).withAnimation(Animation.SLIDE).isCancelable(false)
                .centeritems(arrayList, new OnSingleCallbackConfirmListener() {
                    @Override
                    public void onSingleCallbackConfirmed(PanterDialog dialog, int position, String text) {
                        if (position == 0) {
                            // Camera capture returns through onActivityResult with REQUEST_CODE.
                            PictureSelector.create(getActivity())
                                    .openCamera(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)
                                    .isCamera(true)
                                    .forResult(REQUEST_CODE);
                        } else {
                            // The album allows exactly one image, excludes GIFs and hides the
                            // camera tile, so the chooser always gets a single Uri.
                            PictureSelector.create(getActivity())
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .theme(R.style.picture_default_style)
                                    .maxSelectNum(1)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .isCamera(false)
                                    .isZoomAnim(true)
                                    .isGif(false)
                                    .forResult(REQUEST_CODE);
                        }
                    }
                }).show();
    }

    /**
     * Answers any pending chooser with null and clears the field, so the page is not left waiting
     * and the next chooser starts fresh. If nothing is pending it does nothing.
     */
    public void cancelCallback() {
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }

        if (mUploadCallbackBelow != null) {
            mUploadCallbackBelow.onReceiveValue(null);
            mUploadCallbackBelow = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result first, whatever the request code, before the fragment's
        // own handling.
        UMShareAPI.get(baseActivity).onActivityResult(requestCode, resultCode, data);
        // A cancellation for any request code answers the pending file chooser with null.
        if (resultCode == Activity.RESULT_CANCELED) {
            cancelCallback();
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    // Only the first selected image is used, and its real path is preferred over
                    // its path. A missing file is reported as an array holding a single null.
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    if (result != null && result.size() > 0) {
                        Uri uri;
                        File imageFile;
                        if (result.get(0).getRealPath() != null && !StringUtils.isEmpty(result.get(0).getRealPath())) {
                            imageFile = new File(result.get(0).getRealPath());
                        } else {
                            imageFile = new File(result.get(0).getPath());
                        }
                        if (imageFile == null || !imageFile.exists()) {
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{null});
                            uri = null;
                        } else {
                            uri = Uri.fromFile(imageFile);
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                        }
                        mUploadCallbackAboveL = null;
                    }
                    break;
                // Reloads the current url with the same markup-or-address choice as the first
                // load.
                case 9911://重新加载当前页面
                    ToastUtil.showCenterToast("刷新");
                    if (baseActivity.url.contains("/>") || baseActivity.url.contains("</")) {
                        webView.loadDataWithBaseURL(null, baseActivity.url, "text/html", "utf-8", null);
                    } else {
                        webView.loadUrl(baseActivity.url);
                    }
                    break;
                case 1:
                    // The first picked image is downscaled to about 768×768, JPEG-encoded as
                    // base64 and posted to the card endpoint. The outcome goes back through
                    // commonCompletionHandler as code, msg and info.
                    List<LocalMedia> resultCard = PictureSelector.obtainMultipleResult(data);
                    if (resultCard != null && resultCard.size() > 0) {
                        String apath = "";
                        if (resultCard.get(0).getRealPath() != null && !StringUtils.isEmpty(resultCard.get(0).getRealPath())) {
                            apath = resultCard.get(0).getRealPath();
                        } else {
                            apath = resultCard.get(0).getPath();
                        }
                        // Decodes with a sample size chosen for a 768×768 target, so large photos
                        // are not loaded at full resolution before encoding.
                        Bitmap bitmap = getSmallBitmap(apath, 768, 768);
                        String data1 = encodeImage(bitmap);
                        // An empty string means the bitmap could not be decoded, so a failure
                        // reply is sent and the upload is skipped.
                        if (data1.isEmpty()) {
                            //图片转码失败
                            JsonObject returnCallbackData = new JsonObject();
                            returnCallbackData.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                            returnCallbackData.addProperty("msg", "图片转码失败");
                            baseActivity.commonCompletionHandler.complete(returnCallbackData);
                            return;
                        }
                        // A new client and Retrofit instance are built for each upload, with the
                        // token interceptor and the response-check interceptor.
                        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                .addInterceptor(new TokenIntercepter())
                                .addInterceptor(new RspCheckInterceptor())
                                .build();
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(CommonConstants.BASE_URL)
                                .client(okHttpClient)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();

                        ApiService apiService = retrofit.create(ApiService.class);
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        PostCardBody body = new PostCardBody();
                        body.setImage(data1);
                        Call<RspModel<CardData>> call = apiService.postCard(headers, body);
                        call.enqueue(new RetrofitCallBack<RspModel<CardData>>() {
                            @Override
                            public void onSuc(Response<RspModel<CardData>> response) {
                                // info carries CardData's toString output as a plain string, not
                                // as a nested JSON object.
                                CardData data = response.body().getData();
                                JsonObject returnCallbackData = new JsonObject();
                                returnCallbackData.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                                returnCallbackData.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                                returnCallbackData.addProperty("info", data.toString());
                                baseActivity.commonCompletionHandler.complete(returnCallbackData);
                            }

                            @Override
                            public void onFail(String msg) {
                                // On failure the page gets the failure code with the callback's
                                // message as msg.
                                Log.e("scan failed - ", msg);
                                JsonObject returnCallbackData = new JsonObject();
                                returnCallbackData.addProperty("code", String.valueOf(JsonCode.FAIL.getCode()));
                                returnCallbackData.addProperty("msg", String.valueOf(msg));
                                baseActivity.commonCompletionHandler.complete(returnCallbackData);
                            }

                            @Override
                            public void onAutoLogin() {
                            }
                        });

                    }
                    break;
                case 188://多图选择
                    // Collects the real path, or else the path, of every selected item. "list" is
                    // a JSON-encoded string, for example ["/a.jpg","/b.jpg"] becomes
                    // "[\"/a.jpg\",\"/b.jpg\"]".
                    List<LocalMedia> resultMR = PictureSelector.obtainMultipleResult(data);
                    List<String> apathList = new ArrayList<>();
                    for (LocalMedia media : resultMR
                    ) {
                        if (media.getRealPath() != null && !StringUtils.isEmpty(media.getRealPath())) {
                            apathList.add(media.getRealPath());
                        } else {
                            apathList.add(media.getPath());
                        }
                    }
                    //多图选择的返回
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject returnCallbackData = new JsonObject();
                        returnCallbackData.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        returnCallbackData.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        returnCallbackData.addProperty("list", new Gson().toJson(apathList));
                        baseActivity.commonCompletionHandler.complete(returnCallbackData);
                    }
                    break;
                case 333:
                    //扫码
                    if (data != null) {
                        // The scan text is passed as a bare string rather than a code/msg object,
                        // and an empty result is replaced by a fixed message.
                        String resultAllScan = data.getStringExtra("result");
                        if (baseActivity.commonCompletionHandler != null) {
                            baseActivity.commonCompletionHandler.complete(TextUtils.isEmpty(resultAllScan) ? "暂不支持扫描该二维码" : resultAllScan);
                        }
                    }
                    break;
                case 234:
                    // A missing SELECTED_DOCS extra becomes an empty list, so the page still gets
                    // a success reply whose list is "[]".
                    ArrayList<String> resultData = data.getStringArrayListExtra("SELECTED_DOCS");
                    if (resultData == null) {
                        resultData = new ArrayList<>();
                    };
                    //选择结束
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject returnCallbackData = new JsonObject();
                        returnCallbackData.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        returnCallbackData.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        returnCallbackData.addProperty("list", new Gson().toJson(resultData));
                        baseActivity.commonCompletionHandler.complete(returnCallbackData);
                    }
                    break;
                case 236: //选择文档成功回调
                    List<String> resultDataall = null;
                    // A missing extra_result_selection list becomes an empty list, so the reply's
                    // list is "[]".
                    if (data.getStringArrayListExtra("extra_result_selection") != null) {
                        resultDataall = data.getStringArrayListExtra("extra_result_selection");
                    }
                    if (resultDataall == null) {
                        resultDataall = new ArrayList<>();
                    };
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject returnCallbackData = new JsonObject();
                        returnCallbackData.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        returnCallbackData.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        returnCallbackData.addProperty("list", new Gson().toJson(resultDataall));
                        baseActivity.commonCompletionHandler.complete(returnCallbackData);
                    }
                    break;
                case 222://返回 datas 字符串
                    // The datas extra is passed as it is and may be null.
                    String datas = data.getStringExtra("datas");
                    if (baseActivity.commonCompletionHandler != null) {
                        JsonObject returnCallbackData = new JsonObject();
                        returnCallbackData.addProperty("code", String.valueOf(JsonCode.SUCCESS.getCode()));
                        returnCallbackData.addProperty("msg", String.valueOf(JsonCode.SUCCESS.getName()));
                        returnCallbackData.addProperty("datas", datas);
                        baseActivity.commonCompletionHandler.complete(returnCallbackData);
                    }
                    break;
            }

        }
    }

    /**
     * 图片转码为base64
     */
    public String encodeImage(Bitmap bitmap) {
        // A null bitmap gives an empty string, which the card-upload branch treats as a failure.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //压缩JPG图片，quality代表压缩率，为100时表示不压缩，直接写进输出流（out）中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        //将jpg图片数组进行转码成base64格式
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

    }

    /**
     * 加载本地图片 并且压缩
     */
    public static Bitmap getSmallBitmap(String path, int w, int h) {
        // Decodes in two passes: the first with inJustDecodeBounds reads only the size, and the
        // second decodes pixels at the computed sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFile(path, options);
        // 计算缩放比
        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options.outWidth, options.outHeight, w, h);
        // 完整解析图片返回bitmap
        options.inJustDecodeBounds = false;

        // Returns null when the file cannot be decoded, which encodeImage turns into an empty
        // string.
        return BitmapFactory.decodeFile(path, options);
    }


    @Override
    public void onValue(String result) {
        // A null reply is ignored. Otherwise one matching key is removed from refreshList so the
        // page is not asked about it again.
        if (result != null) {
            BaseApplication.refreshList.remove(result);
        }
    }
}
