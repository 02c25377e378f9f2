/*
 * Unbound service that enters the foreground on each start command: it ensures a low-importance
 * channel exists, builds an ongoing notification and calls startForeground. START_NOT_STICKY keeps
 * the system from recreating it after killing it. onDestroy drops the foreground state and removes
 * the notification.
 */
package com.jaldevo.lib.base.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jaldevo.lib.base.BaseConstants;

/**
 * 定位用的前台服务：持续定位期间显示"正在定位"通知，使应用退到后台后仍可定位；stopService 时移除通知。
 */
public class LocationForcegroundService extends Service {

    private static final String CHANNEL_ID = "location";
    private static final int NOTIFICATION_ID = 0x10c;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Re-creating an existing channel on later starts updates
        // it instead of duplicating it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "定位服务",
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Fallback chain: the shared launcher constant, then the app's own icon, then a platform
        // location icon. This keeps setSmallIcon from ever receiving 0, which would make the
        // notification invalid.
        int icon = BaseConstants.IC_LAUNCHER != 0 ? BaseConstants.IC_LAUNCHER : getApplicationInfo().icon;
        if (icon == 0) {
            icon = android.R.drawable.ic_menu_mylocation;
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(AppUtils.getAppName())
                .setContentText("正在定位")
                .setOngoing(true)
                .build();
        // From API 29 the three-argument form declares the location type for the foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 清单中需声明 android:foregroundServiceType="location"
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        // A killed service stays stopped until something calls startService again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // STOP_FOREGROUND_REMOVE exists from API 24. On older versions the boolean true form
        // removes the notification the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        super.onDestroy();
    }
}
