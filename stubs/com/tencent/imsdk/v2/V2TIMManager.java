// Stand-in (stubs/) for Tencent IM's V2TIMManager (com.tencent.imsdk.v2), which is not served, and
// for the IM service behind it, which can't be had here. Only the member the app calls.
package com.tencent.imsdk.v2;

public class V2TIMManager {
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();

    private V2TIMManager() {
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }
}
