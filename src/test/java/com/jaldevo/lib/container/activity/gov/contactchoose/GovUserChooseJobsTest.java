/*
 * Drives the gov contact chooser, UserChooseActivity, under Robolectric against the harness's
 * server. Each test opens it with a chooser intent, walks into sub-department screens and the
 * search screen, ticks rows, then checks either the confirmed result or the shared selection.
 * Picks made on child and search screens land in UserChooseActivity's static chooseMember and
 * chooseDept lists, so the root screen's confirm sees them and tearDown must empty them. Every
 * screen that loads data is followed by settleLoaded before its list is read.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.gson.Gson;
import com.jaldevo.lib.container.R;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J65: the gov contact chooser the page's service.contact.choose opens (request 222), and its search. */
@RunWith(RobolectricTestRunner.class)
public class GovUserChooseJobsTest {
    /**
     * A fresh harness per test; setUp builds it and tearDown stops it.
     */
    private AppHarness h;

    @Before
    public void setUp() {
        // Must run before loginAs, which reads the user's row and unit from this harness's server.
        h = AppHarness.start();
        // Unit G100 is chosen here, matching the baseId the chooser intent carries.
        h.loginAs("13800000001", "G100");
    }

    @After
    public void tearDown() {
        // These static lists outlive the activities, so ticks from one test would otherwise still
        // be ticked in the next.
        UserChooseActivity.chooseMember.clear();
        UserChooseActivity.chooseDept.clear();
        h.stop();
    }

    /** The intent ServiceContactJsApi.choose builds for {maxNum, chooseType} (other fields absent). */
    private Intent chooseIntent(int maxNum, int chooseType) {
        // numdatas is the pick cap the cap test raises to 2; chooseRange is 0 here and one test
        // overrides it to 2.
        return new Intent(h.app, UserChooseActivity.class)
                .putExtra("chooseDatas", "").putExtra("numdatas", maxNum)
                .putExtra("chooseRange", 0).putExtra("chooseType", chooseType)
                .putExtra("dataToShow", "").putExtra("forwardMsg", "")
                .putExtra("baseId", "G100").putExtra("userId", "U1");
    }

    /** Settles until the loading dialog of the last request is gone (a first request may be slow to leave). */
    private void settleLoaded() {
        // Gives up after 40 rounds, each of which may wait up to ten seconds; stops at once when
        // no dialog has been shown or the latest one is closed.
        for (int i = 0; i < 40 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            h.settle();
        }
    }

