/*
 * Drives SMS-code login on one screen. Typing a phone number that passes CommonUtils.matchPhone
 * asks the presenter to check the account, and a successful check sets isValid and canGet so the
 * get-code label becomes active. Tapping that label sends the code request and starts a 60-second
 * countdown that blocks repeats. The login button is enabled only while isValid holds, the trimmed
 * phone has 11 characters and the trimmed code has 6. Login goes through the presenter, whose
 * loginSuccess callback loads the user's Gov list, and loadSuccess then opens the main screen for
 * exactly one entry or the chooser otherwise. On creation it also starts the update check, first
 * asking for install permission on API 26 and up.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.basecontainer.SaveLogUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.update.UpdateHelper2;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.callback.CallBackActivity;
import com.jaldevo.zqt.gov.baseapp.ui.login.gov.GovChooseActivity;
import com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity;

import java.util.List;

/**
 * 用户登录
 */
public class UserLoginActivity extends BaseActivity implements UserLoginContract.View {
    /**
     * Created with the activity but bound to this view only in register and released in
     * unRegister; every presenter callback reaches the screen through that binding.
     */
    UserLoginPresenter userLoginPresenter = new UserLoginPresenter();
    private TextView getCodeTv;
    private Button loginBtn;
    private ClearEditText usernameEditText;
    private ClearEditText codeEt;
    private TextView callBackTv;
    private TextView serviceTv;
    /**
     * Gates the get-code label: set by a successful account check or by the countdown's onFinish
     * for a still-valid number, and cleared on each tap, on an invalid edit and on
     * checkAccountError.
     */
    private boolean canGet = false;
    /**
     * True once the server accepted the number in checkAccountSucc; an edit that fails matchPhone,
     * or checkAccountError, clears it, and the login button stays disabled while it is false.
     */
    private boolean isValid = false;
    /**
     * Ties the result of the unknown-sources settings screen back to onActivityResult; any other
     * request code there is ignored.
     */
    private final int REQUEST_CODE_APP_INSTALL = 999;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Eyes.translucentStatusBar(this, true);
        usernameEditText = (ClearEditText) findViewById(R.id.user_login_username_edittext);
        codeEt = (ClearEditText) this.findViewById(R.id.call_back_code);
        getCodeTv = (TextView) this.findViewById(R.id.call_back_get_code);
        loginBtn = (Button) this.findViewById(R.id.user_login_btn);
        callBackTv = (TextView) this.findViewById(R.id.userlogin_act_call_back);
        serviceTv = (TextView) this.findViewById(R.id.userlogin_act_service);
        initListener();
        checkIsAndroidO();
    }

    /**
     * On API 26 and up the update starts only once the app may install packages; otherwise a toast
     * explains why and the settings screen opens, and the update resumes from onActivityResult.
     * Below 26 that permission check does not exist, so the update runs at once.
     */
    private void checkIsAndroidO() {
        //判断 android版本不低于26时
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先判断是否需要授权
            if (this.getPackageManager().canRequestPackageInstalls()) {
                UpdateHelper2.doUpdate(false, this, this);
            } else {
                ToastUtil.showCenterToast("android8.0以上在线更新，需要授权安装未知来源应用权限才能在线更新");
                //需要授权
                startInstallPermissionSettingActivity(this);
            }
        } else {
            UpdateHelper2.doUpdate(false, this, this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return for this request restarts the update; any other result leaves it
        // unstarted.
        if (resultCode == RESULT_OK && REQUEST_CODE_APP_INSTALL == requestCode) {
            UpdateHelper2.doUpdate(false, this, this);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // The package: URI opens the unknown-sources setting for this app itself.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);

    }

    @Override
    public int layoutID() {
        return R.layout.userlogin_act;
    }

    /**
     * Both text watchers repeat the same enablement rule for the login button, and
     * checkAccountSucc applies it again, so a change to that rule has to be made in all three
     * places.
     */
    private void initListener() {
        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit that leaves a matching number fires a fresh account check, so
                // retyping the same number checks it again; the answer arrives later through
                // checkAccountSucc or checkAccountError.
                if (CommonUtils.matchPhone(usernameEditText.getText().toString())) {
                    userLoginPresenter.checkAccount(usernameEditText.getText().toString());
                } else {
                    // A number that no longer matches drops validity at once, stops any running
                    // countdown and resets the label, so no code can be requested for a
                    // half-edited number.
                    isValid = false;
                    canGet = false;
                    countDownTimer.cancel();
                    getCodeTv.setText("获取验证码");
                    getCodeTv.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
                }
                // isValid here may still hold the previous result, since the check just started
                // has not answered yet; checkAccountSucc re-applies the button rule once it does.
                if (!TextUtils.isEmpty(editable.toString()) && !StringUtils.isEmpty(codeEt.getText().toString())) {
                    if (isValid) {
                        // Example: an 11-character phone with a 6-character code enables login,
                        // while a 5-character code or a 10-character phone keeps it disabled;
                        // surrounding spaces are trimmed before counting.
                        if (usernameEditText.getText().toString().trim().length() == 11 && codeEt.getText().toString().trim().length() == 6) {
                            loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode));
                            loginBtn.setEnabled(true);
                        } else {
                            loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
                            loginBtn.setEnabled(false);
                        }
                    } else {
                        loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
                        loginBtn.setEnabled(false);
                    }
                } else {
                    loginBtn.setEnabled(false);
                    loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
                }
            }
        });
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same rule as the phone watcher but without a new account check, so editing the
                // code never changes isValid.
                if (!TextUtils.isEmpty(editable.toString()) && !StringUtils.isEmpty(usernameEditText.getText().toString())) {
                    if (isValid) {
                        if (usernameEditText.getText().toString().trim().length() == 11 && codeEt.getText().toString().trim().length() == 6) {
                            loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode));
                            loginBtn.setEnabled(true);
                        } else {
                            loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
                            loginBtn.setEnabled(false);
                        }
                    } else {
                        loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
                        loginBtn.setEnabled(false);
                    }
                } else {
                    loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
                    loginBtn.setEnabled(false);
                }
            }
        });
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canGet is cleared before sending, so further taps during the request or
                // countdown do nothing.
                if (canGet) {
                    canGet = false;
                    String phone = usernameEditText.getText().toString();
                    userLoginPresenter.createCheckCode(phone);
                    // The countdown starts whether or not the request later fails; only its
                    // onFinish can make the label usable again.
                    countDownTimer.start();
                }
            }
        });
        serviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An anonymous ContainerApp describes the service-agreement page: its URL is the
                // details base URL plus "services", and its title is the fixed label.
                ContainerApp app = new ContainerApp() {
                    @Override
                    public String getUrl() {
                        return CommonConstants.BASE_URL_DETAILS_APP + "services";
                    }

                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "服务协议";
                    }
                };
                ContainerUtil.openPrivateH5(UserLoginActivity.this, app);
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the raw field texts; the presenter rejects blank ones with a toast before
                // any request is made.
                userLoginPresenter.userlogin(UserLoginActivity.this, usernameEditText.getText().toString(), codeEt.getText().toString());
            }
        });
        callBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(UserLoginActivity.this, CallBackActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void register() {
        // Binds this activity as the presenter's mRootView, which each presenter callback uses.
        userLoginPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        userLoginPresenter.detachView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further ticks from touching this activity's views once it is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void loginSuccess() {
        // Login itself only stored the user; choosing the next screen waits for the Gov list from
        // loadList.
        userLoginPresenter.loadList();
    }

    @Override
    public void checkAccountSucc(String msg) {
        // Set before the button check so the rule below treats the number as accepted; msg is not
        // used.
        isValid = true;
        if (!TextUtils.isEmpty(usernameEditText.getText().toString()) && !StringUtils.isEmpty(codeEt.getText().toString())) {
            if (usernameEditText.getText().toString().trim().length() == 11 && codeEt.getText().toString().trim().length() == 6) {
                loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode));
                loginBtn.setEnabled(true);
            } else {
                loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
                loginBtn.setEnabled(false);
            }
        } else {
            loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
            loginBtn.setEnabled(false);
        }
        // Enables code requests for the accepted number and shows the label's active background.
        canGet = true;
        getCodeTv.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode));
    }

    @Override
    public void checkAccountError() {
        // Marks the number invalid, disables login, blocks code requests, stops any running
        // countdown and restores the initial label.
        isValid = false;
        loginBtn.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
        loginBtn.setEnabled(false);
        canGet = false;
        countDownTimer.cancel();
        getCodeTv.setText("获取验证码");
        getCodeTv.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
    }

    @Override
    public void loadSuccess(List<Gov> list) {
        //保存用户访问历史
        SaveLogUtil.save("gov", "visit", "", CurrentUser.getCurrentUser().getUserDetails().getBaseId());
        // Three outcomes: exactly one Gov is stored as current and opens the main screen, while
        // several, none or a null list open GovChooseActivity. Each path finishes this activity,
        // so back does not return to login.
        if (list != null && list.size() > 0) {
            if (list.size() == 1) {
                //存储当前用户信息
                UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
                // The single Gov's labelId becomes both lastLoginLabelId and baseId, and the
                // updated details are saved before the Gov itself.
                userDetails.setLastLoginLabelId(list.get(0).getLabelId());
                userDetails.setLastLoginOrgName(list.get(0).getName());
                userDetails.setBaseId(list.get(0).getLabelId());
                CurrentUser.getCurrentUser().updateCurrentUser(userDetails);
                //存储当前区域信息
                CurrentUser.getCurrentUser().updateCurrentGov(list.get(0));
                Intent intent = new Intent();
                intent.setClass(this, UserMainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, GovChooseActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, GovChooseActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 60,000 ms in total, ticking every 1,000 ms. As a field initializer it exists from
     * construction, before any listener can call start or cancel.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeTv.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode));
            // Integer division of the remaining time: e.g. 42,300 ms shows as "42s".
            getCodeTv.setText(millisUntilFinished / 1000 + "s 后重新获取");
        }

        @Override
        public void onFinish() {
            // When time runs out, requests reopen only if the number is still accepted and the
            // field is not empty; the label switches to the retry wording either way.
            if (isValid && !TextUtils.isEmpty(usernameEditText.getText().toString())) {
                getCodeTv.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode));
                canGet = true;
            } else {
                getCodeTv.setBackground(ContextCompat.getDrawable(UserLoginActivity.this, R.drawable.shape_getsmscode_default));
                canGet = false;
            }
            getCodeTv.setText("重新获取");
        }
    };
}
