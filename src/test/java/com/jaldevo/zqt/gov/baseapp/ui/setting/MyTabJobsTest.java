/*
 * Logs in, launches the main screen, switches to the "my" tab and then checks the tab's header and
 * the screen each entry opens. Taps.tap presses an entry by its label, and h.nextStarted returns
 * the Intent that press started. The tapped helper then asserts the Intent's target class. The
 * second test feeds a result back into the main screen through Robolectric's shadow and expects
 * the header to reload from the server.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J14: the "my" tab's header and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {

    private AppHarness h;
    private Activity main;

    @Before
    public void setUp() {
        h = AppHarness.start();
        h.loginAs("13800000003", "G100");
        main = h.launch();
        ((View) main.findViewById(R.id.iv_my).getParent()).performClick();
        h.settle();
    }

    @After
    public void tearDown() {
        // If AppHarness.start throws, h is still null here and tearDown must not hit a
        // NullPointerException.
        if (h != null) {
            h.stop();
        }
    }

    /**
     * Package prefix joined to the relative class names of the setting screens.
     */
    private static final String SETTING = "com.jaldevo.zqt.gov.baseapp.ui.setting.";

    private Intent tapped(String entry, String screen) {
        Taps.tap(main, entry);
        // If the tap started nothing, next is null and getComponent fails the test.
        Intent next = h.nextStarted();
        assertEquals(screen, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void j14_myTabShowsProfileAndOpensEachScreen() {
        assertTrue(AppHarness.visibleTexts(main).containsAll(Arrays.asList(
                "王强", "示例市人民政府办公室", "信息中心、网络组、软件组")));

        Intent qr = tapped("我的二维码", SETTING + "qrcode.show.QrCodeActivity");
        assertEquals("王强", qr.getStringExtra("nickName"));
        // The portrait URL is the server's base URL plus /img/U3.png, so it is built from the
        // server address.
        assertEquals(h.server.baseUrl() + "/img/U3.png", qr.getStringExtra("portrait"));
        tapped("我的收藏", SETTING + "favorite.FavouriteTabActivity");
        tapped("我的关注", SETTING + "focus.FocusTabActivity");
        tapped("系统设置", SETTING + "system.SystemSettingActivity");
        tapped("联系我们", SETTING + "contact.ContactUsActivity");
        tapped("帮助中心", SETTING + "SettingHelperActivity");
        // getIntExtra defaults to 0, so reading 1 proves the entry set "type" explicitly.
        assertEquals(1, tapped("切换单位", "com.jaldevo.zqt.gov.baseapp.ui.login.gov.GovChooseActivity").getIntExtra("type", 0));
    }

    /** Personal info opens with the profile and, when it reports a change, the header reloads. */
    @Test
    public void j14_personalInfoResultReloadsTheHeader() {
        Intent info = tapped("个人信息", SETTING + "pinfo.PerInfoActivity");
        assertEquals("王强", info.getStringExtra("nickName"));
        assertEquals("wangqiang@gov.example", info.getStringExtra("email"));

        // Only the server row changes here; the header can show the new name only by reloading.
        h.server.find("users", "userId", "U3").addProperty("nickName", "强哥");
        // Hands the main screen the RESULT_OK and "data" extra the personal info screen returns
        // when something changed.
        shadowOf(main).receiveResult(info, Activity.RESULT_OK, new Intent().putExtra("data", "刷新"));
        h.settle();
        assertTrue(AppHarness.visibleTexts(main).contains("强哥"));
    }
}
