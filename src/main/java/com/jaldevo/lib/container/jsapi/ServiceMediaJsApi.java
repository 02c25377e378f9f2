/*
 * Exposes media picking to the page's JavaScript: openLib chooses between a choice dialog, a
 * gallery and a file picker, while openCamera takes a photo directly. None of these methods
 * completes the call on success; each stores its CompletionHandler in the activity's shared
 * commonCompletionHandler field and then starts a picker under request code 188, 234 or 236.
 * Because that field holds a single handler, a second call made before the first picker returns
 * replaces the first handler. openLib completes by itself only when type is missing.
 */
package com.jaldevo.lib.container.jsapi;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.basecontainer.CompletionHandler;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.view.panterdialog.DialogType;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnSingleCallbackConfirmListener;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.activity.file.FilePickerActivity;
import com.jaldevo.lib.container.fileselectorlib.FileSelector;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多媒体服务
 */
public class ServiceMediaJsApi extends JsApi {

    public ServiceMediaJsApi(ContainerActivity context) {
        this.activity = context;
    }

    /**
     * The JavaScript type is shifted by one before use, so 0 becomes 1 and 2 becomes 3, and maxNum
     * defaults to 1. For the four listed package names, once storage permission is granted,
     * shifted types 1 and 3 show the choice dialog and any other type opens the gallery. For every
     * other package, shifted type 3 opens FilePickerActivity under code 234 with the count passed
     * as a string extra, and any other type opens the gallery with a camera button.
     */
    @JavascriptInterface
    public void openLib(Object jsonObject, final CompletionHandler commonCompletionHandler) throws JSONException {
        JSONObject data = (JSONObject) jsonObject;
        Log.e("MediaJsApi", "openLib          ");
        // The handler is stored before the type check, so even a call that fails for a missing
        // type replaces the previously stored one.
        activity.commonCompletionHandler = commonCompletionHandler;
        int maxNum = 1;
        if (data.has("type")) {
            int type = data.getInt("type");
            final int typeFinal = type + 1;
            if (data.has("maxNum")) {
                maxNum = data.getInt("maxNum");
            }
            final int maxNumFinal = maxNum;
            String packageName = BaseApplication.application.getPackageName();
            if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd")
                    || packageName.equals("com.jaldevo.zqtcompany.yxqyd")
                    || packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")
                    || packageName.equals("com.jaldevo.zqtcompany.yxqydtest")) {
                PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        if (typeFinal == 3) {
                            showSelectDialog(typeFinal, maxNumFinal);
                        } else if (typeFinal == 1) {
                            showSelectDialog(typeFinal, maxNumFinal);
                        } else {
                            pictureSelector(typeFinal, maxNumFinal, true);
                        }
                    }

                });
            } else {
                if (typeFinal == 3) {
                    PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            Intent intent = new Intent(activity, FilePickerActivity.class);
                            intent.putExtra("CUSTOM_MAX_COUNT", String.valueOf(maxNumFinal));
                            activity.startActivityForResult(intent, 234);
                        }
                    });
                } else {
                    PermissionMgr.checkSDcardPermission(activity, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            pictureSelector(typeFinal, maxNumFinal, true);
                        }

                    });
                }
            }
        } else {
            commonCompletionHandler.complete(createErrorJsonObject("缺少type参数"));
        }
    }


    /**
     * Offers shoot and album, plus upload file when typeFinal is 3. The list order fixes what each
     * index does: 0 opens the camera for one image under code 188, 1 opens the gallery with
     * gallery type 1 and no camera button, and any other index opens the file selector.
     */
    private void showSelectDialog(int typeFinal, int maxNumFinal) {
        ArrayList<String> list = new ArrayList<>();
        list.add("拍摄");
        list.add("相册");
        if (typeFinal == 3) {
            list.add("上传" + "文件");
        }
        PanterDialog dialog = new PanterDialog(activity);
        dialog
                .setPositiveNull("确定")
                .setNegative("取消", new OnDialogClickListener() {
                    // Cancel has no action of its own, so no completion is sent from here.
                    @Override
                    public void onDialogButtonClicked(PanterDialog panterDialog) {

                    }
                })
                .setNegativeColor(Color.parseColor("#1890ff"))
                .setPositiveColor(Color.parseColor("#1890ff"))
                .setTitle("", 18)
                .setTitleColor(Color.parseColor("#333333"))
                .setDialogType(DialogType.CENTERSINGLECHOICE)
                .setBottomGravity()
                .setRadius(10)
                .withAnimation(Animation.SLIDE)
                .isCancelable(false)
                .centeritems(list, new OnSingleCallbackConfirmListener() {

                    @Override
                    public void onSingleCallbackConfirmed(PanterDialog panterDialog, int i, String s) {
                        if (i == 0) {
                            PictureSelector.create(activity)
                                    .openCamera(PictureMimeType.ofImage())
                                    .theme(R.style.picture_default_style)
                                    .isCamera(true)
                                    .forResult(188);
                        } else if (i == 1) {
                            pictureSelector(1, maxNumFinal, false);
                        } else {
                            showFilePicker(activity, maxNumFinal);
                        }
                    }
                })
                .show();
    }

    /**
     * Restricts the selector to the extensions listed below, sorted with sort type 0; results come
     * back under code 236.
     */
    private void showFilePicker(ContainerActivity activity, int maxCount) {

        String[] fileTypes = {"jpg", "jpeg", "png", "bmp", "pdf", "doc", "docm", "dotm", "dotx", "docx", "dot", "mcw", "rtf", "pages", "odt", "ott", "pptx", "keynote", "ppt", "pps", "pot", "odp", "otp", "xls", "xlk", "xlsb", "xlsm", "xlsx", "xlr", "xltm", "xlw", "numbers", "ods", "ots", "txt", "cab", "7z", "alz", "arj", "bzip2", "bz2", "dmg", "gzip", "gz", "jar", "lz", "lzip", "lzma", "zip", "rar", "tar", "tgz", "apk", "cer", "der", "pfx", "p12", "arm", "pem"};

        FileSelector.from(activity)
                .setMaxCount(maxCount)
                .setFileTypes(fileTypes)
                .setSortType(0)
                .requestCode(236)
                .start();
    }


    /**
     * Shared gallery setup used by both openLib paths: multi-select of 1 to maxNum items, previews
     * on, no compression or cropping, and no preselected items. Results arrive under code 188.
     */
    private void pictureSelector(int typeFinal, int maxNum, boolean isCamera) {
        PictureSelector.create(activity)
                .openGallery(typeFinal)
                .theme(R.style.picture_default_style) // 主题样式设置
                .maxSelectNum(maxNum) // 最大图片选择数量
                .imageEngine(GlideEngine.createGlideEngine())
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .enablePreviewAudio(true) // 是否可播放音频
                .isCamera(isCamera)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(false)// 是否压缩
                .enableCrop(false)// 是否裁剪
                .withAspectRatio(0, 0)// int 裁剪比例
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(null)// 是否传入已选图片
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * 直接打开相机
     */
    @JavascriptInterface
    public void openCamera(Object data, CompletionHandler commonCompletionHandler) {
        // Stores the handler, then opens the camera for a single image under code 188, the same
        // code the gallery uses, with compression and cropping off.
        activity.commonCompletionHandler = commonCompletionHandler;
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .imageEngine(GlideEngine.createGlideEngine())
                .compress(false)
                .enableCrop(false)// 是否裁剪
                .isCamera(true)
                .forResult(188);
    }
}
