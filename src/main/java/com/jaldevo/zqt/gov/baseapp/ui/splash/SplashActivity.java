/*
 * Decides where the app starts. With no saved login it goes straight to the login screen;
 * otherwise it checks the saved token with the server, and unless the server explicitly calls it
 * invalid, restores the last unit and opens the main screen, or the unit picker if no unit was
 * saved. Every branch ends with jump, which also closes this screen.
 */
package com.jaldevo.zqt.gov.baseapp.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jaldevo.common.gov.service.RetrofitUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.login.gov.GovChooseActivity;
import com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity;
import com.jaldevo.zqt.gov.baseapp.webservice.ApiService;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 启动页: not logged in → login; logged in → token check → the saved unit → main (or the unit
 * picker when none is saved); a refused token → login.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No network call is made when nobody is logged in.
        if (!CurrentUser.getCurrentUser().hasLogin()) {
            jump(UserLoginActivity.class);
            return;
        }
        RetrofitUtils.getRetrofit4().create(ApiService.class)
                .autoLogin(CurrentUser.getCurrentUser().getLastLoginToken())
                .enqueue(new Callback<AutoLoginData>() {
                    @Override
                    public void onResponse(Call<AutoLoginData> call, Response<AutoLoginData> response) {
                        // The login is dropped only when the call fails and the error body
                        // mentions "invalid_token"; for example a 500 with an unrelated message
                        // still restores the unit.
                        if (response.isSuccessful() || !isTokenRefused(response)) {
                            restoreGov();
                        } else {
                            // Removing the saved user first makes the next start go straight to
                            // login as well.
                            CurrentUser.getCurrentUser().removeCurrentUser();
                            jump(UserLoginActivity.class);
                        }
                    }

                    @Override
                    public void onFailure(Call<AutoLoginData> call, Throwable t) {
                        // no answer from the server: keep the saved login
                        restoreGov();
                    }
                });
    }

    /**
     * Reads the error body as text to look for "invalid_token"; a body that cannot be read counts
     * as not refused, so the saved login is kept.
     */
    private boolean isTokenRefused(Response<AutoLoginData> response) {
        try {
            return response.errorBody() != null && response.errorBody().string().contains("invalid_token");
        } catch (IOException e) {
            return false;
        }
    }

    private void restoreGov() {
        UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
        // An empty or null label id means no unit was saved, so the user must pick one.
        if (TextUtils.isEmpty(userDetails.getLastLoginLabelId())) {
            jump(GovChooseActivity.class);
            return;
        }
        // Rebuilds the current unit from the saved label id and name before the main screen needs
        // it.
        Gov gov = new Gov();
        gov.setLabelId(userDetails.getLastLoginLabelId());
        gov.setName(userDetails.getLastLoginOrgName());
        CurrentUser.getCurrentUser().updateCurrentGov(gov);
        jump(UserMainActivity.class);
    }

    private void jump(Class<?> target) {
        startActivity(new Intent(this, target));
        // Finishing here keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    public int layoutID() {
        return R.layout.splash_act;
    }
}