    /**
     * Returns the first adapter position whose name matches: departments by getName, other items
     * as members by realname. An absent name fails the test with that name.
     */
    private static int row(Activity a, int listId, String name) {
        ListView lv = a.findViewById(listId);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            String n = item instanceof DeptData ? ((DeptData) item).getName() : ((MemberData) item).getRealname();
            if (name.equals(n)) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static void clickRow(Activity a, int listId, String name) {
        ListView lv = a.findViewById(listId);
        int i = row(a, listId, name);
        // A real row view from getView lets the click listener see a view; position doubles as the
        // id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    private Activity search(Activity chooser, String key) {
        // The search field does not take typing here; clicking it starts a separate search screen.
        chooser.findViewById(R.id.contactchoose_search_input_edittext).performClick();
        Intent next = h.nextStarted();
        assertEquals(UserChooseSearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = h.open(next);
        TextView et = search.findViewById(R.id.search_company_act_et);
        et.setText(key);
        // Sends the search the way the keyboard's search key would, then waits for its answer.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settleLoaded();
        return search;
    }

    @Test
    public void j65_choosesADepartmentAndPeopleAcrossDepartmentsAndSearch() {
        Activity root = h.open(chooseIntent(0, 0));
        settleLoaded();
        assertTrue(AppHarness.visibleTexts(root).containsAll(java.util.Arrays.asList("综合科", "财务科", "信息中心", "(3人)")));

        // tick 财务科 as a whole
        ListView depts = root.findViewById(R.id.lv_dept);
        // The checkbox is clicked instead of the row, because a row click opens the department (as
        // for the next department below).
        View financeRow = depts.getAdapter().getView(row(root, R.id.lv_dept, "财务科"), null, depts);
        financeRow.findViewById(R.id.cb).performClick();

        // open 信息中心 and pick its head
        clickRow(root, R.id.lv_dept, "信息中心");
        // Opening a department starts a child chooser for that department's id.
        Intent child = h.nextStarted();
        assertEquals("D102", child.getStringExtra("curdepartmentId"));
        Activity it = h.open(child);
        settleLoaded();
        assertTrue(AppHarness.visibleTexts(it).containsAll(java.util.Arrays.asList("网络组", "软件组", "王强")));
        clickRow(it, R.id.lv_member, "王强");
        // Going back keeps the pick, which now sits in the static member list.
        it.onBackPressed();

        // find 赵敏 (网络组) by search
        Activity search = search(root, "赵");
        clickRow(search, R.id.lv, "赵敏");
        search.onBackPressed();

        root.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(root).getResultCode());
        // The result is JSON in the "datas" extra: the ticked department (D101) and the users in
        // pick order, child screen first, search second.
        ChooseContact chosen = new Gson().fromJson(shadowOf(root).getResultIntent().getStringExtra("datas"), ChooseContact.class);
        assertEquals(1, chosen.departments.size());
        assertEquals("D101", chosen.departments.get(0).getId());
        assertEquals(2, chosen.users.size());
        assertEquals("U3", chosen.users.get(0).getUserId());
        assertEquals("赵敏", chosen.users.get(1).getRealname());
        // Confirming empties the shared member list.
        assertTrue(UserChooseActivity.chooseMember.isEmpty());
    }

    /** J65, chooseRange 2 (the user's own department): opening a sub-department lists that sub-department. */
    @Test
    public void j65_ownDepartmentRangeOpensTheClickedSubDepartment() {
        // loginAs also sets this user's deptId from their G100 department, which chooseRange 2
        // relies on.
        h.loginAs("13800000003", "G100");   // 王强, 信息中心 (网络组, 软件组)
        Activity root = h.open(chooseIntent(0, 0).putExtra("chooseRange", 2));
        settleLoaded();
        assertTrue(AppHarness.visibleTexts(root).containsAll(java.util.Arrays.asList("网络组", "软件组", "王强")));
        clickRow(root, R.id.lv_dept, "网络组");
        Intent child = h.nextStarted();
        // A sub-department row opens a child for its own id, not the user's department.
        assertEquals("D1021", child.getStringExtra("curdepartmentId"));
        Activity group = h.open(child);
        settleLoaded();
        ListView members = group.findViewById(R.id.lv_member);
        assertEquals(1, members.getAdapter().getCount());
        assertEquals("赵敏", ((MemberData) members.getAdapter().getItem(0)).getRealname());
    }

    @Test
    public void capOfPeopleRefusesOneMoreUntilOneIsUnticked() {
        // The second putExtra overrides the cap from chooseIntent, so at most 2 people may be
        // picked.
        Activity root = h.open(chooseIntent(1, 1).putExtra("numdatas", 2));
        settleLoaded();
        clickRow(root, R.id.lv_dept, "信息中心");
        Activity it = h.open(h.nextStarted());
        settleLoaded();
        clickRow(it, R.id.lv_member, "王强");
        it.onBackPressed();
        clickRow(root, R.id.lv_dept, "综合科");
        Activity office = h.open(h.nextStarted());
        settleLoaded();
        clickRow(office, R.id.lv_member, "张伟");
        office.onBackPressed();

        Activity search = search(root, "李");
        clickRow(search, R.id.lv, "李娜");
        // The third pick is refused with a toast and the list keeps its 2.
        assertEquals("最多只能选2人", ShadowToast.getTextOfLatestToast());
        assertEquals(2, UserChooseActivity.chooseMember.size());

        Activity search2 = search(root, "王");
        // Clicking an already ticked member unticks it, freeing one place under the cap.
        clickRow(search2, R.id.lv, "王强");   // untick
        Activity search3 = search(root, "李");
        clickRow(search3, R.id.lv, "李娜");
        assertEquals(2, UserChooseActivity.chooseMember.size());
        // The new pick is appended after the member still ticked, at index 1.
        assertEquals("李娜", UserChooseActivity.chooseMember.get(1).getRealname());
    }

    @Test
    public void searchWithoutMatchShowsNoResult() {
        Activity root = h.open(chooseIntent(0, 0));
        settleLoaded();
        Activity search = search(root, "不存在的人");
        assertTrue(AppHarness.visibleTexts(search).contains("很抱歉，没有找到相关的结果"));
        // With no match, the results list is hidden and only the empty text shows.
        assertEquals(View.GONE, search.findViewById(R.id.lv).getVisibility());
    }
}
