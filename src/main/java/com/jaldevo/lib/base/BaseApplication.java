package com.jaldevo.lib.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.basecontainer.SaveLogUtil;
import com.jaldevo.lib.base.common.GetUnReadMsgCount;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.BadgeNumberManager;
import com.jaldevo.lib.base.util.CrashHandler;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.LogUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";
    public static BaseApplication application;
    public static List<String> refreshList = new ArrayList<>();
    public static int imMsgCount = 0;
    public static int msgCount = 0;
    public static final String KEY_CURRENT_SELECT_APP = "currentSelectAPP";
    public static final String IS_FIRST_OPEN = "IS_FIRST_OPEN";
    public static final String KEY_CURRENT_SELECT_NET = "currentSelectNet";
    public static String LAST_PACKAGE_NAME = "";
    public static boolean flagIsGoToSplash = true;


    protected UmengMessageHandler umengMessageHandler = null;
    protected UmengNotificationClickHandler notificationClickHandler = null;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isMainProcess()) {
                switch (msg.what) {
                    // 拉取未读消息数，并每20秒轮询一次
                    case 9998:
                        getUnReadMsgCount();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.sendEmptyMessage(9998);
                            }
                        }, 20000);
                        break;
                    // 刷新桌面角标
                    case 9999:
                        int count = imMsgCount + msgCount;
                        LogUtils.d("BaseApplication=====imMsgCount=========" + imMsgCount);
                        BadgeNumberManager.from(application).setBadgeNumber(count);
                        break;

                }
            }
        }
    };

    /**
     * Starts a refresh of the unread count and returns the count known so far.
     */
    public int getUnReadMsgCount() {
        GetUnReadMsgCount.getUnReadMsgCount(new GetUnReadMsgCount.OnGetUnReadMsgCount() {
            @Override
            public void onGetUnReadMsgCount(int count) {
                msgCount = count;
                mHandler.sendEmptyMessage(9999);
            }
        });
        return msgCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //解决android 9.0 以上调用私有方法时打印 warning 的问题
        closeAndroidPDialog();
        application = this;
        initComponent();
        initTBSX5();
        CrashHandler.getInstance().init(this);
        umengMessageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uNotificationMessage) {
                EventBusHelper.post(R.id.id_umeng_msg_notify);
                LogUtils.d(uNotificationMessage.title + "333================getNotification++++++++++++++" + BaseConstants.PHONE_TYPE);
                if ("xiaomi".equalsIgnoreCase(BaseConstants.PHONE_TYPE)) {
                    String CHANNEL_ID = "CHANNEL_ID";
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            context, CHANNEL_ID)
                            .setContentTitle(uNotificationMessage.title)
                            .setContentText(uNotificationMessage.text)
                            .setSmallIcon(BaseConstants.IC_LAUNCHER)
                            .setAutoCancel(true);
                    Notification notification = BadgeNumberManager.from(BaseApplication.application).setBadgeNumber(builder, false, CHANNEL_ID, imMsgCount + msgCount + 1);
                    return notification;
                } else {
                    BadgeNumberManager.from(BaseApplication.application).setBadgeNumber(imMsgCount + msgCount + 1);
                }
                return super.getNotification(context, uNotificationMessage);
            }

            @Override
            public int getNotificationDefaults(Context context, UMessage uNotificationMessage) {
                LogUtils.d(uNotificationMessage.title + "444================getNotificationDefaults++++++++++++++");
                return super.getNotificationDefaults(context, uNotificationMessage);
            }

            @Override
            public void handleMessage(Context context, UMessage message) {
                LogUtils.d(message.title + "111================handleMessage++++++++++++++");
                super.handleMessage(context, message);
            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage message) {

                LogUtils.d(message.title + "================dealWithCustomMessage++++++++++++++");
                super.dealWithCustomMessage(context, message);
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage message) {
                LogUtils.d(message.title + "222================dealWithNotificationMessage++++++++++++++");
                super.dealWithNotificationMessage(context, message);
            }
        };

        notificationClickHandler = new UmengNotificationClickHandler() {

            @Override
            public void openActivity(Context context, UMessage message) {
                super.openActivity(context, message);
                LogUtils.e("==================================openActivity==================");

            }

            @Override
            public void openUrl(Context context, UMessage message) {
                super.openUrl(context, message);
                LogUtils.e("==================================openUrl==================");

            }

            @Override
            public void dealWithCustomAction(Context context, UMessage message) {
                super.dealWithCustomAction(context, message);
                LogUtils.e("==================================dealWithCustomAction==================");

            }

            @Override
            public void launchApp(final Context context, final UMessage msg) {
                LogUtils.e("==================================launchApp==================" + (msg.extra == null ? "" : new JSONObject(msg.extra).toString()));
                Map<String, String> params = msg.extra;
                if (params != null) {
                    String jumpType = "";
                    String pushClassName = "";
                    String tabbarIndex = "";
                    JSONObject jsonObject = null;
                    if (params.containsKey("jumpType")) {
                        jumpType = params.get("jumpType");
                    }
                    if (params.containsKey("pushVCAndroid")) {
                        pushClassName = params.get("pushVCAndroid");
                    }
                    if (params.containsKey("tabbarIndex")) {
                        tabbarIndex = params.get("tabbarIndex");
                    }
                    if (params.containsKey("params")) {
                        String customParams = params.get("params");
                        try {
                            jsonObject = new JSONObject(customParams);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    if (TextUtils.equals(jumpType, "0")) {//跳转原生页面
                        Intent intent = new Intent();
                        if (jsonObject != null) {
                            Iterator keyIterator = jsonObject.keys();
                            while (keyIterator.hasNext()) {
                                String key = (String) keyIterator.next();
                                String value = jsonObject.optString(key);
                                intent.putExtra(key, value);
                            }
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClassName(context, pushClassName);
                        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                        if (resolveInfos != null && resolveInfos.size() > 0)
                            context.startActivity(intent);
                    } else if (TextUtils.equals(jumpType, "2")) {//跳转指定tab位置
                        Intent intent = new Intent();
                        String clazzPath = context.getPackageName() + ".ui.main.UserMainActivity";
                        intent.putExtra("tabbarIndex", tabbarIndex);
                        intent.setClassName(context, clazzPath);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } else if (TextUtils.equals(jumpType, "1")) {//跳转h5页面
                        if (jsonObject == null) return;
                        String url = jsonObject.optString("url");
                        String title = jsonObject.optString("title");
                        String app = jsonObject.optString("app");
                        ContainerUtil.openPublicH5(context, new ContainerApp() {
                            @Override
                            public String getUrl() {
                                String link = url == null ? "" : url;
                                if (!link.startsWith("http://") && !link.startsWith("https://")) {
                                    String appName = "ZQT_Home";
                                    if (!TextUtils.isEmpty(app)) {
                                        appName = app;
                                    } else if (!TextUtils.isEmpty(link) && link.startsWith("ZQT_")) {
                                        appName = link;
                                        link = "";
                                    }

                                    if (context.getPackageName().equals("com.jaldevo.zqt.test.bridgeapp") && !TextUtils.isEmpty(H5UpdateHelper.BRIDGE_TEST_2)) {
                                        link = H5UpdateHelper.BRIDGE_TEST_2 + "/index.html" + link;
                                    } else {
                                        link = H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + appName + "/" + appName + "/index.html" + link;
                                        link = "file://" + link;
                                        BaseConstants.isClickURL = true;
                                    }

                                }
                                String userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
                                String baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                                if (link.contains("?")) {
                                    link = link + "&MessageUserId=" + userId + "&MessageBaseId=" + baseId;
                                } else {
                                    link = link + "?MessageUserId=" + userId + "&MessageBaseId=" + baseId;
                                }
                                return link;
                            }

                            @Override
                            public String getName() {
                                return TextUtils.isEmpty(title) ? "" : title;
                            }

                            @Override
                            public String getId() {
                                return null;
                            }
                        });
                    }
                }
            }
        };
        mHandler.sendEmptyMessage(9998);
    }

    private void initComponent() {
        try {
            String[] split = getPackageName().split("\\.");
            for (int i = 0; i < split.length; i++) {
                LAST_PACKAGE_NAME = LAST_PACKAGE_NAME + split[i];
            }
            LogUtils.init(true);
            registerActivityLifecycleCallbacks();

        } catch (Exception e) {
            LogUtils.e("BaseApplication======" + e.getMessage());
        }

    }


    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                LogUtils.v(">>>>>>>>>>>>onActivityCreated>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (mActivityCount == 0) {
                    if (activity instanceof BaseActivity)
                        ((BaseActivity) activity).checkH5(true);
                    LogUtils.d("TB_LIFECYCLE>>>>>>>>>>>>>>>>>>>切到前台>>>>>>>>>>>>>>>>" + activity.toString());
                    //应用进入前台
                    String packageName = application.getPackageName();
                    if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest"))
                        if (activity.toString().contains("UserMainActivity")) {   //判断是主页 是登录；否则计算回到前台
                            SaveLogUtil.save("gov", "login", "", CurrentUser.getCurrentUser().getUserDetails().getCompanyId());
                        }
                    if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") || packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest")) {
                        SaveLogUtil.save("gov", "visit", "", CurrentUser.getCurrentUser().getUserDetails().getBaseId());
                    } else if (packageName.equals("com.jaldevo.zqtcompany.yxqyd") || packageName.equals("com.jaldevo.zqtcompany.yxqydtest")) {
                        SaveLogUtil.save("com", "visit", "", CurrentUser.getCurrentUser().getUserDetails().getBaseId());
                    }
                }

                mActivityCount++;
                LogUtils.v(">>>>>>>>>>>>onActivityStarted>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.v(">>>>>>>>>>>>onActivityResumed>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.v(">>>>>>>>>>>>onActivityPaused>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                --mActivityCount;
                if (mActivityCount == 0) {
                    LogUtils.d("TB_LIFECYCLE>>>>>>>>>>>>>>>>>>>切到后台>>>>>>>>>>>>>>>>" + activity.toString());

                }
                LogUtils.v(">>>>>>>>>>>>onActivityStopped>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                LogUtils.v(">>>>>>>>>>>>onActivitySaveInstanceState>>>>>>>>>>>>>>" + activity.toString());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.v(">>>>>>>>>>>>onActivityDestroyed>>>>>>>>>>>>>>" + activity.toString());
            }
        });

    }

    private static int mActivityCount = 0;
    QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
        public void onViewInitFinished(boolean isX5Core) {
            LogUtils.d("onViewInitFinished");
        }

        public void onCoreInitFinished() {
        }
    };

    private void initTBSX5() {
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    public String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    public boolean isMainProcess() {
        return getApplicationContext().getPackageName().equals(getCurrentProcessName());
    }

    private void closeAndroidPDialog() {

        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
