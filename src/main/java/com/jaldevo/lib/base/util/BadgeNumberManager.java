/*
 * Sets the launcher icon badge count with one device-specific strategy, chosen once at class load
 * by comparing BaseConstants.PHONE_TYPE without regard to case. Values that match nothing get a
 * strategy that only logs. from wraps a Context, and both setBadgeNumber overloads pass it to that
 * shared static strategy. The count-only overload reaches the launcher through a broadcast or a
 * content provider call. The notification overload builds, optionally posts and returns a
 * notification in one strategy and returns null in the rest, and the strategies log their failures
 * rather than throw.
 */
package com.jaldevo.lib.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaldevo.lib.base.BaseConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BadgeNumberManager {
    private static final String TAG = "BadgeNumberManager";

    /**
     * Assigned only in the static block, so a later change to PHONE_TYPE does not switch the
     * strategy for the life of the process.
     */
    private static Impl IMPL;

    // 按机型选择角标的实现
    static {
        if ("huawei".equalsIgnoreCase(BaseConstants.PHONE_TYPE)) {// 华为
            IMPL = new ImplHuaWei();
        } else if ("vivo".equalsIgnoreCase(BaseConstants.PHONE_TYPE)) {
            IMPL = new ImplVIVO();
        } else if ("xiaomi".equalsIgnoreCase(BaseConstants.PHONE_TYPE)) {
            IMPL = new ImplXiaomi();
        } else if ("oppo".equalsIgnoreCase(BaseConstants.PHONE_TYPE)) {
            IMPL = new ImplOPPO();
        } else {
            IMPL = new ImplBase();
        }
    }

    private Context mContext;

    private BadgeNumberManager(Context context) {
        mContext = context;
    }

    /**
     * Each call makes a new instance holding just the context; nothing is cached.
     */
    public static BadgeNumberManager from(Context context) {
        return new BadgeNumberManager(context);
    }

    /**
     * 用于角标展示的设置
     *
     * @param badgeNumber 角标的数量
     */
    public void setBadgeNumber(int badgeNumber) {
        IMPL.setBadgeNumber(mContext, badgeNumber);
    }

    /**
     * 通过通知设置消息数量,目前仅小米有实现
     *
     * @param builder   原始的Build对象
     * @param isSend    标识是否进行推送
     * @param channelId 通道id
     * @param badgeNum  角标数量
     */
    public Notification setBadgeNumber(NotificationCompat.Builder builder,  boolean isSend,String channelId, int badgeNum) {
      // Every strategy except the one that builds a notification returns null here, so callers
      // must handle null before using the result.
      return IMPL.setBadgeNumber(mContext,builder,isSend,channelId,badgeNum);
    }

    /**
     * 不同手机的抽象的接口类
     */
    private interface Impl {
        // 用于角标的展示
        void setBadgeNumber(Context context, int badgeNumber);

        //用于角标和消息的穿透
        Notification setBadgeNumber(Context context, NotificationCompat.Builder builder, boolean isSend, String channelId, int badgeNumber);
    }

    private static class ImplXiaomi implements Impl {
        // 暂无角标展示的功能
        @Override
        public void setBadgeNumber(Context context, int badgeNumber) {

        }

        @Override
        public Notification setBadgeNumber(Context context, NotificationCompat.Builder builder, boolean isSend, String channelId, int badgeNumber) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The notification is built before the reflection step. If the extraNotification field
            // or the setMessageCount method is missing, the exception is logged and the unchanged
            // notification is still posted and returned.
            Notification notification = builder.build();
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");

                Object extraNotification = field.get(notification);

                Method method2 = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method2.invoke(extraNotification, badgeNumber);

            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }

            // Channels exist only from API 26. The channel is created on every call with a name
            // and description ending in channelId, and creating an existing id again only updates
            // those texts.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "通知渠道" + channelId, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("通知渠道的描述" + channelId);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            if (isSend) {
                // Notification id 0 is fixed, so each post replaces the previous notification from
                // this app with id 0 rather than adding another.
                notificationManager.notify(0, notification);
            }
            return notification;
        }

    }

    private static class ImplVIVO implements Impl {
        @Override
        public void setBadgeNumber(Context context, int badgeNumber) {
            // 适配vivo角标功能
            try {
                Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                intent.putExtra("packageName", context.getPackageName());
                // getLaunchIntentForPackage returns null when the app has no launcher activity.
                // The resulting NullPointerException is caught and logged, and no broadcast is
                // sent.
                intent.putExtra("className",
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
                intent.putExtra("notificationNum", badgeNumber);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public Notification setBadgeNumber(Context context, NotificationCompat.Builder builder, boolean isSend, String channelId, int badgeNumber) {
            return null;
        }
    }

    private static class ImplOPPO implements Impl {
        @Override
        public void setBadgeNumber(Context context, int badgeNumber) {
            try {
                // A count of zero is sent as -1. For example, 0 becomes -1 while 5 stays 5, and
                // the same value goes into both extras and into the provider fallback.
                if (badgeNumber == 0)
                    badgeNumber = -1;
                Intent intent = new Intent("com.oppo.unsettledevent");
                intent.putExtra("pakeageName", context.getPackageName());
                intent.putExtra("number", badgeNumber);
                intent.putExtra("upgradeNumber", badgeNumber);

                // 有接收者时发送广播
                if (canResolveBroadcast(context, intent)) {
                    context.sendBroadcast(intent);
                } else {
                    // 否则通过 ContentProvider 传入extra
                    try {
                        Bundle extras = new Bundle();
                        extras.putInt("app_badge_count", badgeNumber);
                        context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                                "setAppBadgeCount", null, extras);
                    } catch (Throwable throwable) {
                        Log.e(TAG, throwable.getMessage());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public Notification setBadgeNumber(Context context, NotificationCompat.Builder builder, boolean isSend, String channelId, int badgeNumber) {
            return null;
        }
    }

    private static class ImplHuaWei implements Impl {
        @Override
        public void setBadgeNumber(Context context, int badgeNumber) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("package", context.getPackageName());
                bundle.putString("class",
                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
                bundle.putInt("badgenumber", badgeNumber);
                // The package, the launcher class and the count travel in one Bundle through the
                // provider's change_badge call. A missing launcher activity fails the same way as
                // in the broadcast strategy above.
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, bundle);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public Notification setBadgeNumber(Context context, NotificationCompat.Builder builder, boolean isSend, String channelId, int badgeNumber) {
            return null;
        }

    }

    private static class ImplBase implements Impl {
        @Override
        public void setBadgeNumber(Context context, int badgeNumber) {
            // On devices that match no strategy, no badge is set and the call only writes an error
            // log.
            Log.e(TAG,"================该机型暂不支持角标展示==============");
        }

        @Override
        public Notification setBadgeNumber(Context context, NotificationCompat.Builder builder, boolean isSend, String channelId, int badgeNumber) {
            return null;
        }
    }

    /**
     * 广播检测
     *
     * @param context 上下文
     * @param intent  Intent
     * @return true or false
     */
    private static boolean canResolveBroadcast(Context context, Intent intent) {
        // Flags 0 applies no extra filtering. A null or empty list gives false, and one or more
        // matching receivers give true.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        return receivers != null && receivers.size() > 0;
    }
}
