/*
 * Runs the system settings screen: app version display, cache clearing, three web documents
 * (service agreement, privacy policy, about), and logout. Cache clearing and logout each confirm
 * through the same inflated alert_dialog layout, where the left button cancels and the right
 * button confirms. Confirming logout shows progress, removes the stored token and calls getDetail
 * on the ViewModel. The LiveData observer registered in onCreate then does all the local sign-out
 * work and restarts the app at the login screen. The observer runs that cleanup on every emission,
 * whatever status the result carries.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.system;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.AndroidException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.AppUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.service.web.Resource;
import com.jaldevo.lib.base.update.VersionUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.BadgeNumberManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.HomeTaskFragmentH5;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;

/**
 * @Desc: 系统设置
 */

public class SystemSettingActivity extends BaseActivity {


    private static final int REQUEST_CODE_PCIKER = 0X111;

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private RelativeLayout cleanCacheBtn;
    private RelativeLayout serviceBtn;
    private RelativeLayout secretBtn;
    private RelativeLayout aboutUsBtn;
    private LinearLayout exitBtn;
    private TextView versionTv;

    /**
     * Scoped to this activity through ViewModelProviders, and created before the observer is
     * attached.
     */
    private SystemSettingViewModel systemSettingViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("系统设置");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        systemSettingViewModel = ViewModelProviders.of(this).get(SystemSettingViewModel.class);
        // The observer is registered before any listener exists, so no logout response can arrive
        // unobserved.
        observe();
        cleanCacheBtn = findViewById(R.id.activity_setting_system_clean_cache);
        serviceBtn = findViewById(R.id.activity_setting_system_service);
        secretBtn = findViewById(R.id.activity_setting_secret_service);
        aboutUsBtn = findViewById(R.id.activity_setting_secret_aboutus);
        exitBtn = findViewById(R.id.activity_setting_exitout);
        versionTv = findViewById(R.id.setting_sys_act_versioncode);

        // If getVersionName throws, the exception is only printed and versionTv keeps its layout
        // text.
        try {
            String versionName = VersionUtil.getVersionName(this);
            versionTv.setText(versionName);
        } catch (AndroidException e) {
            e.printStackTrace();
        }

        setListener();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cleanCacheBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is inflated with a null parent because the dialog supplies its own
                // container through setView.
                final View view = LayoutInflater.from(SystemSettingActivity.this).inflate(R.layout.alert_dialog, null);
                final AlertDialog builder = new AlertDialog.Builder(SystemSettingActivity.this)
                        .setView(view)
                        .create();

                TextView msgTv = view.findViewById(R.id.tv_msg);
                TextView leftBtn = view.findViewById(R.id.bt_left);
                TextView rightBtn = view.findViewById(R.id.bt_right);

                msgTv.setText("是否清空缓存？");
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });

                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                        // The second argument is the path of an external-storage directory named
                        // after the app. For an app named "Demo" it is "<external root>/Demo".
                        // DataCleanManager receives that path along with the app's own data.
                        DataCleanManager.cleanApplicationData(SystemSettingActivity.this, Environment.getExternalStorageDirectory() + "/" + AppUtils.getAppName());
                    }
                });

                builder.show();
            }
        });


        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final View view2 = LayoutInflater.from(SystemSettingActivity.this).inflate(R.layout.alert_dialog, null);
                final AlertDialog builder = new AlertDialog.Builder(SystemSettingActivity.this)
                        .setView(view2)
                        .create();

                TextView msgTv = view2.findViewById(R.id.tv_msg);
                TextView leftBtn = view2.findViewById(R.id.bt_left);
                TextView rightBtn = view2.findViewById(R.id.bt_right);

                msgTv.setText("退出登录？");
                leftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        builder.dismiss();
                    }
                });

                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the progress indicator appears, so both
                        // are never on screen together.
                        builder.dismiss();
                        showProgress();
                        //清除 token
                        AppSPManager.remove("token");
                        //请求退出登录
                        systemSettingViewModel.getDetail();
                    }
                });

                builder.show();
            }
        });


        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The document is described as an anonymous ContainerApp with a null id, a title,
                // and a URL built by appending a path segment to the shared base URL.
                ContainerApp containerApp = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "服务协议";
                    }

                    @Override
                    public String getUrl() {
                        return CommonConstants.BASE_URL_DETAILS_APP + "services";
                    }
                };
                // ContainerUtil opens the page in the in-app web container. The privacy and
                // about-us handlers below follow the same pattern with other segments.
                ContainerUtil.openPrivateH5(SystemSettingActivity.this, containerApp);
            }
        });

        secretBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerApp containerApp = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "隐私协议";
                    }

                    @Override
                    public String getUrl() {
                        return CommonConstants.BASE_URL_DETAILS_APP + "private";
                    }
                };
                ContainerUtil.openPrivateH5(SystemSettingActivity.this, containerApp);
            }
        });

        aboutUsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerApp containerApp = new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "关于我们";
                    }

                    @Override
                    public String getUrl() {
                        return CommonConstants.BASE_URL_DETAILS_APP + "aboutApp";
                    }
                };
                ContainerUtil.openPrivateH5(SystemSettingActivity.this, containerApp);
            }
        });


    }


    private void observe() {
        // The observer is tied to this activity's lifecycle. Every emission, success or failure,
        // runs the whole sign-out sequence below.
        systemSettingViewModel.getMutableLiveData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> result) {
                //清空缓存
                CommonUtils.clearWebCache();
                //切换账号时
                HomeTaskFragmentH5.isChangeAccount = true;
                //清空通知栏
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Clears every notification this app has posted.
                manager.cancelAll();
                //清空角标
                BadgeNumberManager.from(mContext).setBadgeNumber(0);
                dismissProgress();
                dismissProgress();

                //清除当前用户
                CurrentUser.getCurrentUser().removeCurrentUser();
                Intent intent = new Intent();
                //清空任务栈并回到登录页
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(SystemSettingActivity.this, UserLoginActivity.class);
                startActivity(intent);
                //必须finish，不然没销毁
                finish();
                if (result.getStatus() != 3 && result.getStatus() != 2 && result.getStatus() != 1) {
                    result.getStatus();
                }
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.setting_sys_act;
    }
}
