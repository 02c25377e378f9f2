/*
 * Opens the live push, live play and DJI screens straight from intents under a logged-in harness,
 * then checks their buttons, toasts and whether they finish. The push tests give the publisher a
 * loopback stream host. In one test a ServerSocket keeps listening for the whole test; in the
 * other the port is closed before use. The publisher reports from its own thread, so outcomes are
 * awaited by polling the latest toast rather than read at once.
 */
package com.jaldevo.lib.container.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.jaldevo.lib.container.R;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/** J67 live push, J68 live play (opened as ServiceUseJsApi.live opens them), J70 the DJI screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveAndDjiJobsTest {
    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
        // Camera, storage and audio permissions are granted before any screen opens.
        shadowOf(h.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so each test starts from a fresh harness.
        h.stop();
    }

    @Test
    public void j67_pushPublishesToAHostThatAnswersAndEndsOnStop() throws Exception {
        // Robolectric reports no cameras until one is registered. Camera 0 gives the push screen a
        // device to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Port 0 lets the system choose a free port, and a backlog of 1 covers the single
        // publisher. try-with-resources closes the socket once the checks end.
        try (ServerSocket streamHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Activity push = openPush("rtmp://127.0.0.1:" + streamHost.getLocalPort() + "/live/room1");
            TextView button = push.findViewById(R.id.push_button);
            assertEquals("开始直播", button.getText().toString());

            // The first click starts publishing and the second stops it. After stopping, the label
            // is back to 开始直播.
            button.performClick();
            assertEquals("推流成功，直播已开始", awaitToast("推流成功，直播已开始"));
            button.performClick();
            assertEquals("直播已结束", awaitToast("直播已结束"));
            assertEquals("开始直播", button.getText().toString());
        }
    }

    @Test
    public void j67_pushFailsWhenTheHostDoesNotAnswer() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket closes as soon as its port is read, so nothing listens there when the
            // publisher connects.
            closedPort = s.getLocalPort();
        }
        Activity push = openPush("rtmp://127.0.0.1:" + closedPort + "/live/room1");
        push.findViewById(R.id.push_button).performClick();
        assertEquals("推流失败", awaitToast("推流失败"));
        // After a failed connect the button keeps its waiting label instead of returning to 开始直播.
        assertEquals("请稍候…", ((TextView) push.findViewById(R.id.push_button)).getText().toString());
        push.findViewById(R.id.push_back).performClick();
        assertTrue(push.isFinishing());
    }

    private Activity openPush(String url) {
        return h.open(new Intent(h.app, LivePushActivity.class).putExtra("url", url));
    }

    /** The publisher connects on its own thread: wait for its event to reach the screen. */
    private String awaitToast(String expected) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep plus h.settle(), about three seconds at least. The
        // latest toast is returned either way, so a timeout shows up as a mismatch in the caller's
        // assertEquals instead of a hang.
        for (int i = 0; i < 300 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            h.settle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void j68_playScreenOpensTheStreamAndGoesBack() {
        // The play screen must stay open after starting with an rtmp url, and its back button must
        // finish it.
        Activity play = h.open(new Intent(h.app, LivePlayActivity.class).putExtra("url", "rtmp://127.0.0.1/live/room1"));
        assertFalse(play.isFinishing());
        play.findViewById(R.id.play_back).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void j70_djiScreenStarts() {
        // Only checks that the DJI screen does not finish right after opening.
        Activity dji = h.open(new Intent(h.app, DJIActivity.class));
        assertFalse(dji.isFinishing());
    }
}
