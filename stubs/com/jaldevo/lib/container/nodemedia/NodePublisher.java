// Stand-in (stubs/) for the NodeMedia RTMP publisher the app expects in
// com.jaldevo.lib.container.nodemedia (its live-stream library, camera capture + encoder + RTMP,
// is not served). It opens the device camera for the preview in a NodeCameraView and reports
// through the NodePublisherDelegate what really happens: start() reports 2000 (starting), then
// connects to the output URL's host (RTMP port 1935 unless the URL names one): 2001 (publishing)
// when the host answers, 2002 (failed) when it doesn't or when there is no camera or URL; stop()
// after publishing reports 2004 (ended). No video is encoded or sent: there is no encoder here.
// The encoding settings are taken and have nothing to configure. Only the members the app calls.
package com.jaldevo.lib.container.nodemedia;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

public class NodePublisher {
    public static final int EVENT_START = 2000;
    public static final int EVENT_PUBLISHED = 2001;
    public static final int EVENT_FAILED = 2002;
    public static final int EVENT_ENDED = 2004;

    private NodePublisherDelegate delegate;
    private String outputUrl;
    private NodeCameraView cameraView;
    private int cameraId;
    private Camera camera;
    private java.net.Socket connection;

    public NodePublisher(Context context, String appKey) {
    }

    public void setNodePublisherDelegate(NodePublisherDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOutputUrl(String url) {
        outputUrl = url;
    }

    public void setCameraPreview(NodeCameraView view, int cameraId, boolean frontMirror) {
        this.cameraView = view;
        this.cameraId = cameraId;
    }

    public void setVideoParam(int preset, int fps, int bitrate, int profile, boolean frontMirror) {
    }

    public void setKeyFrameInterval(int gopSize) {
    }

    public void setAudioParam(int bitrate, int profile, int sampleRate) {
    }

    public void setDenoiseEnable(boolean enable) {
    }

    public void setHwEnable(boolean enable) {
    }

    public void setBeautyLevel(int level) {
    }

    public void setAutoReconnectWaitTimeout(int timeout) {
    }

    /** Opens the camera into the preview view. 0 when previewing, -1 when no camera can be had. */
    public int startPreview() {
        if (camera != null) {
            return 0;
        }
        int count = Camera.getNumberOfCameras();
        if (cameraView == null || count == 0) {
            return -1;
        }
        try {
            camera = Camera.open(Math.min(Math.max(cameraId, 0), count - 1));
        } catch (RuntimeException e) {
            return -1;
        }
        cameraView.show(camera);
        return 0;
    }

    public int stopPreview() {
        if (camera != null) {
            cameraView.hide();
            camera.release();
            camera = null;
        }
        return 0;
    }

    /** Starts publishing; the outcome arrives through the delegate. */
    public int start() {
        event(EVENT_START, "开始推流");
        if (camera == null) {
            event(EVENT_FAILED, "推流失败：没有可用的摄像头");
        } else if (outputUrl == null || outputUrl.isEmpty()) {
            event(EVENT_FAILED, "推流失败：没有推流地址");
        } else {
            new Thread(() -> {
                try {
                    connection = StreamHost.connect(outputUrl);
                    event(EVENT_PUBLISHED, "推流成功");
                } catch (java.io.IOException e) {
                    event(EVENT_FAILED, "推流失败：" + e.getMessage());
                }
            }, "NodePublisher").start();
            return 0;
        }
        return -1;
    }

    /** Stops publishing: closes the connection to the stream host. */
    public int stop() {
        if (connection != null) {
            StreamHost.close(connection);
            connection = null;
            event(EVENT_ENDED, "推流结束");
        }
        return 0;
    }

    public void release() {
        stopPreview();
        delegate = null;
    }

    /** Moves the preview to the next camera. 1 when switched, -1 when there is no other camera. */
    public int switchCamera() {
        int count = Camera.getNumberOfCameras();
        if (camera == null || count < 2) {
            return -1;
        }
        stopPreview();
        cameraId = (cameraId + 1) % count;
        return startPreview() == 0 ? 1 : -1;
    }

    /** Turns the torch on or off. 1 when on, 0 when off, -1 when the camera has no torch. */
    public int setFlashEnable(boolean enable) {
        if (camera == null) {
            return -1;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return -1;
            }
            params.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            return -1;
        }
        return enable ? 1 : 0;
    }

    private void event(int code, String msg) {
        if (delegate != null) {
            delegate.onEventCallback(this, code, msg);
        }
    }
}
