/*
 * Runs the password-recovery screen, where the user enters a phone number, requests a verification
 * code, types a new password twice and submits. A text watcher on the phone field turns the
 * get-code label on or off. Tapping the label asks the presenter to send a code and starts a
 * 60-second countdown that locks the label until it ends. The submit button checks the fields in
 * order and passes the phone, code and password to the presenter, whose success callback closes
 * the screen. The flags canGet and isClicked are shared by the watcher, the click handler and the
 * timer.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login.callback;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqt.gov.baseapp.R;

public class CallBackActivity extends BaseActivity implements CallBackContract.View {

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView getCodeTv;

    private ClearEditText telEt, codeEt, pwdEt, newPwdEt;

    private Button finishBtn;

    /**
     * canGet decides whether a tap on the get-code label sends a request; isClicked stays true
     * while the countdown runs, so edits to the phone field cannot re-enable the label.
     */
    private boolean canGet = false;
    private boolean isClicked = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("找回密码");
        telEt = findViewById(R.id.call_back_tel);
        codeEt = findViewById(R.id.call_back_code);
        getCodeTv = findViewById(R.id.call_back_get_code);
        pwdEt = findViewById(R.id.call_back_pdw);
        newPwdEt = findViewById(R.id.call_back_sure_pdw);
        finishBtn = findViewById(R.id.call_back_btn);

        // Caps typing at 20 characters, the same upper bound the submit check enforces.
        pwdEt.setFilters(new InputFilter[]{new MaxTextLengthFilter(20)});
        newPwdEt.setFilters(new InputFilter[]{new MaxTextLengthFilter(20)});

        initListener();
    }

    private void initListener() {

        telEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (CommonUtils.matchPhone(telEt.getText().toString())) {
                    // During a countdown (isClicked true), neither color nor canGet changes, so
                    // typing a valid number cannot allow a second request before the timer ends.
                    if(!isClicked){
                        canGet = true;
                        getCodeTv.setTextColor(getResources().getColor(R.color.colorBlueText));
                    }
                } else if(!isClicked){
                    canGet = false;
                    getCodeTv.setTextColor(getResources().getColor(R.color.colorGreyText));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGet) {
                    String tel = telEt.getText().toString();
                    callBackPresenter.createCheckCode(tel);
                    // The flags are set before the timer starts, so further taps are ignored until
                    // onFinish resets them.
                    isClicked = true;
                    canGet = false;
                    countDownTimer.start();
                }
            }
        });
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in a fixed order: phone format, code, password, confirmation, length,
                // then match. The first failure shows a toast and returns, so only one problem is
                // reported per tap.
                String tel = telEt.getText().toString();
                if (!CommonUtils.matchPhone(tel)) {
                    ToastUtil.showCenterToast("请输入手机号");
                    return;
                }
                String code = codeEt.getText().toString();
                if (StringUtils.isEmpty(code)) {
                    ToastUtil.showCenterToast("请输入验证码");
                    return;
                }
                String pwd = pwdEt.getText().toString();
                String newPwd = newPwdEt.getText().toString();
                if(StringUtils.isEmpty(pwd)){
                    ToastUtil.showCenterToast("请输入新密码");
                    return;
                }
                if(StringUtils.isEmpty(newPwd)){
                    ToastUtil.showCenterToast("请输入确认密码");
                    return;
                }
                // The bound is inclusive on both ends: a 5-character password is rejected, while 6
                // and 20 characters pass.
                if(pwd.length()<6 || pwd.length()>20){
                    ToastUtil.showCenterToast("密码为6-20位");
                    return;
                }
                if(!StringUtils.equals(pwd,newPwd)){
                    ToastUtil.showCenterToast(R.string.call_back_two_error);
                    return;
                }

                // Only the first password is sent; the confirmation is used only for the local
                // equality check.
                callBackPresenter.changepassword(tel, code,pwd);
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.userlogin_forget_act;
    }

    @Override
    public void register() {
        // Attaching gives the presenter this activity as its view, so its callbacks can show
        // progress and call changeSuccess; unRegister releases it.
        callBackPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        callBackPresenter.detachView();
    }


    CallBackPresenter callBackPresenter = new CallBackPresenter();


    /**
     * Counts down 60 seconds in 1-second ticks and shows the whole seconds left. For example,
     * 42500 ms remaining becomes 42500 / 1000 = 42, shown as "(42S)".
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTv.setTextColor(getResources().getColor(R.color.colorGreyText));
            getCodeTv.setText("(" + millisUntilFinished / 1000 + "S" + ")");
        }

        @Override
        public void onFinish() {
            getCodeTv.setTextColor(getResources().getColor(R.color.colorBlueText));
            getCodeTv.setText("重新获取");
            canGet = true;
            isClicked = false;
        }
    };

    /**
     * Limits the total text length to mMaxLength. When input would exceed the limit, it shows a
     * toast and keeps only as much of the inserted text as fits.
     */
    public class MaxTextLengthFilter implements InputFilter {
        private int mMaxLength;

        public MaxTextLengthFilter(int max) {
            mMaxLength = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            int destLen = dest.length();
            int sourceLen = end - start;

            // Counts the room left after the replaced range is removed. For example, with a limit
            // of 20, 18 existing characters and 2 of them selected, keep = 20 - (18 - 2) = 4.
            // Pasting 6 characters then shows the toast and inserts only the first 4.
            int keep = mMaxLength - (destLen - (dend - dstart));
            if (keep < sourceLen) {
                ToastUtil.showCenterToast("最多只能输入" + mMaxLength + "个字");
            }

            // Following the InputFilter contract, an empty result blocks the insertion, null
            // accepts the source unchanged, and a subsequence replaces it with the part that fits.
            if (keep <= 0) {
                return "";
            } else if (keep >= sourceLen) {
                return null; // keep original
            } else {
                return source.subSequence(start, start + keep);
            }
        }

    }

    @Override
    public void changeSuccess() {
        // Called by the presenter after a successful reset; closing the screen returns the user to
        // whatever activity launched it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its ticks stop updating the label after the activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

}
