/*
 * A password-change screen that checks the old, new and confirm fields locally, then passes the
 * old and new password to UpdatePwdPresenter. The presenter answers through updateSuccess or
 * onAutoLogin. Both answers clear the stored user and restart the app at the login screen.
 * register and unRegister attach and detach this activity as the presenter's view, and the
 * presenter's callbacks need it attached while a request runs.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.pwd;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;

public class UpdatePwdActivity extends BaseActivity implements UpdatePwdContract.View {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView finishBtn;
    private TextView cancel;
    private ClearEditText oldPwdEt;
    private ClearEditText newPwdEt;
    private ClearEditText surePwdEt;
    /**
     * Created along with the activity, but it can reach the activity only after register()
     * attaches it.
     */
    UpdatePwdPresenter updatePwdPresenter = new UpdatePwdPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        finishBtn = findViewById(R.id.common_toolbar_finish);
        cancel = findViewById(R.id.toolbar_right_btn_cancel);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(getResources().getColor(R.color.color_488df9));
        cancel.setVisibility(View.VISIBLE);
        finishBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        finishBtn.setTextColor(getResources().getColor(R.color.color_488df9));
        // Hides the shared toolbar's single-line view on this screen only.
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("密码");
        finishBtn.setText("完成");
        oldPwdEt = findViewById(R.id.activity_setting_pwd_old);
        newPwdEt = findViewById(R.id.activity_setting_pwd_new);
        surePwdEt = findViewById(R.id.activity_setting_pwd_sure);
        // Caps the confirm and new fields at 20 characters, the same upper bound as the length
        // check in the finish handler. The old-password field gets no filter.
        surePwdEt.setFilters(new InputFilter[]{new MaxTextLengthFilter(20)});
        newPwdEt.setFilters(new InputFilter[]{new MaxTextLengthFilter(20)});
        setListener();
    }


    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //完成
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks below run in order, and the first one that fails shows a centered
                // toast and returns, so only one message appears per tap.
                String oldPwd = oldPwdEt.getText().toString();
                String newPwd = newPwdEt.getText().toString();
                String surePwd = surePwdEt.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtil.showCenterToast("请输入旧密码");
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.showCenterToast("请输入新密码");
                    return;
                }
                // Counts UTF-16 chars. For example "abc12" (5) is rejected, while "abc123" (6) and
                // a 20-char value pass.
                if (newPwd.length() < 6 || newPwd.length() > 20) {
                    ToastUtil.showCenterToast("密码为6-20位");
                    return;
                }
                if (TextUtils.isEmpty(surePwd)) {
                    ToastUtil.showCenterToast("请输入确认密码");
                    return;
                }
                // An exact, case-sensitive comparison. "abc123" against "ABC123" shows the
                // mismatch toast.
                if (!StringUtils.isEmpty(surePwd) && !StringUtils.isEmpty(newPwd) && !newPwd.equals(surePwd)) {
                    ToastUtil.showCenterToast("两次密码不一致");
                    return;
                }
                // The request is async, and its result comes back through updateSuccess,
                // onAutoLogin, or a toast shown by the presenter.
                updatePwdPresenter.updatePwd(oldPwd, newPwd);
            }
        });
    }

    /**
     * Trims an edit so the field never holds more than mMaxLength chars and warns by toast
     * whenever an edit had to be cut or refused.
     */
    public class MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // 获取当前可输入的长度
            int remain = mMaxLength - (dest.length() - (dend - dstart));
            int input = end - start;
            // The toast fires for both partial and refused edits, so pasting 5 chars with 2 slots
            // left still warns.
            if (remain < input) {
                ToastUtil.showCenterToast("最多只能输入" + mMaxLength + "个字");
            }
            if (remain <= 0) {
                // With no room left, the edit is swallowed and the field stays unchanged.
                return "";
            }
            if (remain >= input) {
                // Returning null keeps the source unchanged.
                return null;
            }
            // 当输入大于剩余可输入的字符个数时，进行截取
            return source.subSequence(start, start + remain);
        }
    }

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_update_pwd_act;
    }

    @Override
    public void onAutoLogin() {
        // Clears the stored user before opening login so the login screen starts with no current
        // user.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TASK empties the existing task, so Back from the login
        // screen cannot return to this or earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void updateSuccess() {
        // Same sign-out path as onAutoLogin, because a changed password means the user must sign
        // in again.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void register() {
        // Must run before updatePwd, because the presenter's checkView and callbacks use the
        // attached view.
        updatePwdPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        updatePwdPresenter.detachView();
    }
}
