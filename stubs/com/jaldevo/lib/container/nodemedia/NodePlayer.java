// Stand-in (stubs/) for the NodeMedia RTMP/RTSP player the app expects in
// com.jaldevo.lib.container.nodemedia (its live-stream library is not served). There is no
// stream engine here, so start() reports through the NodePlayerDelegate that the stream can't be
// played (EVENT_FAILED, with the reason: no input URL, or no player engine); it never reports
// 1001 (connected). The buffering and decoding settings are taken and have nothing to configure.
// Only the members the app calls.
package com.jaldevo.lib.container.nodemedia;

import android.content.Context;

public class NodePlayer {
    /** The stream could not be played. LivePlayActivity reacts only to 1001 and 1004. */
    public static final int EVENT_FAILED = 1002;

    private NodePlayerDelegate delegate;
    private NodePlayerView playerView;
    private String inputUrl;

    public NodePlayer(Context context, String appKey) {
    }

    public void setNodePlayerDelegate(NodePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setPlayerView(NodePlayerView view) {
        playerView = view;
    }

    public void setInputUrl(String url) {
        inputUrl = url;
    }

    public void setBufferTime(int ms) {
    }

    public void setMaxBufferTime(int ms) {
    }

    public void setHWEnable(boolean enable) {
    }

    public void setRtspTransport(String transport) {
    }

    /** Starts playing; the outcome arrives through the delegate. */
    public int start() {
        if (inputUrl == null || inputUrl.isEmpty()) {
            event(EVENT_FAILED, "播放失败：没有播放地址");
        } else {
            event(EVENT_FAILED, "播放失败：本机没有播放引擎");
        }
        return -1;
    }

    /** Stops playing; nothing ever played here, so there is nothing to end. */
    public int stop() {
        return 0;
    }

    public void release() {
        delegate = null;
        playerView = null;
    }

    private void event(int code, String msg) {
        if (delegate != null) {
            delegate.onEventCallback(this, code, msg);
        }
    }
}
