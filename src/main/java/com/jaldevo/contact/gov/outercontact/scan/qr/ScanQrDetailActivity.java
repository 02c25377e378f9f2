/*
 * Shows the profile behind a scanned QR code and lets the user add that person as an outer
 * contact. The scanned id arrives as the "userId" extra. onCreate asks ScanQrDetailPresenter for
 * the profile, getUserProfile fills the card and stores the data, and the add button builds an
 * AddOuterBody from that stored profile. A successful add returns RESULT_OK with a "result" extra
 * and closes the screen.
 */
package com.jaldevo.contact.gov.outercontact.scan.qr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.outercontact.data.AddOuterBody;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.umeng.socialize.utils.ContextUtil;

/**
 * Desc：扫二维码结果
 */
public class ScanQrDetailActivity extends BaseActivity implements ScanQrDetailContract.View {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private String userId;
    private TextView nameTv;
    private TextView telTv;
    private TextView positionTv;
    private TextView coTv;
    private Button addBtn;
    private AvatarImageView photoTv;
    ScanQrDetailPresenter scanQrDetailPresenter = new ScanQrDetailPresenter();
    /**
     * Starts as an empty object. Tapping add before the profile loads therefore finds no phone and
     * shows the parse-failure toast instead of sending anything.
     */
    private UserInfoData userInfo = new UserInfoData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_right_white);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        nameTv = findViewById(R.id.activity_setting_qrcode_scan_name);
        photoTv = findViewById(R.id.activity_setting_scan_qtcode_photo);
        telTv = findViewById(R.id.activity_setting_qrcode_scan_tel);
        coTv = findViewById(R.id.activity_setting_qrcode_scan_company);
        positionTv = findViewById(R.id.activity_setting_qrcode_scan_position);
        addBtn = findViewById(R.id.activity_setting_qrcode_scan_add);
        toolbarTitleTextView.setText("添加到外部联系人");
        // An empty or missing id means no request is made; the screen stays open with the toast
        // and empty fields.
        if(!StringUtils.isEmpty(userId)){
            scanQrDetailPresenter.userProfile(userId);
        }else {
            ToastUtil.showCenterToast("二维码不符合添加条件！");
        }
        setListener();
    }

    @Override
    public int layoutID() {
        return R.layout.setting_qrcode_scan_result_arc;
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOuterBody addOuterBody = new AddOuterBody();
                // The phone is the gate for adding, and without it no request is sent. Address,
                // department and note are not set here.
                if (!StringUtils.isEmpty(userInfo.getPhone())) {
                    // The presenter sets the same user id again before sending.
                    addOuterBody.setUserid(CurrentUser.getCurrentUser().getUserDetails().getUserId());
                    addOuterBody.setPosition(userInfo.getPosition());
                    addOuterBody.setEmail(userInfo.getEmail());
                    addOuterBody.setName(userInfo.getNickName());
                    addOuterBody.setCompany(userInfo.getCompany());
                    addOuterBody.setPhone(userInfo.getPhone());
                    scanQrDetailPresenter.addOuter(addOuterBody);
                } else {
                    ToastUtil.showCenterToast("解析失败，无法正常添加");
                }
            }
        });
    }


    @Override
    public void register() {
        // Only attaches the presenter; the presenter's callbacks reach this screen through that
        // link.
        scanQrDetailPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        scanQrDetailPresenter.detachView();
    }

    @Override
    public void getUserProfile(UserInfoData userInfo) {
        // Stored first so the add button uses this data. Any null field below keeps whatever text
        // the layout already shows.
        this.userInfo = userInfo;
        if (userInfo.getCompany() != null) {
            coTv.setText(userInfo.getCompany());
        }
        if (userInfo.getNickName() != null) {
            nameTv.setText(userInfo.getNickName());
        }
        if (userInfo.getPhone() != null) {
            telTv.setText(userInfo.getPhone());
        }
        if (userInfo.getPosition() != null) {
            positionTv.setText(userInfo.getPosition());
        }

        // The null test runs before the isEmpty check, and a blank portrait keeps the layout's
        // default image. Glide shows the default avatar while loading and if the load fails,
        // cropped to fill the view.
        if (userInfo.getPortrait() != null && !StringUtils.isEmpty(userInfo.getPortrait())) {
            GlideUrl glideUrl = new GlideUrl(userInfo.getPortrait(), new LazyHeaders.Builder().build());
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.error(R.mipmap.ic_user_photo);
            options.placeholder(R.mipmap.ic_user_photo);
            Glide.with(ContextUtil.getContext()).load(glideUrl).apply(options).into(photoTv);
        }
    }

    @Override
    public void addSuccess() {
        // Uses the same result extra and code as the manual add screen.
        Intent intent = new Intent();
        intent.putExtra("result", "刷新");
        setResult(RESULT_OK, intent);
        finish();
    }
}
