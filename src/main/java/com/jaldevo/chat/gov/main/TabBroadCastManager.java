/*
 * Wraps LocalBroadcastManager behind a lazily created, process-wide singleton. Screens use it to
 * register, unregister and send broadcasts that stay inside the app process. A receiver is removed
 * through the same manager it was registered with.
 */
package com.jaldevo.chat.gov.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 消息页与主页之间的本地广播（action "tab_num"：未读总数，int extra "tab_num"）。
 */
public class TabBroadCastManager {

    private static TabBroadCastManager instance;

    /**
     * This is synchronized so that two threads calling it for the first time cannot create two
     * instances.
     */
    public static synchronized TabBroadCastManager getInstance() {
        if (instance == null) {
            instance = new TabBroadCastManager();
        }
        return instance;
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // A null context or receiver makes registration a silent no-op rather than an exception.
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void sendBroadCast(Context context, Intent intent) {
        // Only the context is checked; the intent is handed to LocalBroadcastManager as given.
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
