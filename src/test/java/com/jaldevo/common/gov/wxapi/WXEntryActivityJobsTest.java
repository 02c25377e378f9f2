/*
 * Robolectric test that the manifest lets the package's wxapi.WXEntryActivity name, which the
 * WeChat SDK calls back into, resolve to the WXEntryActivity class here. It also checks that the
 * screen closes itself as soon as it is opened.
 */
package com.jaldevo.common.gov.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J71: WeChat returns to <applicationId>.wxapi.WXEntryActivity, which is this screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityJobsTest {
    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void j71_weChatCallbackNameOpensTheCallbackScreen() {
        // WeChat addresses the callback by the app's package name plus ".wxapi.WXEntryActivity",
        // so the intent is built from that exact name.
        Intent fromWeChat = new Intent().setClassName(h.app.getPackageName(), h.app.getPackageName() + ".wxapi.WXEntryActivity");
        ResolveInfo target = h.app.getPackageManager().resolveActivity(fromWeChat, 0);
        // targetActivity is only set when the resolved entry is an activity-alias, so this proves
        // the name is an alias that points at this class.
        assertEquals(WXEntryActivity.class.getName(), target.activityInfo.targetActivity);
        // The entry must be exported, or another app could not start it.
        assertTrue(target.activityInfo.exported);

        Activity callback = h.open(new Intent(h.app, WXEntryActivity.class));
        // Opened directly, without a WeChat response, the screen finishes at once.
        assertTrue(callback.isFinishing());
    }
}
