package com.jaldevo.lib.container.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jaldevo.lib.container.R;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J67 live push, J68 live play (opened as ServiceUseJsApi.live opens them), J70 the DJI screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveAndDjiJobsTest {
    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
        shadowOf(h.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void j67_pushWithoutACameraShowsThatPublishingFailed() {
        Activity push = h.open(new Intent(h.app, LivePushActivity.class).putExtra("url", h.server.baseUrl().replace("http", "rtmp") + "/live/room1"));
        TextView button = push.findViewById(R.id.push_button);
        assertEquals("开始直播", button.getText().toString());

        button.performClick();
        h.settle();
        assertEquals("推流失败", ShadowToast.getTextOfLatestToast());
        assertEquals("请稍候…", button.getText().toString());

        push.findViewById(R.id.push_back).performClick();
        assertTrue(push.isFinishing());
    }

    @Test
    public void j68_playScreenOpensTheStreamAndGoesBack() {
        Activity play = h.open(new Intent(h.app, LivePlayActivity.class).putExtra("url", "rtmp://127.0.0.1/live/room1"));
        assertFalse(play.isFinishing());
        play.findViewById(R.id.play_back).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void j70_djiScreenStarts() {
        Activity dji = h.open(new Intent(h.app, DJIActivity.class));
        assertFalse(dji.isFinishing());
    }
}
