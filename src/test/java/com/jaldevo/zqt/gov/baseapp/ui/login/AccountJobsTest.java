/*
 * Drives the login-side screens through a Robolectric app harness. Each test starts a fresh
 * AppHarness, then launches or opens screens, types into fields and clicks. It calls settle so
 * queued work can finish. It then checks toasts, the next started intent, the CurrentUser
 * singleton, and the server's stored users, codes and tokens. Screens are compared by fully
 * qualified class name, held here as string constants. logIn and logInExpectingStart chain the
 * SMS-code login that most tests reuse. list, row and pull reach into the unit picker's refresh
 * container and its RecyclerView.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.jaldevo.zqt.gov.baseapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import server.StandInServer;
import server.UpdateApi;

/**
 * The account jobs J2–J7 from the app's start, against the stand-in server. The screens are named,
 * not imported: they join the build with the main screen they start (UserMainActivity), and until
 * then these tests are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * These names are compared with getClass().getName() and with an intent's component class
     * name, and screen turns one of them into an explicit intent.
     */
    private static final String LOGIN = "com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity";
    private static final String FORGOT = "com.jaldevo.zqt.gov.baseapp.ui.login.callback.CallBackActivity";
    private static final String PICKER = "com.jaldevo.zqt.gov.baseapp.ui.login.gov.GovChooseActivity";
    private static final String MAIN = "com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity";

    /**
     * A new harness is built in setUp for every test and stopped in tearDown. The tests reach the
     * application, the server and the queue of started intents through it.
     */
    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        // The null check lets tearDown run even when AppHarness.start threw in setUp, so that
        // failure is not hidden behind a NullPointerException.
        if (h != null) {
            h.stop();
        }
    }

    /**
     * Builds an explicit intent for a screen inside the app, used with h.open to enter that screen
     * directly instead of going through the launch flow.
     */
    private Intent screen(String name) {
        return new Intent().setClassName(h.app, name);
    }

    // ------------------------------------------------------------------ J2 log in by SMS code

    @Test
    public void j2_logsInWithPhoneAndSmsCode() {
        // Nobody is logged in yet, so launching from the app's entry point must land on the login
        // screen.
        Activity login = h.launch();
        assertEquals(LOGIN, login.getClass().getName());
        Activity next = logIn(login, "13800000001");
        assertEquals(PICKER, next.getClass().getName());
        // After login, the CurrentUser singleton holds the details. Their authority value is the
        // token the server issued, so tokenUser maps it back to the same user id.
        UserDetails user = CurrentUser.getCurrentUser().getUserDetails();
        assertTrue(CurrentUser.getCurrentUser().hasLogin());
        assertEquals("U1", user.getUserId());
        assertEquals("13800000001", user.getUserName());
        assertEquals("U1", h.server.tokenUser(user.getAuthority()));
    }

    @Test
    public void j2_wrongCodeUnknownPhoneAndEmptyFieldAreRefused() {
        Activity login = h.launch();
        View getCode = login.findViewById(R.id.call_back_get_code);
        View loginBtn = login.findViewById(R.id.user_login_btn);
        // unknown phone: the server says so and no code can be asked for
        type(login, R.id.user_login_username_edittext, "13800000099");
        // Typing the number alone triggers the server's check, which is why type settles; the
        // refusal arrives as a toast.
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        getCode.performClick();
        h.settle();
        // No code was recorded for the refused number even after the get-code click.
        assertNull(h.server.lastSmsCode("13800000099"));
        // empty (or short) code: the login button stays off
        type(login, R.id.user_login_username_edittext, "13800000001");
        assertFalse(loginBtn.isEnabled());
        getCode.performClick();
        h.settle();
        String code = h.server.lastSmsCode("13800000001");
        // Five characters of the server's code: the button stays off until the full length is
        // typed.
        type(login, R.id.call_back_code, code.substring(0, 5));
        assertFalse(loginBtn.isEnabled());
        // wrong code: refused, still logged out, still on the login screen
        type(login, R.id.call_back_code, code.substring(0, 5) + (code.endsWith("0") ? "1" : "0"));
        assertTrue(loginBtn.isEnabled());
        loginBtn.performClick();
        h.settle();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(CurrentUser.getCurrentUser().hasLogin());
        // A null here shows that no screen was started after the refused attempt.
        assertNull(h.nextStarted());
    }

    @Test
    public void j2_aRejectedNumberTypedAfterAnAcceptedOneKeepsLoginOff() {
        // The enabled state must follow the latest number check, not an earlier accepted one. So
        // even a full six-character code leaves the button off.
        Activity login = h.launch();
        type(login, R.id.user_login_username_edittext, "13800000001");
        type(login, R.id.user_login_username_edittext, "13800000099");
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        type(login, R.id.call_back_code, "123456");
        assertFalse(login.findViewById(R.id.user_login_btn).isEnabled());
    }

    // ------------------------------------------------------------------ J3 service agreement

    @Test
    public void j3_serviceAgreementOpensItsH5Page() {
        Activity login = h.launch();
        login.findViewById(R.id.userlogin_act_service).performClick();
        // The agreement link starts the generic H5 container screen. Its URL is built from the
        // server's base URL, and the page title is passed as NAME.
        Intent h5 = h.nextStarted();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", h5.getComponent().getClassName());
        assertEquals(h.server.baseUrl() + "/details-app/services", h5.getStringExtra("H5_URL"));
        assertEquals("服务协议", h5.getStringExtra("NAME"));
    }

    // ------------------------------------------------------------------ J4 forgotten password

    @Test
    public void j4_resetsThePasswordWithAnSmsCode() {
        Activity login = h.launch();
        login.findViewById(R.id.userlogin_act_call_back).performClick();
        // The forgotten-password link starts the reset screen, which is reached through the
        // harness from the login activity.
        Activity forget = h.follow(login);
        assertEquals(FORGOT, forget.getClass().getName());
        type(forget, R.id.call_back_tel, "13800000002");
        forget.findViewById(R.id.call_back_get_code).performClick();
        h.settle();
        // The code is read from the server after the get-code click has settled, so it is the one
        // just sent to this phone.
        type(forget, R.id.call_back_code, h.server.lastSmsCode("13800000002"));
        type(forget, R.id.call_back_pdw, "NewPass2024");
        type(forget, R.id.call_back_sure_pdw, "NewPass2024");
        forget.findViewById(R.id.call_back_btn).performClick();
        h.settle();
        assertEquals("找回密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // Success finishes the reset screen, and the server now stores the new password for that
        // user.
        assertTrue(forget.isFinishing());
        assertEquals("NewPass2024", StandInServer.str(h.server.userByPhone("13800000002"), "password"));
    }

    @Test
    public void j4_emptyMismatchedOrWrongEntriesAreRefused() {
        // The reset screen is opened on its own. The first click comes with the code field empty
        // and is refused at once, before any settle.
        Activity forget = h.open(screen(FORGOT));
        View ok = forget.findViewById(R.id.call_back_btn);
        type(forget, R.id.call_back_tel, "13800000002");
        ok.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No code was ever requested for this phone in this test, so any code the client sends is
        // refused by the server.
        type(forget, R.id.call_back_code, "123456");
        type(forget, R.id.call_back_pdw, "NewPass2024");
        type(forget, R.id.call_back_sure_pdw, "NewPass2025");
        ok.performClick();
        // The mismatched confirmation is caught on the client: the toast is already there without
        // settle.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.call_back_sure_pdw, "NewPass2024");
        ok.performClick();
        h.settle();
        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
        // The stored password is still the seeded one.
        assertEquals("Zqt123456", StandInServer.str(h.server.userByPhone("13800000002"), "password"));
    }

    // ------------------------------------------------------------------ J5 pick the unit

    @Test
    public void j5_picksAUnitAndOpensTheMainScreen() {
        // This user has more than one unit, so login lands on the picker, which lists them.
        Activity picker = logIn(h.launch(), "13800000001");
        assertTrue(AppHarness.visibleTexts(picker).containsAll(List.of("示例市人民政府办公室", unitName("G200"))));
        // Row 1 is the second entry, and the checks below expect it to be unit G200.
        row(picker, 1).performClick();
        Intent main = h.nextStarted();
        assertEquals(MAIN, main.getComponent().getClassName());
        // CLEAR_TASK on the intent drops the login and picker screens from the back stack.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        UserDetails user = CurrentUser.getCurrentUser().getUserDetails();
        // Picking a unit writes its label id into the user's last-login and base ids and into the
        // current gov.
        assertEquals("G200", user.getLastLoginLabelId());
        assertEquals("G200", user.getBaseId());
        assertEquals(unitName("G200"), user.getLastLoginOrgName());
        assertEquals("G200", CurrentUser.getCurrentUser().getGov().getLabelId());
    }

    @Test
    public void j5_noneOneOrSeveralUnits() {
        // one unit: picked without asking
        Intent main = logInExpectingStart(h.launch(), "13800000002");
        // With a single unit the picker is skipped: login starts the main screen directly. That is
        // why logInExpectingStart is used here instead of logIn.
        assertEquals(MAIN, main.getComponent().getClassName());
        // The expected unit comes from the server's own record of the user: the first entry of its
        // units array.
        String only = h.server.userByPhone("13800000002").getAsJsonArray("units").get(0).getAsString();
        assertEquals(only, CurrentUser.getCurrentUser().getUserDetails().getLastLoginLabelId());
        assertEquals(only, CurrentUser.getCurrentUser().getGov().getLabelId());
        // none: the picker says so
        Activity picker = logIn(h.open(screen(LOGIN)), "13800000008");
        assertTrue(String.join("", AppHarness.visibleTexts(picker)).contains("您目前不在任何政府机构中"));
        // several: one row each
        picker = logIn(h.open(screen(LOGIN)), "13800000003");
        assertEquals(3, list(picker).getAdapter().getItemCount());
    }

    @Test
    public void j5_failedLoadShowsRetryAndTheRetryReloads() {
        // Sets up a logged-in user directly, without the login screen, and passes null instead of
        // a unit id.
        h.loginAs("13800000003", null);
        JsonObject user = h.server.userByPhone("13800000003");
        // The units array is swapped for a plain string so that the picker's first load fails.
        JsonElement units = user.remove("units");
        user.addProperty("units", "broken"); // the server fails on this row
        Activity picker = h.open(screen(PICKER));
        assertTrue(AppHarness.visibleTexts(picker).contains("网络或服务器出现异常，点击刷新"));
        // The array is restored before the tap, so the retry loads normally.
        user.add("units", units);
        ((TextView) picker.findViewById(R.id.empty_tv)).performClick();
        h.settle();
        assertEquals(3, list(picker).getAdapter().getItemCount());
    }

    @Test
    public void j5_switchUnitShowsBackArrowAndLogOutLogsOut() {
        // Extra type 1 opens the picker in switch mode, which shows a navigation icon on the
        // toolbar.
        String token = h.loginAs("13800000001", "G100").getAuthority();
        Activity picker = h.open(screen(PICKER).putExtra("type", 1));
        assertNotNull(((androidx.appcompat.widget.Toolbar) picker.findViewById(R.id.common_toolbar)).getNavigationIcon());
        // Logging out here must revoke the token on the server, clear the local login, and restart
        // at login with CLEAR_TASK.
        picker.findViewById(R.id.login_out).performClick();
        h.settle();
        Intent login = h.nextStarted();
        assertEquals(LOGIN, login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(CurrentUser.getCurrentUser().hasLogin());
        assertNull(h.server.tokenUser(token));
    }

    // ------------------------------------------------------------------ J6 session expiry

    @Test
    public void j6_refusedTokenSendsTheUserBackToLoginInANewTask() {
        Activity picker = logIn(h.launch(), "13800000001");
        // Revoking on the server makes the next request that carries the stored token fail.
        h.server.revokeTokensOf("U1");
        // A pull-to-refresh on the container makes the picker reload, and that reload is the
        // request that gets refused.
        pull(picker.findViewById(R.id.gov_choose_act_rv));
        h.settle();
        assertEquals("登录过期，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = h.nextStarted();
        assertEquals(LOGIN, login.getComponent().getClassName());
        // The mask keeps only NEW_TASK and CLEAR_TASK, and the result must equal both together, so
        // a missing flag fails.
        assertTrue((login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK))
                == (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertFalse(CurrentUser.getCurrentUser().hasLogin());
    }

    // ------------------------------------------------------------------ J7 update check

    @Test
    public void j7_newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The server now reports version 2.0.0. j7_sameVersionShowsNothing shows that its default
        // version raises no dialog, so this one must.
        UpdateApi.setAppVersion(h.server, 2, "2.0.0");
        // The permission to request package installs is granted before launch.
        shadowOf(h.app.getPackageManager()).setCanRequestPackageInstalls(true);
        // as on a device, the public folders (Download) lie in the external storage root
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A file of the user's own in Downloads must survive the download preparation;
        // mine.exists() checks that at the end.
        File mine = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "mine.txt");
        mine.getParentFile().mkdirs();
        Files.write(mine.toPath(), "the user's own".getBytes(StandardCharsets.UTF_8));
        h.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString().startsWith("发现新版本!版本名称:2.0.0"));
        // The right button accepts the update and hands a request to the system DownloadManager.
        dialog.findViewById(R.id.bt_right).performClick();
        // the system's DownloadManager: fetch what was asked for, then announce it
        DownloadManager dm = h.app.getSystemService(DownloadManager.class);
        // The last request made is the update. The shadow manager only records requests, so the
        // test fetches the URL itself into the requested destination.
        DownloadManager.Request request = shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1);
        assertEquals(h.server.baseUrl() + "/download/app/zqt.apk", shadowOf(request).getUri().toString());
        File apk = new File(shadowOf(request).getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The completion broadcast is what makes the app start the installer.
        h.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Intent install = h.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is handed over with the app's provider authority, the package-archive MIME type
        // and a read grant.
        assertEquals(CommonConstants.APPLICATION_ID + ".provider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(mine.exists());
        // The file lies in a folder named after BaseApplication.LAST_PACKAGE_NAME inside
        // Downloads.
        assertTrue(install.getData().getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/"
                + BaseApplication.LAST_PACKAGE_NAME + "/" + apk.getName()));
    }

    @Test
    public void j7_sameVersionShowsNothing() {
        // setAppVersion is not called here, so the server reports its default version.
        shadowOf(h.app.getPackageManager()).setCanRequestPackageInstalls(true);
        h.launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ------------------------------------------------------------------ helpers

    /** Types the phone, asks for a code, types the code the server sent, logs in; the next screen. */
    private Activity logIn(Activity login, String phone) {
        // The intent started by login is opened, and the screen that it in turn starts is
        // returned; in these tests that is the unit picker.
        Intent next = logInExpectingStart(login, phone);
        return h.follow(h.open(next));
    }

    /**
     * Returns the started intent without opening it, for cases where login goes straight to the
     * main screen. It fails the test if nothing was started.
     */
    private Intent logInExpectingStart(Activity login, String phone) {
        type(login, R.id.user_login_username_edittext, phone);
        login.findViewById(R.id.call_back_get_code).performClick();
        // settle must come before lastSmsCode, since the code is recorded only once the get-code
        // request has been answered.
        h.settle();
        type(login, R.id.call_back_code, h.server.lastSmsCode(phone));
        login.findViewById(R.id.user_login_btn).performClick();
        Intent next = h.nextStarted();
        assertNotNull(next);
        return next;
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Settling after every edit lets text watchers, and any server check they start, finish
        // before the next step.
        h.settle();
    }

    private String unitName(String labelId) {
        // Reads the unit's name from the server's units table, so the assertions follow the seeded
        // data.
        return StandInServer.str(h.server.find("units", "labelId", labelId), "name");
    }

    private static RecyclerView list(Activity picker) {
        // The id names the refresh container, not the list. The RecyclerView is found among its
        // direct children.
        ViewGroup refresh = picker.findViewById(R.id.gov_choose_act_rv);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) refresh.getChildAt(i);
            }
        }
        // Fails the test when the container holds no RecyclerView.
        throw new AssertionError("no list");
    }

    private static View row(Activity picker, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // would end in a NullPointerException here.
        return list(picker).findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pull(View v) {
        // Every event shares one timestamp. The finger goes down at y 50, moves through 70, 110
        // and so on up to 830 (20 moves of 40 pixels), then lifts at 850.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 850; y += 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 850, 0));
    }
}
