/*
 * Tests two jobs of BaseApplication: the unread-message count it polls into the static msgCount
 * (J30), and the router behind its notificationClickHandler that turns a tapped push into a
 * started screen (J31). Push taps are simulated by building a UMessage whose "extra" object
 * carries jumpType and its fields, then calling launchApp directly. Type 0 names a screen class
 * and passes params as extras, type 1 opens an H5 page for the logged-in user, and type 2 opens
 * the main screen on a tab.
 */
package com.jaldevo.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaldevo.chat.gov.push.datail.PushDetailActivity;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** J30 unread count polling, J31 the push notification click router. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
        // msgCount is static, so it is reset here to keep a count from an earlier test out of the
        // assertions.
        BaseApplication.msgCount = 0;
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void j30_pollCountsTheUnreadOfEveryCategoryAndFollowsAReadMark() {
        h.loginAs("13800000001", "G100");
        // Advancing the main clock 20 seconds lets the periodic poll run, and settling lets its
        // replies be handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        h.settle();
        // 工作通知 12 + 待办提醒 1 + 系统消息 0, as the message tab's categories show them
        assertEquals(13, BaseApplication.msgCount);

        // Marking one unread message as read on the server lowers the next poll's total from 13 to
        // 12.
        h.server.find("messages", "id", "M001").addProperty("userread", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        h.settle();
        assertEquals(12, BaseApplication.msgCount);
    }

    @Test
    public void j30_nothingIsAskedBeforeLogin() {
        // Called directly with no user logged in, so any request it could make would need a login
        // first; the count stays at 0.
        BaseApplication.application.getUnReadMsgCount();
        h.settle();
        assertEquals(0, BaseApplication.msgCount);
    }

    @Test
    public void j31_jumpType0OpensTheNamedScreenWithItsParams() throws Exception {
        // params is itself a JSON string inside the extra, which is why its quotes are escaped
        // twice; each of its keys becomes a string extra.
        click("{\"jumpType\":\"0\",\"pushVCAndroid\":\"" + PushDetailActivity.class.getName()
                + "\",\"params\":\"{\\\"title\\\":\\\"办公室通知\\\",\\\"appid\\\":\\\"P101\\\"}\"}");
        Intent next = h.nextStarted();
        assertEquals(PushDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P101", next.getStringExtra("appid"));
        assertEquals("办公室通知", next.getStringExtra("title"));

        // A class name that does not exist starts nothing, and no exception reaches the test.
        click("{\"jumpType\":\"0\",\"pushVCAndroid\":\"com.jaldevo.NoSuchActivity\"}");
        assertNull(h.nextStarted());
    }

    @Test
    public void j31_jumpType1OpensTheH5PageForTheUser() throws Exception {
        h.loginAs("13800000001", "G100");
        click("{\"jumpType\":\"1\",\"params\":\"{\\\"url\\\":\\\"" + h.server.baseUrl()
                + "/h5/app/A1\\\",\\\"title\\\":\\\"通知公告\\\"}\"}");
        Intent next = h.nextStarted();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", next.getComponent().getClassName());
        // The router appends the logged-in user's id and org as query parameters to the URL it is
        // given.
        assertEquals(h.server.baseUrl() + "/h5/app/A1?MessageUserId=U1&MessageBaseId=G100", next.getStringExtra("H5_URL"));
        assertEquals("通知公告", next.getStringExtra("NAME"));
    }

    @Test
    public void j31_jumpType2OpensTheMainScreenOnTheNamedTab() throws Exception {
        click("{\"jumpType\":\"2\",\"tabbarIndex\":\"1\"}");
        Intent next = h.nextStarted();
        assertEquals("com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity", next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("tabbarIndex"));
        // CLEAR_TOP is set so an existing main screen is reused rather than another one stacked on
        // top.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void j31_aPushWithoutExtraFieldsOpensNothing() throws Exception {
        UMessage message = new UMessage(new JSONObject().put("msg_id", "m2").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "通知").put("text", "内容")));
        // Without an "extra" object in the JSON, the message's extra field is null, and launchApp
        // must cope with that.
        assertNull(message.extra);
        BaseApplication.application.notificationClickHandler.launchApp(h.app, message);
        h.settle();
        assertNull(h.nextStarted());
    }

    /** A tap on a push notification whose extra fields are the given JSON. */
    private void click(String extra) throws Exception {
        // msg_id, display_type and body fill in a minimal notification; only the "extra" part
        // varies between tests.
        UMessage message = new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("title", "通知").put("text", "内容"))
                .put("extra", new JSONObject(extra)));
        BaseApplication.application.notificationClickHandler.launchApp(h.app, message);
        h.settle();
    }
}
