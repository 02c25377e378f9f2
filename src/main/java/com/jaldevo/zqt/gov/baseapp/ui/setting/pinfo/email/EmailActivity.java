/*
 * Lets the user edit an email address. The field is prefilled from the "email" intent extra, and
 * the Done button checks the text locally before handing it to EmailPresenter, which answers
 * through EmailContract.View. On success, the typed text goes back to the caller as the "data"
 * result extra and the screen closes. When the session must be re-established, the user is sent to
 * login with the task cleared.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.AutoFillEmailEditText;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.UserInfoData;

import java.util.regex.Pattern;

public class EmailActivity extends BaseActivity implements EmailContract.View {

    private TextView cancel;

    private TextView finishBtn;

    /**
     * toolbar
     */
    private Toolbar toolbar;

    /**
     * toolbar标题
     */
    private TextView toolbarTitleTextView;

    private AutoFillEmailEditText emailEditText;

    /**
     * Kept for the activity's lifetime; register and unRegister attach and detach this activity as
     * its view, which its callbacks need.
     */
    EmailPresenter emailPresenter = new EmailPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups need the layout named by layoutID to be inflated already, since each
        // result is used at once without a null check.
        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        finishBtn = findViewById(R.id.common_toolbar_finish);
        finishBtn.setVisibility(View.VISIBLE);
        finishBtn.setText("完成");
        cancel = findViewById(R.id.toolbar_right_btn_cancel);
        cancel.setText("取消");
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        cancel.setTextColor(getResources().getColor(R.color.color_488df9));
        cancel.setVisibility(View.VISIBLE);
        finishBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        finishBtn.setTextColor(getResources().getColor(R.color.color_488df9));
        View dividerView = findViewById(R.id.common_single_line);
        dividerView.setVisibility(View.GONE);

        // 把toolbar 设置到Activity 中
        setSupportActionBar(toolbar);
        // 自定义标题  要把原有的title消失
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("邮箱");

        emailEditText = findViewById(R.id.activity_setting_email_et);
        String email = getIntent().getStringExtra("email");

        // StringUtils.isEmpty treats null and "" alike, so a missing extra leaves the field blank
        // instead of failing.
        if (!StringUtils.isEmpty(email)){
            emailEditText.setText(email);
        }
        setListener();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email = emailEditText.getText().toString();
                // Checks run in order: empty input gets its own prompt, a malformed address gets
                // the email_error text, and only an address passing matchEmail is sent; nothing is
                // trimmed, so leading or trailing spaces fail the pattern.
                if (StringUtils.isEmpty(email)){
                    ToastUtil.showCenterToast("请输入邮箱");
                }else if (!matchEmail(email)){
                    ToastUtil.showCenterToast(R.string.email_error);
                }else {
                    emailPresenter.profile(email);
                }
            }
        });
    }

    private boolean matchEmail(String email){
        String reg = "^[0-9A-Za-z][._0-9A-Za-z-]*@[0-9A-Za-z]+(?:\\.[0-9A-Za-z]+)+$";
        Pattern pattern =Pattern.compile(reg);
        boolean ismatch = pattern.matcher(email).matches();
        if (ismatch){
            return true;
        }
        return false;
    }

    @Override
    public void onAutoLogin() {
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent i=new Intent();
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back from login
        // cannot return here; the stored user is removed first so login starts without a session.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setClass(EmailActivity.this, UserLoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void updateProfile(UserInfoData userInfoData) {
        Intent intent=new Intent();
        // The result carries the field's text, not the UserInfoData the server returned, so the
        // caller gets exactly what was typed.
        intent.putExtra("data",emailEditText.getText().toString());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void register() {
        emailPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        emailPresenter.detachView();
    }

    @Override
    public int layoutID() {
        return R.layout.setting_pinfo_email_act;
    }
}
