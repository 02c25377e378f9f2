/*
 * Hosts the application-center screen: layoutID supplies activity_app, and onCreate adds one
 * AppMainFragment into fl_content under the tag TAG_APP.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.zqt.gov.baseapp.R;

/**
 * 应用中心
 */
public class AppActivity extends BaseActivity {

    AppMainFragment appMainFragment = new AppMainFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        getSupportFragmentManager().beginTransaction()
          .add(R.id.fl_content, appMainFragment,"TAG_APP")
          .show(appMainFragment)
          .commitAllowingStateLoss();
    }


    @Override
    public int layoutID() {
        return R.layout.activity_app;
    }

}
