/*
 * Lets the user fill in a form for a new outer contact and submit it. The screen sets up its
 * toolbar with save and cancel actions, can prefill fields from a CardData passed under the "info"
 * extra, and hands a built AddOuterBody to AddOuterPresenter. The presenter gets this view in
 * register and drops it in unRegister. On success it calls addSuccess, which returns RESULT_OK
 * with a "result" extra and closes the screen.
 */
package com.jaldevo.contact.gov.outercontact.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.outercontact.data.AddOuterBody;
import com.jaldevo.contact.gov.outercontact.data.CardData;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.ToastUtil;

/**
 * Desc：添加外部联系人
 */
public class AddOuterActivity extends BaseActivity implements AddOuterContract.View {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView saveBtn;
    private TextView cancelBtn;
    private EditText nameEt;
    private EditText telEt;
    private EditText deptEt;
    private EditText companyEt;
    private EditText positionEt;
    private EditText addressEt;
    private EditText emailEt;
    private EditText remarkEt;
    private CardData cardData;
    /**
     * Gets this view in register and loses it in unRegister; addOuter reports back only through
     * that link.
     */
    AddOuterPresenter addOuterPresenter = new AddOuterPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        toolbarTitleTextView = (TextView) findViewById(R.id.common_toolbar_title);
        saveBtn = findViewById(R.id.toolbar_right_btn_save);
        cancelBtn = findViewById(R.id.toolbar_right_btn_cancel);
        saveBtn.setText("保存");
        cancelBtn.setText("取消");
        saveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelBtn.setTextColor(getResources().getColor(R.color.color_488DF9));
        saveBtn.setTextColor(getResources().getColor(R.color.color_488DF9));
        saveBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        // The action bar's own title is hidden so that only the custom title TextView set below is
        // shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("外部联系人");
        nameEt = (EditText) findViewById(R.id.outer_add_name);
        telEt = (EditText) findViewById(R.id.outer_add_tel);
        deptEt = (EditText) findViewById(R.id.outer_add_department);
        companyEt = (EditText) findViewById(R.id.outer_add_company);
        positionEt = (EditText) findViewById(R.id.outer_add_position);
        addressEt = (EditText) findViewById(R.id.outer_add_address);
        emailEt = (EditText) findViewById(R.id.outer_add_email);
        remarkEt = (EditText) findViewById(R.id.outer_add_remark);
        // The "info" extra is optional; without it every field starts empty. Only name, cellphone,
        // position, company, email and address are prefilled, while department and remark are not.
        // A null card field leaves its box untouched.
        cardData = getIntent().getParcelableExtra("info");
        if (cardData != null) {
            if (cardData.getName() != null) {
                nameEt.setText(cardData.getName());
            }
            if (cardData.getCellphone() != null) {
                telEt.setText(cardData.getCellphone());
            }
            if (cardData.getPosition() != null) {
                positionEt.setText(cardData.getPosition());
            }
            if (cardData.getCompany() != null) {
                companyEt.setText(cardData.getCompany());
            }
            if (cardData.getEmail() != null) {
                emailEt.setText(cardData.getEmail());
            }
            if (cardData.getAddress() != null) {
                addressEt.setText(cardData.getAddress());
            }
        }

        // Listeners are wired only after the views are found, because both buttons are used inside
        // onListener.
        onListener();
    }


    private void onListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before finishing so it is not left open when the screen
                // closes.
                hintKbTwo();
                finish();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEt.getText().toString();
                // Name is checked before phone, so when both are empty only the name prompt
                // appears and nothing is sent. The check rejects only an empty string, so a name
                // made of spaces passes.
                if (StringUtils.isEmpty(name)) {
                    ToastUtil.showCenterToast("请输入姓名");
                    return;
                }
                String tel = telEt.getText().toString();
                if (StringUtils.isEmpty(tel)) {
                    ToastUtil.showCenterToast("请输入电话");
                    return;
                }
                // Optional fields are copied as they are, and an empty box becomes an empty
                // string, not null. The presenter fills in the user id later.
                AddOuterBody addOuterBody = new AddOuterBody();
                addOuterBody.setName(name);
                addOuterBody.setPhone(tel);
                addOuterBody.setAddress(addressEt.getText().toString());
                addOuterBody.setCompany(companyEt.getText().toString());
                addOuterBody.setEmail(emailEt.getText().toString());
                addOuterBody.setNote(remarkEt.getText().toString());
                addOuterBody.setDeptname(deptEt.getText().toString());
                addOuterBody.setPosition(positionEt.getText().toString());
                // The screen does not finish here; it closes only when the presenter reports
                // success through addSuccess.
                addOuterPresenter.addOuter(addOuterBody);

            }
        });

    }

    @Override
    public int layoutID() {
        return R.layout.outer_add_act;
    }


    private void hintKbTwo() {
        // Hides the keyboard only when the input method is active and a focused view with a window
        // token exists. HIDE_NOT_ALWAYS keeps the keyboard open if the user opened it explicitly.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void unRegister() {
        super.unRegister();
        addOuterPresenter.detachView();
    }


    @Override
    public void register() {
        super.register();
        addOuterPresenter.attachView(this);
    }

    @Override
    public void addSuccess() {
        // Hands back RESULT_OK with a "result" extra so the launching screen can tell that a
        // contact was added.
        Intent intent = new Intent();
        intent.putExtra("result","刷新");
        setResult(RESULT_OK, intent);
        finish();
    }
}
