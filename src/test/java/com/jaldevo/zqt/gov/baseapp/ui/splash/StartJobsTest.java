/*
 * Launches the app in three saved-login states and asserts which first screen appears: login,
 * main, or the unit picker. The fake server decides whether the saved token is still live. Each
 * test starts a fresh harness and stops it afterwards, so saved logins never leak from one test
 * into the next.
 */
package com.jaldevo.zqt.gov.baseapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.login.gov.GovChooseActivity;
import com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher picks login or main from the saved login and the server's token check. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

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
    public void j1_freshInstallShowsLoginWithTheServerHostsFromTheDomainSetting() {
        Activity screen = h.launch();
        assertTrue(screen instanceof UserLoginActivity);
        assertTrue(AppHarness.visibleTexts(screen).contains("获取验证码"));
        // Both constants are built from the server's base URL, so the domain setting points the
        // app at the harness server.
        assertEquals(h.server.baseUrl() + "/", CommonConstants.BASE_URL_OTHER);
        assertEquals(h.server.baseUrl() + "/download/app/update.xml", CommonConstants.WEB_UPDATE_URL);
    }

    @Test
    public void j1_savedLoginWithALiveTokenRestoresTheUnitAndOpensMain() {
        h.loginAs("13800000001", "G100");
        // Clears the unit locally; the G100 checked below must therefore be restored during
        // launch.
        CurrentUser.getCurrentUser().updateCurrentGov(null);
        assertTrue(h.launch() instanceof UserMainActivity);
        assertEquals("G100", CurrentUser.getCurrentUser().getGov().getLabelId());
    }

    @Test
    public void j1_savedLoginWithoutUnitOpensThePicker_refusedTokenOpensLogin() {
        // Passing a null unit saves the login without a unit, which sends launch to the picker.
        h.loginAs("13800000001", null);
        assertTrue(h.launch() instanceof GovChooseActivity);

        // Revoking the token on the server makes the next launch's token check fail.
        h.server.revokeToken(CurrentUser.getCurrentUser().getLastLoginToken());
        assertTrue(h.launch() instanceof UserLoginActivity);
        // A refused token also clears the saved login, not just the screen shown.
        assertFalse(CurrentUser.getCurrentUser().hasLogin());
    }
}
