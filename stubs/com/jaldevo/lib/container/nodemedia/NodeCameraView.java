// Stand-in (stubs/) for the NodeMedia camera preview view the app expects in
// com.jaldevo.lib.container.nodemedia (its live-stream library is not served). A SurfaceView that
// shows the preview of the device camera NodePublisher opens, once its surface exists.
package com.jaldevo.lib.container.nodemedia;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class NodeCameraView extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;
    private boolean surfaceReady;

    public NodeCameraView(Context context) {
        this(context, null);
    }

    public NodeCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Shows camera's preview here, now or as soon as the surface is created. */
    void show(Camera camera) {
        this.camera = camera;
        if (surfaceReady) {
            startPreview();
        }
    }

    /** Stops showing the preview; the camera stays the publisher's to release. */
    void hide() {
        if (camera != null) {
            camera.stopPreview();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
