/*
 * Singleton that registers and unregisters receivers for in-app meeting broadcasts through
 * LocalBroadcastManager, so those receivers only get intents sent inside this app's process.
 */
package im.tencent.lib.meeting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 会议状态的应用内广播（如 action "joinmeeting"，type 为 "leave" 表示会议已被创建者结束）
 */
public class MeetingManager {
    private static final MeetingManager INSTANCE = new MeetingManager();

    private MeetingManager() {
    }

    public static MeetingManager getInstance() {
        return INSTANCE;
    }

    /**
     * A receiver added here stays registered until the same receiver object is passed to
     * unregisterReceiver, because LocalBroadcastManager keeps a reference to it until then.
     */
    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
