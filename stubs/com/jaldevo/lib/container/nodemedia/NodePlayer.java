// Stand-in (stubs/) for the NodeMedia RTMP/RTSP player the app expects in
// com.jaldevo.lib.container.nodemedia (its live-stream library is not served). start() connects
// to the input URL's host (RTMP port 1935 unless the URL names one) and reports through the
// NodePlayerDelegate 1001 (connected) when it answers, EVENT_FAILED when it doesn't; stop() after
// connecting reports 1004 (ended). Nothing is decoded or drawn: there is no decoder here. The
// buffering and decoding settings are taken and have nothing to configure. Only the members the
// app calls.
package com.jaldevo.lib.container.nodemedia;

import android.content.Context;

public class NodePlayer {
    /** The stream could not be played. LivePlayActivity reacts only to 1001 and 1004. */
    public static final int EVENT_FAILED = 1002;
    public static final int EVENT_CONNECTED = 1001;
    public static final int EVENT_ENDED = 1004;

    private NodePlayerDelegate delegate;
    private NodePlayerView playerView;
    private String inputUrl;
    private java.net.Socket connection;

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
            return -1;
        }
        new Thread(() -> {
            try {
                connection = StreamHost.connect(inputUrl);
                event(EVENT_CONNECTED, "已连接");
            } catch (java.io.IOException e) {
                event(EVENT_FAILED, "播放失败：" + e.getMessage());
            }
        }, "NodePlayer").start();
        return 0;
    }

    /** Stops playing: closes the connection to the stream host. */
    public int stop() {
        if (connection != null) {
            StreamHost.close(connection);
            connection = null;
            event(EVENT_ENDED, "播放结束");
        }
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
