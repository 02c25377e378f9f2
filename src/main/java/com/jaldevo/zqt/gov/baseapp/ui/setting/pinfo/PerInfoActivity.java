/*
 * Runs the personal-info screen, which shows the nickname, email and avatar it receives as intent
 * extras, plus the user name from CurrentUser. Its rows open editor screens, or a camera and
 * gallery picker for the avatar. Edited nickname and email values come back through
 * onActivityResult. A picked and cropped avatar is shown at once, then shrunk, Base64-encoded and
 * handed to PerInfoPresenter, which answers through updateProfile or onAutoLogin. Any successful
 * change sets isBackRefresh, so that leaving through the toolbar or the back key returns RESULT_OK
 * and the opening screen can reload.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.GlideEngine;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.base.view.menufragment.BottomMenuFragment;
import com.jaldevo.lib.base.view.menufragment.MenuItem;
import com.jaldevo.lib.base.view.menufragment.MenuItemOnClickListener;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.email.EmailActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.nickname.NickNameActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.pwd.UpdatePwdActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PerInfoActivity extends BaseActivity implements PerInfoContract.View{

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;

    /**//**个人图像**/
    private RelativeLayout photoBtn;
    /**
     * Glide target for both the remote portrait loaded in onCreate and the local cropped file
     * picked later.
     */
    private AvatarImageView photoIv;

    /**//**用户名**/
    private RelativeLayout nameBtn;
    private TextView nameTv;

    /**//**电话号码**/
    private RelativeLayout telBtn;
    private TextView telTv;

    /**//**修改密码**/
    private RelativeLayout updatePwdBtn;

    /**//**email**/
    private RelativeLayout emailBtn;
    private TextView emailTv;

    /**//**头像**/
    private List<LocalMedia> localMedias = new ArrayList();
    /**
     * Becomes true after a nickname or email edit returns RESULT_OK or an avatar upload succeeds;
     * it decides whether leaving the screen reports RESULT_OK with a "data" extra.
     */
    private boolean isBackRefresh = false;

    /**
     * Values read from the launching intent; nickName and email are passed on to their editor
     * screens, and portrait is rewritten into a full URL in onCreate.
     */
    private String nickName;
    private String portrait;
    private String email;


    /**
     * Request codes for startActivityForResult; the image picker uses the literal 188 instead, so
     * none of these may equal 188 or onActivityResult would mix the cases.
     */
    public static final int NAME_CALLBACK = 272;
    public static final int PHONE_CALLBACK = 273;
    public static final int PWD_CALLBACK = 274;
    public static final int EMAIL_CALLBACK = 275;
    /**
     * Created with the activity, but it only reaches this view once register has attached it.
     */
    PerInfoPresenter perInfoPresenter = new PerInfoPresenter();

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);

        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        // The default title is hidden because the custom toolbarTitleTextView shows the heading
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarTitleTextView.setText("个人信息");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);

        photoIv = (AvatarImageView) findViewById(R.id.activity_setting_personal_info_useriv);
        photoBtn = (RelativeLayout) findViewById(R.id.activiyt_setting_personal_iv_btn);

        nameTv = (TextView) findViewById(R.id.activity_setting_personal_info_name);
        nameBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_name_btn);

        telTv = (TextView) findViewById(R.id.activity_setting_personal_info_tel);
        telBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_tel_btn);

        updatePwdBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_updatepwd_btn);
        // The password row is hidden, so its click listener set in setListener cannot fire while
        // it stays gone.
        updatePwdBtn.setVisibility(View.GONE);

        emailTv = (TextView) findViewById(R.id.activity_setting_personal_info_eamil);
        emailBtn = (RelativeLayout) findViewById(R.id.activity_setting_personal_info_email_btn);


        // Any extra the caller did not send comes back as null.
        nickName =  getIntent().getStringExtra("nickName");
        portrait = getIntent().getStringExtra("portrait");
        email =getIntent().getStringExtra("email");

        nameTv.setText(nickName);
        emailTv.setText(email);

        // A portrait value that does not start with "http" is a relative path and gets a download
        // host prefixed, with exactly one slash between them. For example, "a/b.png" and
        // "/a/b.png" both become the base URL followed by "/a/b.png".
        if(!StringUtils.isEmpty(portrait)){
            if(!StringUtils.isEmpty(portrait) && !portrait.startsWith("http")){

                String chengxuname = BaseApplication.application.getPackageName();

                // A package name containing "test" selects the test download host; every other
                // package uses the regular one.
                if(!StringUtils.isEmpty(chengxuname) && chengxuname.contains("test")){
                    if(portrait.startsWith("/")){
                        portrait = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST+portrait;
                    }else{
                        portrait = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST+"/"+portrait;
                    }
                }else {
                    if(portrait.startsWith("/")){
                        portrait = CommonConstants.BASE_DOWNLOAD_URL_YXCOM+portrait;
                    }else{
                        portrait = CommonConstants.BASE_DOWNLOAD_URL_YXCOM+"/"+portrait;
                    }
                }
            }

            // The URL is wrapped with an empty header set. The default avatar drawable serves as
            // both placeholder and error image, so an empty or failing portrait still shows
            // something.
            GlideUrl glideUrl = new GlideUrl(portrait, new LazyHeaders.Builder()
                    .build());
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.error(R.mipmap.ic_user_photo);
            options.placeholder(R.mipmap.ic_user_photo);
            Glide.with(this).load(glideUrl).apply(options).into(photoIv);
        }

        // The phone row shows the user name from CurrentUser, and only when it is non-null.
        if (CurrentUser.getCurrentUser().getUserDetails().getUserName() != null) {
            telTv.setText(CurrentUser.getCurrentUser().getUserDetails().getUserName());
        }
        setListener();
    }

    private void setListener() {
        // The toolbar back arrow and onKeyDown share the same rule: report RESULT_OK only when
        // something was changed here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBackRefresh){
                    Intent data = new Intent();
                    data.putExtra("data", "刷新");
                    setResult(RESULT_OK, data);
                    finish();
                }else {
                    finish();
                }
            }
        });

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a two-item bottom menu each time the avatar row is tapped. Both choices
                // crop to a 1:1 ratio and return under request code 188.
                final BottomMenuFragment fragment = new BottomMenuFragment();
                List<MenuItem> menuItems = new ArrayList<>();
                final MenuItem item1 = new MenuItem();
                item1.setText("拍摄");
                item1.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment,item1) {

                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        // Camera capture without compression. Cropping is enabled, so the result
                        // carries a cut path that onActivityResult reads.
                        PictureSelector.create(PerInfoActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .theme(R.style.picture_default_style)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .compress(false)
                                .enableCrop(true)
                                .isCamera(true)
                                .withAspectRatio(1,1)
                                .forResult(188);
                    }
                });

                final MenuItem item2 = new MenuItem();
                item2.setText("从手机相册选择");
                item2.setMenuItemOnClickListener(new MenuItemOnClickListener(fragment,item2) {
                    @Override
                    public void onClickMenuItem(View v, MenuItem menuItem) {
                        // Gallery pick limited to exactly one image, cropped 1:1. Only the first
                        // result is used later anyway.
                        PictureSelector.create(PerInfoActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .theme(R.style.picture_default_style)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .maxSelectNum(1)// 最大图片选择数量
                                .minSelectNum(1)// 最小选择数量
                                .imageSpanCount(4)// 每行显示个数
                                .previewImage(true)// 是否可预览图片
                                .previewVideo(true)// 是否可预览视频
                                .enablePreviewAudio(true) // 是否可播放音频
                                .isCamera(false)// 是否显示拍照按钮
                                .isZoomAnim(true)// 图片列表点击 缩放效果
                                .compress(false)// 是否压缩
                                .enableCrop(true)// 是否裁剪
                                .withAspectRatio(1,1)// 裁剪比例
                                .isGif(false)// 是否显示gif图片
                                .openClickSound(false)// 是否开启点击声音
                                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                                .forResult(188);
                    }
                });

                menuItems.add(item1);
                menuItems.add(item2);
                fragment.setMenuItems(menuItems);
                fragment.show(getFragmentManager(),"BottomMenuFragment");

            }
        });

        // Opens the nickname editor with the current nickName; its reply arrives in
        // onActivityResult under NAME_CALLBACK.
        nameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("nickName", nickName);

                data.setClass(PerInfoActivity.this,NickNameActivity.class);
                startActivityForResult(data, NAME_CALLBACK);
            }
        });

        // Opens the email editor with the current email; its reply arrives under EMAIL_CALLBACK.
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("email", email);

                data.setClass(PerInfoActivity.this, EmailActivity.class);
                startActivityForResult(data, EMAIL_CALLBACK);
            }
        });

        updatePwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.setClass(PerInfoActivity.this, UpdatePwdActivity.class);
                startActivityForResult(data, PWD_CALLBACK);
            }
        });
    }

    /**
     * Compresses the bitmap to PNG in memory and Base64-encodes the bytes. This string is what the
     * presenter sends as the portrait body.
     */
    public String encodeImage(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 40, baos);
        byte[] b = baos.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encodedImage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case NAME_CALLBACK:{
                //昵称
                if (resultCode == RESULT_OK&&data!=null) {
                    isBackRefresh = true;
                    nameTv.setText(data.getStringExtra("data"));
                }
            }
            break;

            case EMAIL_CALLBACK:{
                //信箱
                if (resultCode == RESULT_OK&&data!=null) {
                    isBackRefresh = true;
                    emailTv.setText(data.getStringExtra("data"));
                }
            }
            break;

            // Image picker result for both the camera and the gallery choice.
            case 188:{
                localMedias = new ArrayList();
                //图片选择
                localMedias = PictureSelector.obtainMultipleResult(data);

                if(localMedias != null && localMedias.size()>0){
                    // With cropping enabled, the cut path points at the cropped file. If it is
                    // empty, nothing is shown or uploaded.
                    String mCutPath = localMedias.get(0).getCutPath();

                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.ic_user_photo);
                    if(!StringUtils.isEmpty(mCutPath)){
                        Glide.with(this).load(mCutPath).apply(options).into(photoIv);
                        // The image is downsampled toward 400x400 before encoding so the uploaded
                        // Base64 string stays small. The upload is asynchronous, and the preview
                        // above does not wait for it.
                        String imageStr = encodeImage(getSmallBitmap(mCutPath,400,400));
                        perInfoPresenter.profile(imageStr);
                    }
                }
            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the image size, the sample size is computed from
     * it, and the second pass decodes the pixels subsampled by that factor. For example, if
     * calculateInSampleSize returns 4 for a 1600x1600 file, the bitmap comes out 400x400.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);

        // This must be reset; otherwise the second decodeFile would again return only bounds and
        // no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    public void onAutoLogin() {
        // The presenter calls this when the upload request asks for a fresh login. The stored user
        // is cleared before the login screen opens.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent data = new Intent();

        // NEW_TASK together with CLEAR_TASK clears the existing task, so back from the login
        // screen cannot return to this screen.
        data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        data.setClass(this, UserLoginActivity.class);
        startActivity(data);
        finish();
    }

    @Override
    public void updateProfile(UserInfoData userInfoData) {
        // The returned profile data is not read here; the cropped image is already on screen, so
        // this only marks that the opener should refresh.
        isBackRefresh = true;
    }

    @Override
    public void register() {
        // Attaches this activity as the presenter's view; its callbacks in profile go through that
        // view.
        perInfoPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        // Detaches the view from the presenter.
        perInfoPresenter.detachView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same refresh-or-plain-finish rule as the toolbar
        // arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isBackRefresh){
                Intent data = new Intent();
                data.putExtra("data", "刷新");
                setResult(RESULT_OK, data);
                finish();
            }else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
