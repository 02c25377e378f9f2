/*
 * Shows the signed-in user's QR code next to the nickname and avatar passed in as intent extras,
 * and lets the user save it as a PNG or share it through the share SDK. onCreate binds the views,
 * loads the avatar with Glide, then calls createQRCode, setListener and initShare in that order.
 * The QR bitmap is encoded from the current user id on an AsyncTask and placed into qrcodeIv. Both
 * the save and share paths read the bitmap back out of qrcodeIv's drawable, so neither does
 * anything until encoding has succeeded. The activity forwards its results to the share SDK and
 * releases the SDK when it is destroyed.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.qrcode.show;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.zqt.gov.baseapp.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * @Desc:显示二维码
 */


public class QrCodeActivity extends BaseActivity {


    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView nameTv;
    private AvatarImageView photoTv;
    private ImageView qrcodeIv;
    private TextView saveBtn;
    private TextView shareBtn;


    /**
     * Read from the "nickName" and "portrait" extras in onCreate; null if the caller did not
     * supply them.
     */
    private String nickName;
    private String portrait;
    /**
     * Set in createQRCode before the encoding task starts. It is both the QR payload and the
     * file-name prefix used by the save button.
     */
    private String userId;
    /**
     * Built in initShare. The share button opens it, and onConfigurationChanged closes it.
     */
    private ShareAction mShareAction;

    /**
     * Passed to every per-platform ShareAction so that results are reported as toasts by
     * CustomShareListener.
     */
    private UMShareListener mShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbarTitleTextView.setText("我的二维码");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        nameTv = findViewById(R.id.activity_setting_qtcode_name);
        photoTv = findViewById(R.id.activity_setting_qtcode_photo);
        qrcodeIv = findViewById(R.id.activity_setting_qtcode_iv);
        saveBtn = findViewById(R.id.activity_setting_qrcode_save);
        shareBtn = findViewById(R.id.activity_setting_qrcode_share);


        nickName = getIntent().getStringExtra("nickName");
        portrait = getIntent().getStringExtra("portrait");


        nameTv.setText(nickName);
        // With a null or empty URL no Glide request is made, and the avatar keeps whatever image
        // the layout gives it.
        if (!StringUtils.isEmpty(portrait)) {
            // The header builder has nothing added, so the request carries only Glide's default
            // headers.
            GlideUrl glideUrl = new GlideUrl(portrait, new LazyHeaders.Builder().build());
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            // The placeholder shows while the image loads, and the same icon replaces it if the
            // load fails.
            options.error(R.mipmap.ic_user_photo);
            options.placeholder(R.mipmap.ic_user_photo);
            Glide.with(this).load(glideUrl).apply(options).into(photoTv);
        }

        // The click handlers registered next use mShareAction, which initShare sets. Clicks can
        // only arrive after onCreate returns, so the field is set by then.
        createQRCode();
        setListener();
        initShare();
    }

    private void createQRCode() {
        // The id is read on the main thread into a field, and doInBackground then reads that
        // field.
        userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        // 二维码内容为当前用户 id，在后台线程生成
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // dp 转 px
                return QRCodeEncoder.syncEncodeQRCode(userId, BGAQRCodeUtil.dp2px(QrCodeActivity.this, 150), Color.parseColor("#333333"));
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap means encoding failed. The image view is then left unchanged and a
                // centered toast reports the failure.
                if (bitmap != null) {
                    qrcodeIv.setImageBitmap(bitmap);
                } else {
                    ToastUtil.showCenterToast("生成二维码失败");
                }
            }
        }.execute();
    }


    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ///分享
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the share board with the five platforms set in initShare. The actual share
                // happens in the board's click callback.
                mShareAction.open();
            }
        });

        //保存
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the encoded bitmap has been set, the view's drawable may not be a
                // BitmapDrawable. In that case the click is ignored.
                if (!(qrcodeIv.getDrawable() instanceof BitmapDrawable)) {
                    return;
                }
                // A success toast appears only on true. saveImg shows its own toast when the file
                // already exists and only prints a stack trace on I/O errors.
                if (saveImg(((BitmapDrawable) qrcodeIv.getDrawable()).getBitmap(), userId, QrCodeActivity.this)) {
                    ToastUtil.showCenterToast("保存成功");
                }
            }
        });

    }

    private void initShare() {
        mShareListener = new CustomShareListener(this);
        // Picking a platform on the board calls the callback below instead of sharing directly.
        mShareAction = new ShareAction(QrCodeActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // This is the same guard as the save button: no shareable bitmap means no
                        // share.
                        if (!(qrcodeIv.getDrawable() instanceof BitmapDrawable)) {
                            return;
                        }
                        Bitmap bitmap = ((BitmapDrawable) qrcodeIv.getDrawable()).getBitmap();
                        // The QR bitmap is wrapped as the shared image, with a fixed title, a
                        // description and the launcher icon as thumbnail.
                        UMImage image = new UMImage(QrCodeActivity.this, bitmap);
                        image.setTitle("来自园企通政府端的分享");
                        image.setDescription("园企通政府端");
                        image.setThumb(new UMImage(QrCodeActivity.this, R.mipmap.ic_launcher));
                        // A fresh ShareAction is used for each pick, aimed only at the chosen
                        // platform, while mShareListener reports the outcome.
                        new ShareAction(QrCodeActivity.this).withMedia(image)
                                .setPlatform(share_media)
                                .setCallback(mShareListener)
                                .share();
                    }
                });
    }


    @Override
    protected void onStart() {
        super.onStart();
        ///动态获取权限
        PermissionMgr.reqPermission(QrCodeActivity.this, null, new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String permission) {

            }
        }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @Override
    public int layoutID() {
        return R.layout.setting_qrcode_act;
    }


    /**
     * Writes the bitmap to "photo/<fileName>qr.png" under the external storage root. For example,
     * user id "42" gives photo/42qr.png. It refuses to overwrite, so a second save for the same
     * user shows a toast and returns false. Once the file is written it asks the media scanner to
     * index it.
     */
    public static boolean saveImg(Bitmap bmp, String fileName, Context context) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "photo");
        // If the directory cannot be created, the FileOutputStream constructor below throws
        // FileNotFoundException, which is caught, and the method returns false.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        //保存的,图片名字
        File file = new File(appDir, fileName + "qr.png");
        if (file.exists()) {
            Toast.makeText(context, "该图片已存在!", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 90 has no effect on the output.
            if (bmp.compress(Bitmap.CompressFormat.PNG,
                    90, out)) {
                out.flush();
                out.close();
            }
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            // The broadcast lets the gallery pick up the new file without waiting for a rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return false;
    }


    /**
     * 自定义分享的Listener
     */
    private static class CustomShareListener implements UMShareListener {

        /**
         * A weak reference keeps a share callback from holding the activity alive after it
         * finishes. get() returns null once the activity has been collected.
         */
        private WeakReference<QrCodeActivity> mActivity;

        private CustomShareListener(QrCodeActivity activity) {
            mActivity = new WeakReference<QrCodeActivity>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The favourite case is matched by enum name string and gets its own toast wording.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mActivity.get(), platform + " 收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                // A success toast appears only for platforms outside this exclusion list.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(mActivity.get(), platform + " 分享成功", Toast.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure toasts use the same exclusion list as onResult.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(mActivity.get(), platform + " 分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Unlike success and failure, a cancel toast is shown for every platform.
            Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the share SDK finish flows it launched in other apps from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The board is closed so it does not stay open across the configuration change.
        mShareAction.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases SDK state that was obtained with this activity as context.
        UMShareAPI.get(this).release();
    }
}
