// Stand-in (stubs/) for Tencent IM's V2TIMMessageManager (com.tencent.imsdk.v2), which is not
// served. There is no IM server here and nobody logs in to one, so a send never goes out: it
// reports the failure through the callback's onError. Only the members the app calls.
package com.tencent.imsdk.v2;

public class V2TIMMessageManager {
    /** Error code this stand-in reports: not logged in to an IM service. */
    public static final int ERR_NOT_LOGGED_IN = -1;

    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(text);
    }

    /**
     * Sends message to the user receiver (or to the group groupID); the outcome arrives through
     * callback, here always onError since no IM login exists.
     */
    public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                            boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                            V2TIMSendCallback<V2TIMMessage> callback) {
        if (callback != null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in: no IM service available");
        }
    }
}
