package com.jaldevo.lib.base.update.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * DownloadManager 的广播：完成时回调 downloadComplete，点击通知时回调 downloadCancel。
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

    private final String completeAction;
    private final String clickAction;
    private final DownloadContract downloadContract;

    public DownloadBroadcastReceiver(String completeAction, String clickAction, DownloadContract downloadContract) {
        this.completeAction = completeAction;
        this.clickAction = clickAction;
        this.downloadContract = downloadContract;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (completeAction != null && completeAction.equals(action)) {
            downloadContract.downloadComplete();
        } else if (clickAction != null && clickAction.equals(action)) {
            downloadContract.downloadCancel();
        }
    }
}
