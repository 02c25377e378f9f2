/*
 * Shows the full record of one government contact, passed in through the launching Intent, and
 * lets the user call or text that contact. onCreate reads the GovContactData, fills the text views
 * field by field, then wires the buttons in setListener. Both the call and the message actions
 * save the contact as a frequent contact through CurrentContact, and both go through PermissionMgr
 * before starting the phone or SMS app.
 */
package com.jaldevo.contact.gov.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.contacter.CurrentContact;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.common.gov.db.contacter.data.GovContactData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

import java.util.ArrayList;
import java.util.List;

public class CompanyDetailsActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView nameTv;
    private TextView companyTv;
    private TextView positionTv;
    private Button sendBtn;
    private Button telLl;
    private TextView telTv;
    private TextView landphoneTv;
    private TextView weixinTv;
    private TextView emailTv;
    private TextView qqTv;
    private TextView toolbarTitleTextView;
    /**
     * Starts empty so the emptiness check on phone also works when the contact has no mobile
     * number.
     */
    private String phone = "";
    private String landPhone = "";
    /**
     * Replaced in onCreate by the Intent's "gov" extra.
     */
    private GovContactData govContactData = new GovContactData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        // The title appears in the custom toolbar TextView, so the built-in action bar title is
        // hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        // Requires the caller to put a GovContactData parcelable under "gov"; every getter call
        // below depends on it being present.
        govContactData = getIntent().getParcelableExtra("gov");

        nameTv = (TextView) findViewById(R.id.member_detail_name);
        companyTv = (TextView) findViewById(R.id.member_detail_company);
        positionTv = (TextView) findViewById(R.id.member_user_position);
        telLl = (Button) findViewById(R.id.member_user_tel_ll);
        telTv = (TextView) findViewById(R.id.member_user_tel);
        landphoneTv = (TextView) findViewById(R.id.member_user_landphone);
        weixinTv = (TextView) findViewById(R.id.member_user_weixin);
        emailTv = (TextView) findViewById(R.id.member_user_email);
        qqTv = (TextView) findViewById(R.id.member_user_qq);

        // Null fields are skipped, which leaves the layout's default text. The user name also
        // becomes the toolbar title.
        if (govContactData.getUserName() != null) {
            nameTv.setText(govContactData.getUserName());
            toolbarTitleTextView.setText(govContactData.getUserName());
        }
        if (govContactData.getComName() != null) {
            companyTv.setText(govContactData.getComName());
        }
        if (govContactData.getPosition() != null) {
            positionTv.setText(govContactData.getPosition());
        }
        // Copied into fields so the click handlers can read the numbers without going back to the
        // contact object.
        if (govContactData.getPhone() != null) {
            phone = govContactData.getPhone();
            telTv.setText(govContactData.getPhone());
        }

        if (govContactData.getLandlinePhone() != null) {
            landPhone = govContactData.getLandlinePhone();
            landphoneTv.setText(govContactData.getLandlinePhone());
        }
        if (govContactData.getWeixin() != null) {
            weixinTv.setText(govContactData.getWeixin());
        }
        if (govContactData.getEmail() != null) {
            emailTv.setText(govContactData.getEmail());
        }
        if (govContactData.getQq() != null) {
            qqTv.setText(govContactData.getQq());
        }

        sendBtn = (Button) findViewById(R.id.member_detail_sendMessage);

        // Must run after all the view lookups above, since the listeners use toolbar, telLl and
        // sendBtn.
        setListener();
    }


    public void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        telLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until the call permission is reported as granted. After that, an
                // empty phone shows a toast instead of the dialog.
                PermissionMgr.checkCallPhonePermission(CompanyDetailsActivity.this,new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        if (!StringUtils.isEmpty(phone)) {

                            FreqContactData freqContactData = new FreqContactData();
                            freqContactData.setType("gov");
                            freqContactData.setGovContactData(govContactData);
                            // The contact is saved as frequent before the dialog opens, whether or
                            // not the user goes on to call.
                            CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);

                            // Only the positive button starts the call, through a call intent for
                            // the stored number.
                            new PanterDialog(CompanyDetailsActivity.this)
                                    .setMessage(phone)
                                    .setNegative("取消")
                                    .setPositive("呼叫", new OnDialogClickListener() {
                                        @Override
                                        public void onDialogButtonClicked(PanterDialog dialog) {
                                            Intent intent = IntentUtils.getCallIntent(phone);
                                            startActivity(intent);
                                        }
                                    })
                                    .withAnimation(Animation.SLIDE)  //设置使用哪个动画来开启并关闭对话框
                                    .isCancelable(false)    // 设置对话框是否可关闭
                                    .show();
                        } else {
                            ToastUtil.showCenterToast(R.string.no_phone_num);
                        }
                    }
                });
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the contact is saved before the permission check, so it is recorded even if
                // SMS permission is never granted.
                FreqContactData freqContactData = new FreqContactData();
                freqContactData.setType("gov");
                freqContactData.setGovContactData(govContactData);
                CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);

                PermissionMgr.checkSMSPermission(CompanyDetailsActivity.this,new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        // The mobile number is added first, then the landline, and only the first
                        // entry is used. With mobile "A" and landline "B" the message goes to "A";
                        // with no mobile, it goes to "B".
                        List<String> phoneList = new ArrayList<>();
                        if (govContactData.getPhone() != null && !TextUtils.isEmpty(govContactData.getPhone())) {
                            phoneList.add(govContactData.getPhone());
                        }
                        if (govContactData.getLandlinePhone() != null && !TextUtils.isEmpty(govContactData.getLandlinePhone())) {
                            phoneList.add(govContactData.getLandlinePhone());
                        }
                        // When both numbers are null or empty, the list stays empty and a toast is
                        // shown instead.
                        if (phoneList.size() > 0) {
                            // Opens the SMS composer with an empty body.
                            Intent sendIntent = IntentUtils.getSendSmsIntent(phoneList.get(0), "");
                            startActivity(sendIntent);
                        }else {
                            ToastUtil.showCenterToast("联系信息不存在");
                        }
                    }
                });
            }
        });
    }

    @Override
    public int layoutID() {
        // Every view looked up in onCreate must exist in this layout.
        return R.layout.company_contact_detail_act;
    }
}
