/*
 * Walks the company UserChooseActivity from the root list into a sub-department, picks a member
 * and confirms, either to forward a message or to set or change a unit admin. Each check then
 * covers the toast, the activity result and the rows on h.server. Every screen is opened through
 * open, which waits while the latest dialog is showing, so lists are read only after that wait.
 * Picks are kept in static collections on UserChooseActivity, which tearDown empties.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jaldevo.lib.container.R;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

/** J66: the company contact chooser, opened as its code allows: forward a message, set / change an admin. */
@RunWith(RobolectricTestRunner.class)
public class CompanyUserChooseJobsTest {
    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
    }

    @After
    public void tearDown() {
        // chooseMember and chooseDept are static. Without this clear, picks from one test would
        // still be selected in the next.
        UserChooseActivity.chooseMember.clear();
        UserChooseActivity.chooseDept.clear();
        h.stop();
    }

    private void settleLoaded() {
        // Settles at most 40 times, only while the latest dialog is still showing, and stops at
        // once when there is none. It never fails by itself, so a load that never ends surfaces as
        // a later assertion failure.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            h.settle();
        }
    }

    private Activity open(Intent intent) {
        Activity a = h.open(intent);
        settleLoaded();
        return a;
    }

    private static void clickRow(Activity a, int listId, String name) {
        ListView lv = a.findViewById(listId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            // Department rows are matched by getName and member rows by getRealname. Any other
            // item type would fail the cast.
            String n = item instanceof DeptData ? ((DeptData) item).getName() : ((MemberData) item).getRealname();
            if (name.equals(n)) {
                // performItemClick with a freshly built row view runs the list's own item click
                // handling for that position.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private Intent chooser() {
        return new Intent(h.app, UserChooseActivity.class).putExtra("baseId", "G100").putExtra("userId", "U1");
    }

    @Test
    public void j66_forwardsAMessageToPeopleChosenInASubDepartment() {
        // forwardMsg M001 puts the chooser into forwarding. Clicking a department starts a child
        // chooser, which is opened from the next started intent.
        Activity root = open(chooser().putExtra("forwardMsg", "M001"));
        clickRow(root, R.id.lv_dept, "信息中心");
        Activity it = open(h.nextStarted());
        assertTrue(AppHarness.visibleTexts(it).containsAll(java.util.Arrays.asList("网络组", "软件组", "王强")));
        clickRow(it, R.id.lv_member, "王强");
        it.findViewById(R.id.tv_confirm).performClick();
        settleLoaded();

        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(it).getResultCode());
        // Exactly one message row for U3 must exist afterwards, with the title and sender checked.
        List<JsonObject> inbox = h.server.rows("messages", m -> "U3".equals(StandInServer.str(m, "userid")));
        assertEquals(1, inbox.size());
        assertEquals("办公室通知第25期", StandInServer.str(inbox.get(0), "title"));
        assertEquals("张伟", StandInServer.str(inbox.get(0), "sender"));
    }

    private Activity chooseAdmin(String setOrChange) {
        // Set-admin mode limited to one member (chooseType 1, numdatas 1). setOrChange picks
        // between the SET and CHANGE flows, and 李娜 in 财务科 is the chosen member.
        Activity root = open(chooser().putExtra("businessType", UserChooseActivity.BUSINESS_TYPE_SET_ADMIN)
                .putExtra("isSetOrChange", setOrChange).putExtra("chooseType", 1).putExtra("numdatas", 1));
        clickRow(root, R.id.lv_dept, "财务科");
        Activity finance = open(h.nextStarted());
        clickRow(finance, R.id.lv_member, "李娜");
        finance.findViewById(R.id.tv_confirm).performClick();
        settleLoaded();
        return finance;
    }

    private String adminIn(String userId, String unit) {
        JsonObject u = h.server.find("users", "userId", userId);
        // Returns the isAdmin value of the user's department entry whose labelId matches unit. It
        // returns null when no entry matches, so that comparing against "1" or "0" fails.
        for (com.google.gson.JsonElement d : u.getAsJsonArray("depts")) {
            if (unit.equals(StandInServer.str(d.getAsJsonObject(), "labelId"))) {
                return StandInServer.str(d.getAsJsonObject(), "isAdmin");
            }
        }
        return null;
    }

    @Test
    public void j66_setsAnAdmin() {
        Activity finance = chooseAdmin("SET");
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The result intent carries the chosen member as a serializable MemberData under datas.
        assertEquals("U2", ((MemberData) shadowOf(finance).getResultIntent().getSerializableExtra("datas")).getUserId());
        assertEquals("1", adminIn("U2", "G100"));
        // SET adds U2 as admin and leaves U1 an admin as well. CHANGE, below, moves the role from
        // U1 to U2.
        assertEquals("1", adminIn("U1", "G100"));
    }

    @Test
    public void changingAdminHandsItOver() {
        chooseAdmin("CHANGE");
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", adminIn("U2", "G100"));
        assertEquals("0", adminIn("U1", "G100"));
    }
}
