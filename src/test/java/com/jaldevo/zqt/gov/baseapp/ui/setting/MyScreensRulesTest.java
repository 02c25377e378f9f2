/*
 * Drives the "my" tab's edit screens and favourites list against the harness's fake server,
 * checking both what the user sees (the latest toast, visible texts, the list adapter) and what
 * the server stored. Each test starts a fresh AppHarness in setUp and stops it in tearDown, so
 * logins and server rows never carry over between tests. A refused input is proven three ways: the
 * expected toast shows, the activity is not finishing, and the server row still holds its earlier
 * value.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting;

import static com.jaldevo.zqt.gov.baseapp.ui.setting.MyScreensJobsTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.FavouriteTabActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.email.EmailActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.nickname.NickNameActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.pinfo.pwd.UpdatePwdActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the "my" tab screens rest on: input checks, the server's refusal, empty lists. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensRulesTest {

    private AppHarness h;

    @Before
    public void setUp() {
        // A new harness per test; loginAs and open are only called after this.
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void emailMustBeGivenAndWellFormed() {
        // The asserts below read the users row with userId U1 as this account's record.
        h.loginAs("13800000001", "G100");
        // The "email" extra seeds the field, and the same address is what the server must still
        // hold at the end.
        Activity a = h.open(new Intent(h.app, EmailActivity.class).putExtra("email", "zhangwei@gov.example"));
        EditText email = a.findViewById(R.id.activity_setting_email_et);

        email.setText("");
        a.findViewById(R.id.common_toolbar_finish).performClick();
        // No settle before this check, so the empty-field toast must already be showing right
        // after the click.
        assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());

        email.setText("zhangwei@gov");
        a.findViewById(R.id.common_toolbar_finish).performClick();
        // Drains pending work, so any request the click started has finished before the toast and
        // the server row are read.
        h.settle();
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The stored address is unchanged, so the malformed address never reached the server.
        assertEquals("zhangwei@gov.example", h.server.find("users", "userId", "U1").get("email").getAsString());
    }

    @Test
    public void emptyNickNameIsNotSent() {
        h.loginAs("13800000001", "G100");
        Activity a = h.open(new Intent(h.app, NickNameActivity.class).putExtra("nickName", "张伟"));
        ((EditText) a.findViewById(R.id.activity_setting_nickname_et)).setText("");
        a.findViewById(R.id.common_toolbar_finish).performClick();
        // Settling first means a request that was sent would already show in the row checked
        // below.
        h.settle();

        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("张伟", h.server.find("users", "userId", "U1").get("nickName").getAsString());
    }

    @Test
    public void wrongOldPasswordIsRefusedByTheServer() {
        h.loginAs("13800000001", "G100");
        Activity a = h.open(new Intent(h.app, UpdatePwdActivity.class));
        ((EditText) a.findViewById(R.id.activity_setting_pwd_old)).setText("Wrong0000");
        ((EditText) a.findViewById(R.id.activity_setting_pwd_new)).setText("New654321");
        ((EditText) a.findViewById(R.id.activity_setting_pwd_sure)).setText("New654321");
        // No settle follows, yet the server's refusal toast is expected at once.
        a.findViewById(R.id.common_toolbar_finish).performClick();

        // A refused change opens no further screen.
        assertNull(h.nextStarted());
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The stored password still holds the fixture value, so the wrong old password changed
        // nothing.
        assertEquals("Zqt123456", h.server.find("users", "userId", "U1").get("password").getAsString());
    }

    @Test
    public void userWithoutFavouritesSeesTheEmptyPanel() {
        // This account has no favourites in the fixture data.
        h.loginAs("13800000003", "G100");
        Activity a = h.open(new Intent(h.app, FavouriteTabActivity.class));
        assertTrue(AppHarness.visibleTexts(a).contains("没有更多数据了"));
        // With the empty panel showing, the list helper finds no RecyclerView.
        assertNull(list(a));
    }

    @Test
    public void deletingTheLastFavouriteEmptiesTheList() {
        h.loginAs("13800000002", "G100");
        Activity a = h.open(new Intent(h.app, FavouriteTabActivity.class));
        RecyclerView rows = list(a);
        // Exactly one favourite, so deleting position 0 leaves the count at 0.
        assertEquals(1, rows.getAdapter().getItemCount());

        // findViewHolderForAdapterPosition returns null unless the row is laid out, so this also
        // checks that the list was drawn.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        h.settle();
        assertEquals(0, rows.getAdapter().getItemCount());
        // Favourites live in the server's "marks" rows; none may remain for U2.
        assertTrue(h.server.rows("marks", m -> "U2".equals(m.get("userId").getAsString())).isEmpty());

        // Reopening reloads from the server, so the empty panel proves the deletion persisted and
        // not just the adapter change.
        Activity again = h.open(new Intent(h.app, FavouriteTabActivity.class));
        assertTrue(AppHarness.visibleTexts(again).contains("没有更多数据了"));
    }
}
