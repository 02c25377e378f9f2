/*
 * Exposes QR scanning and document photography to JavaScript. Both methods store the
 * CompletionHandler in the activity's commonCompletionHandler field, replacing any earlier one,
 * and return without completing the call. Each then starts a screen for result on the UI thread:
 * ScanActivity under request code 333, or the camera under code 1 once storage and then camera
 * permission are granted.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.container.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * 扫一扫服务
 */
public class ServiceSaoysaoJsApi extends JsApi {
    public ServiceSaoysaoJsApi(ContainerActivity context) {
        this.activity = context;
    }

    /**
     * 扫描二维码
     */
    @JavascriptInterface
    public void scanEWM(Object data, CompletionHandler commonCompletionHandler) {
        // The handler is stored before the scan screen starts because nothing in this method
        // completes the call.
        activity.commonCompletionHandler = commonCompletionHandler;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ScanActivity.class);
                activity.startActivityForResult(intent, 333);
            }
        });
    }

    /**
     * 打开相机拍摄证件
     */
    @JavascriptInterface
    public void scanCard(Object data, CompletionHandler commonCompletionHandler) {
        // Permissions are requested one after the other: the camera request begins only inside the
        // storage callback, and the camera opens only after both are granted.
        activity.commonCompletionHandler = commonCompletionHandler;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {

                        PermissionMgr.checkCameraPermission(activity, new PermissionMgr.PermissionGrantListener() {
                            @Override
                            public void permissionHasGranted(String permission) {
                                PictureSelector.create(activity)
                                        .openCamera(PictureMimeType.ofImage())
                                        .imageEngine(GlideEngine.createGlideEngine())
                                        .theme(R.style.picture_default_style)
                                        .compress(false)
                                        .enableCrop(false)// 是否裁剪
                                        .isCamera(true)
                                        .forResult(1);
                            }
                        });

                    }
                });
            }
        });
    }

}
