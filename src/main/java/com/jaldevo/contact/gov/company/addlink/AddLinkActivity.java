/*
 * Collects the first step of a company contact form: the contact type, the name and the mobile
 * number. It then passes these, with the company identifiers from the launching intent, to
 * NextAddLinkActivity for the remaining fields. The same screen handles adding when the "type"
 * extra is 0 and editing for any other value; in edit mode the fields are prefilled from the
 * parcelable contact. Contact types are fetched through AddLinkPresenter on the first tap of the
 * type row and cached in the data list. When the second step returns result 1, this screen passes
 * result 1 to its own caller and closes, so both screens finish together.
 */
package com.jaldevo.contact.gov.company.addlink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.contacter.data.GovContactData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.company.addlink.selectlink.LinkTypeData;
import com.jaldevo.contact.gov.company.addlink.selectlink.LinkTypePickDialog;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class AddLinkActivity extends BaseActivity implements AddLinkContract.View {
    /**
     * 请求码 下一步填写联系人信息
     */
    private static final int REQUEST_ADD = 0x111;
    private String baseId;
    private String creditId;
    private String comName;
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView saveBtn;
    private TextView cancelBtn;

    private ClearEditText nameEt;
    private ClearEditText telEt;

    private TextView typeTv;
    private LinearLayout typeLl;

    /**
     * Cache of contact types for the picker. An empty list means nothing has been loaded yet, so
     * tapping the type row fetches instead of opening the dialog.
     */
    private List<LinkTypeData> data = new ArrayList<>();
    /**
     * Key of the chosen contact type. It must be non-empty before Next is accepted, and it is set
     * either from the edited contact or from the picker.
     */
    private String categoryId;

    /**
     * 0 means add and any other value means edit. The value is forwarded unchanged so the second
     * step picks add or update the same way.
     */
    private int addType;
    /**
     * Replaced in onCreate by the "data" extra. Edit mode reads it without a null check, so
     * callers must supply that extra when the type is not 0.
     */
    private GovContactData govContactData = new GovContactData();

    /**
     * Attached in register() and detached in unRegister(); getLinkSuccess only arrives while it is
     * attached.
     */
    AddLinkPresenter addLinkPresenter = new AddLinkPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar =  (Toolbar)findViewById(R.id.common_toolbar);
        toolbarTitleTextView =  (TextView)findViewById(R.id.common_toolbar_title);
        saveBtn = (TextView)findViewById(R.id.toolbar_right_btn_save);
        cancelBtn = (TextView)findViewById(R.id.toolbar_right_btn_cancel);
        saveBtn.setText("下一步");
        cancelBtn.setText("取消");
        saveBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        nameEt = (ClearEditText) findViewById(R.id.outer_add_name);
        telEt = (ClearEditText) findViewById(R.id.outer_add_tel);
        typeLl = (LinearLayout) findViewById(R.id.company_add_act_type_ll);
        typeTv = (TextView) findViewById(R.id.company_add_act_type);

        comName = getIntent().getStringExtra("comName");
        baseId = getIntent().getStringExtra("baseId");
        creditId = getIntent().getStringExtra("creditId");
        govContactData = getIntent().getParcelableExtra("data");
        addType = getIntent().getIntExtra("type",0);

        if(addType==0){
            toolbarTitleTextView.setText("新增企业联系人");
        }else{
            toolbarTitleTextView.setText("修改企业联系人");
            // Each prefill is applied only to a non-empty value, so a blank field on the contact
            // leaves the input empty.
            if(govContactData.getUserName()!=null&&!StringUtils.isEmpty(govContactData.getUserName())){
                nameEt.setText(govContactData.getUserName());
            }
            if(govContactData.getPhone()!=null&&!StringUtils.isEmpty(govContactData.getPhone())){
                telEt.setText(govContactData.getPhone());
            }
            if(govContactData.getCategoryName()!=null&&!StringUtils.isEmpty(govContactData.getCategoryName())){
                // The category id is copied only when the category name is non-empty, so a contact
                // without a name must pick its type again before Next is accepted.
                categoryId = govContactData.getCategoryId();
                typeTv.setText(govContactData.getCategoryName());
            }
        }
        onListener();
    }

    private void onListener() {
        typeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap the dialog does not open here; it opens from getLinkSuccess
                // once the list arrives. If that list is empty, the cache stays empty and the next
                // tap fetches again.
                if(data.size()==0){
                    addLinkPresenter.getLinkType();
                }else{
                    LinkTypePickDialog dialog = new LinkTypePickDialog(AddLinkActivity.this);
                    dialog.setTypeData(data);
                    dialog.setOnSureLisener(new LinkTypePickDialog.OnSureLisener() {
                        @Override
                        public void onSure(LinkTypeData title) {
                            // The key is kept for submission and the title is shown in the row.
                            categoryId = title.getKey();
                            typeTv.setText(title.getTitle());
                        }
                    });
                    dialog.show();
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay over the previous
                // screen.
                hintKbTwo();
                finish();
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: type, then name, then non-empty phone, then
                // phone format. The first failure shows a toast and stops. For example, with a
                // type chosen and an empty name, only the name prompt appears.
                String userName = nameEt.getText().toString();
                if(StringUtils.isEmpty(categoryId)){
                    ToastUtil.showCenterToast("请选择联系人类型");
                    return;
                }
                if(StringUtils.isEmpty(userName)){
                    ToastUtil.showCenterToast("请输入联系人姓名");
                    return;
                }
                String phone = telEt.getText().toString();
                if(StringUtils.isEmpty(phone)){
                    ToastUtil.showCenterToast("请输入联系人手机号码");
                    return;
                }
                // Non-empty numbers that CommonUtils.matchPhone rejects are refused here, before
                // the second screen opens.
                if(!CommonUtils.matchPhone(phone)){
                    ToastUtil.showCenterToast("手机号码不合法，请重新输入");
                    return;
                }
                // The mode and the original contact are forwarded as well, so the second screen
                // can prefill its fields and choose between add and update.
                Intent intent = new Intent();
                intent.putExtra("categoryId",categoryId);
                intent.putExtra("comName",comName);
                intent.putExtra("baseId",baseId);
                intent.putExtra("creditId",creditId);
                intent.putExtra("userName",userName);
                intent.putExtra("phone",phone);
                intent.putExtra("type",addType);
                intent.putExtra("data",govContactData);
                intent.setClass(AddLinkActivity.this, NextAddLinkActivity.class);
                startActivityForResult(intent, REQUEST_ADD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result stays 0 when no data intent comes back, for example after Back on the second
        // screen. This screen then stays open so the first-step fields can still be changed.
        if (requestCode == REQUEST_ADD) {
            int result = 0;
            if(data!=null){
                result = data.getIntExtra("result",0);
            }
            if(result==1){
                Intent intent = new Intent();
                intent.putExtra("result",1);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public int layoutID() {
        return R.layout.company_add_act;
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists.
     */
    private void hintKbTwo() {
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
    public void getLinkSuccess(List<LinkTypeData> data) {
        if(data!=null&&data.size()>0){
            this.data = data;
            LinkTypePickDialog dialog = new LinkTypePickDialog(AddLinkActivity.this);
            dialog.setTypeData(this.data);
            dialog.setOnSureLisener(new LinkTypePickDialog.OnSureLisener() {
                @Override
                public void onSure(LinkTypeData title) {
                    categoryId = title.getKey();
                    typeTv.setText(title.getTitle());
                }
            });
            dialog.show();
        }
    }
}
