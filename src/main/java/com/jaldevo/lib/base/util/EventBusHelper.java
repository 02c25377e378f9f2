/*
 * Sends every event on the default EventBus as a fresh android.os.Message carrying an int what and
 * an optional obj. Registration calls are guarded so they can be repeated.
 */
package com.jaldevo.lib.base.util;

import android.os.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 封装：事件统一为 android.os.Message，订阅者按 msg.what（values/ids.xml 中的 id）区分。
 */
public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        // EventBus throws when an already-registered subscriber registers again. The guard turns
        // repeats into no-ops, and unregister is guarded the same way.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(int what) {
        post(what, null);
    }

    public static void post(int what, Object obj) {
        // Built with new rather than Message.obtain, so nothing is taken from the pool. Every
        // subscriber receives this same object.
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        EventBus.getDefault().post(message);
    }
}
