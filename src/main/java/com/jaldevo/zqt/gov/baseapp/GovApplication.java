package com.jaldevo.zqt.gov.baseapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldevo.common.gov.db.DBConstants;
import com.jaldevo.common.gov.db.DBHelper;
import com.jaldevo.common.gov.db.push.CurrentPushParams;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.DomainUrlUtil;
import com.jaldevo.lib.base.util.LogUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 政务办公Application: the per-app configuration, the database and the server hosts.
 */
public class GovApplication extends BaseApplication {

    /**
     * Applies the "domain" preferences again whenever they change (DomainUrlUtil.setDomainUrl),
     * so the hosts derived from them follow too. Held here because SharedPreferences keeps its
     * listeners weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener domainListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    applyDomainUrl();
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        CommonConstants.APPLICATION_ID = getPackageName();
        CommonConstants.APP_CODE = "zqtgov";
        CommonConstants.LABEL_ID = "gov";
        CommonConstants.CLIENT_ID = "zqt-gov-app";
        CommonConstants.CLIENT_SECRET = "zqt-gov-app-secret";
        BaseConstants.IC_LAUNCHER = R.mipmap.ic_launcher;
        BaseConstants.IV_BACK_RESOURCE_ID = R.mipmap.ic_back_black_notext;
        BaseConstants.IC_RIGHT_MORE = R.mipmap.ic_right_more;
        BaseConstants.MINE = com.jaldevo.common.gov.service.CommonConstants.MINE;
        DBConstants.createBriteDatabase(new DBHelper(this));
        applyDomainUrl();
        getSharedPreferences("domain", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(domainListener);
        initPush();
    }

    /**
     * Hands BaseApplication's message handler and notification click router to the push SDK and
     * registers the device; the device token it gives is kept for login to send.
     */
    private void initPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(umengMessageHandler);
        pushAgent.setNotificationClickHandler(notificationClickHandler);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                CurrentPushParams.getCurrentPushParams().saveDeviceToken(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.e("push register failed: " + s + " " + s1);
            }
        });
    }

    /**
     * The server hosts come from the "domain" setting; the update and to-do hosts from its gateway,
     * and so does the JS bridge's environment config once a setting is saved.
     */
    private void applyDomainUrl() {
        if (DomainUrlUtil.getDomainUrl(this)) {
            CommonConstants.SPZF_JSBRIDGE_URL = CommonConstants.BASE_URL + "v3_1/msgpoly/open/sys/config";
        }
        CommonConstants.WEB_UPDATE_URL = CommonConstants.BASE_URL_OTHER + "download/app/update.xml";
        CommonConstants.WEB_UPDATE_APK_URL = CommonConstants.BASE_URL_OTHER + "download/app/zqt.apk";
        CommonConstants.JB_TASK_URL = CommonConstants.BASE_URL_OTHER + "jb/";
    }
}
