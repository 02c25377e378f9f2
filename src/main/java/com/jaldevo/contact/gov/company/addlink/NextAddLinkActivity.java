/*
 * Second step of the company contact form: collects company, position, QQ, WeChat, landline and
 * email. These are combined with the name, phone, category and company ids carried over from
 * AddLinkActivity. Depending on the "type" extra, it submits an add or an update through
 * NextAddLinkPresenter. On either success it returns result 1 and finishes, which AddLinkActivity
 * then passes on to its own caller. In edit mode the fields are prefilled from the parcelable
 * contact, whose id selects the record to update. None of the fields on this screen are checked,
 * so empty inputs are sent as empty strings.
 */
package com.jaldevo.contact.gov.company.addlink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.contacter.data.GovContactData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.company.addlink.data.AddLinkBody;
import com.jaldevo.contact.gov.company.addlink.data.UpdateLinkBody;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.view.edittext.ClearEditText;

public class NextAddLinkActivity extends BaseActivity implements NextAddLinkContract.View {

    /**
     * These values were checked on the first screen and are only read here, never shown for
     * editing.
     */
    private String userName;
    private String phone;
    private String categoryId;
    private String baseId;
    private String comName;
    private String creditId;

    private int addType;
    /**
     * Source of the prefilled values and of the id used for updates. Edit mode reads it without a
     * null check, so the "data" extra must be present then.
     */
    private GovContactData govContactData = new GovContactData();
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView saveBtn;
    private TextView cancelBtn;

    /**
     * Typed as TextView, unlike the other inputs. Its text comes from comName when adding or from
     * the contact's company name when editing.
     */
    private TextView companyEt;
    private ClearEditText positionEt;
    private ClearEditText qqEt;
    private ClearEditText weixinEt;
    private ClearEditText landlinePhoneEt;
    private ClearEditText emailEt;
    NextAddLinkPresenter addLinkPresenter = new NextAddLinkPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar =  (Toolbar)findViewById(R.id.common_toolbar);
        toolbarTitleTextView =  (TextView)findViewById(R.id.common_toolbar_title);
        saveBtn = (TextView)findViewById(R.id.toolbar_right_btn_save);
        cancelBtn = (TextView)findViewById(R.id.toolbar_right_btn_cancel);
        saveBtn.setText("完成");
        cancelBtn.setText("取消");
        saveBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("新增企业联系人");

        companyEt = (TextView) findViewById(R.id.outer_add_company);
        positionEt = (ClearEditText) findViewById(R.id.outer_add_duty);
        qqEt = (ClearEditText) findViewById(R.id.outer_add_qq);
        weixinEt = (ClearEditText) findViewById(R.id.outer_add_weixin);
        landlinePhoneEt = (ClearEditText) findViewById(R.id.outer_add_landlinePhone);
        emailEt = (ClearEditText) findViewById(R.id.outer_add_email);
        comName = getIntent().getStringExtra("comName");
        baseId = getIntent().getStringExtra("baseId");
        creditId = getIntent().getStringExtra("creditId");
        userName = getIntent().getStringExtra("userName");
        phone = getIntent().getStringExtra("phone");
        categoryId = getIntent().getStringExtra("categoryId");
        govContactData = getIntent().getParcelableExtra("data");
        addType = getIntent().getIntExtra("type",0);

        if(addType==0){
            toolbarTitleTextView.setText("新增企业联系人");
            // In add mode the company name from the intent is displayed. In edit mode the
            // contact's own company name is displayed instead.
            companyEt.setText(comName);
        }else{
            toolbarTitleTextView.setText("修改企业联系人");
            // Each optional field is prefilled only when it has a non-empty value.
            if(govContactData.getComName()!=null&&!StringUtils.isEmpty(govContactData.getComName())){
                companyEt.setText(govContactData.getComName());
            }
            if(govContactData.getPosition()!=null&&!StringUtils.isEmpty(govContactData.getPosition())){
                positionEt.setText(govContactData.getPosition());
            }
            if(govContactData.getQq()!=null&&!StringUtils.isEmpty(govContactData.getQq())){
                qqEt.setText(govContactData.getQq());
            }
            if(govContactData.getWeixin()!=null&&!StringUtils.isEmpty(govContactData.getWeixin())){
                weixinEt.setText(govContactData.getWeixin());
            }
            if(govContactData.getLandlinePhone()!=null&&!StringUtils.isEmpty(govContactData.getLandlinePhone())){
                landlinePhoneEt.setText(govContactData.getLandlinePhone());
            }
            if(govContactData.getEmail()!=null&&!StringUtils.isEmpty(govContactData.getEmail())){
                emailEt.setText(govContactData.getEmail());
            }
        }
        onListener();
    }

    private void onListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKbTwo();
                finish();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addType==0){
                    // This local variable hides the comName field, so the company name that is
                    // submitted is whatever the company view currently shows.
                    String comName = companyEt.getText().toString();
                    String duty = positionEt.getText().toString();
                    String email = emailEt.getText().toString();
                    String qq = qqEt.getText().toString();
                    String weixin = weixinEt.getText().toString();
                    String landLinePhone = landlinePhoneEt.getText().toString();
                    // The add body carries no company base id or category id; those go to addLink
                    // as separate arguments.
                    AddLinkBody body = new AddLinkBody();
                    body.setComName(comName);
                    body.setCreditId(creditId);
                    body.setEmail(email);
                    body.setLandlinePhone(landLinePhone);
                    body.setPhone(phone);
                    body.setPost(duty);
                    body.setUserName(userName);
                    body.setQq(qq);
                    body.setWeixin(weixin);
                    // The signed-in user's base id falls back to "" when there are no user details
                    // or the base id is null.
                    String userBaseId = "";
                    if (CurrentUser.getCurrentUser().getUserDetails() != null&&CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null) {
                        userBaseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                    }
                    addLinkPresenter.addLink(userBaseId,baseId,categoryId,body);
                }else{
                    String comName = companyEt.getText().toString();
                    String duty = positionEt.getText().toString();
                    String email = emailEt.getText().toString();
                    String qq = qqEt.getText().toString();
                    String weixin = weixinEt.getText().toString();
                    String landLinePhone = landlinePhoneEt.getText().toString();
                    // The update body carries the company base id and category id inside itself.
                    // It also holds the contact's id, which is passed again as the record key to
                    // updateLink.
                    UpdateLinkBody body = new UpdateLinkBody();
                    body.setBaseid(baseId);
                    body.setCategoryId(categoryId);
                    body.setComName(comName);
                    body.setCreditId(creditId);
                    body.setUserId(govContactData.getId());
                    body.setUserName(userName);
                    body.setEmail(email);
                    body.setLandlinePhone(landLinePhone);
                    body.setPhone(phone);
                    body.setPost(duty);
                    body.setQq(qq);
                    body.setWeixin(weixin);
                    addLinkPresenter.updateLink(govContactData.getId(),body);
                }
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.company_add_next_act;
    }

    private void hintKbTwo() {
        // Hides the soft keyboard only when the input method is active and a focused view with a
        // window token exists.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()&&getCurrentFocus()!=null){
            if (getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
    @Override
    public void unRegister() {
        super.unRegister();
        addLinkPresenter.detachView();
    }

    @Override
    public void register() {
        super.register();
        addLinkPresenter.attachView(this);
    }

    @Override
    public void addSuccess() {
        Intent intent = new Intent();
        intent.putExtra("result",1);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void updateSuccess() {
        Intent intent = new Intent();
        intent.putExtra("result",1);
        setResult(RESULT_OK, intent);
        finish();
    }
}
