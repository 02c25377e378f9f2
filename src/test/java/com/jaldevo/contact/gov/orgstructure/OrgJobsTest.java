/*
 * Robolectric tests cover the contacts tab's org tree, a department's member list, member search
 * and member details. The main screen is opened by class name and its contacts tab is chosen
 * through an id looked up by name at runtime. Tests tap by visible text and open whatever that tap
 * started. They then check the started intent and its extras, dialog and toast text, and the
 * frequent contacts stored after calls and SMS. setUp logs in, drops tables, clears the SEARCH_ORG
 * history and grants call and SMS permissions, so each test starts without stored contacts or
 * keys.
 */
package com.jaldevo.contact.gov.orgstructure;

import static com.jaldevo.contact.gov.Screens.root;
import static com.jaldevo.zqt.gov.baseapp.ui.Taps.shown;
import static com.jaldevo.contact.gov.Screens.tap;
import static com.jaldevo.contact.gov.Screens.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldevo.common.gov.db.DBConstants;
import com.jaldevo.common.gov.db.contacter.CurrentContact;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.detail.MemberDetailsActivity;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J32–J35: the contacts tab (org tree), a department's members, member search and details. They
 * start on the main screen's contacts tab and are skipped until the main screen is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgJobsTest {

    /** The main screen (helper home's), named: it joins the build with its four tabs. */
    private static final String MAIN = "com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity";

    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
        DBConstants.dropTable();
        CurrentSearch.getSearch().removeSearch("SEARCH_ORG");
        shadowOf(h.app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
    }

    @After
    public void tearDown() {
        // The null check keeps tearDown from throwing a second error when setUp failed before the
        // harness was assigned.
        if (h != null) {
            h.stop();
        }
    }

    /** The main screen with its contacts tab chosen. */
    private Activity contactsTab() {
        // Opening by class name needs no compile-time reference to the main screen; if that class
        // is absent, the open fails at run time.
        Activity main = h.open(new Intent().setClassName(h.app, MAIN));
        // The tab id is resolved by name at runtime and the click goes to the icon's parent, the
        // clickable tab.
        int tab = main.getResources().getIdentifier("iv_contact", "id", main.getPackageName());
        ((View) main.findViewById(tab).getParent()).performClick();
        h.settle();
        return main;
    }

    /** Taps the text and opens the screen that tap starts. */
    private Activity open(Activity from, String text) {
        tap(from, text);
        return h.open(h.nextStarted());
    }

    private static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(com.jaldevo.lib.base.R.id.panter_positive).performClick();
    }

    @Test
    public void j32_contactsTabShowsTheUnitsTopDepartmentsAndOpensALevel() {
        Activity tab = contactsTab();
        List<String> texts = AppHarness.visibleTexts(tab);
        // The parenthesised numbers are department member counts; the order check puts one
        // department ahead of another.
        assertTrue(texts.containsAll(List.of("通讯录", "综合科", "财务科", "信息中心", "档案室", "(3)", "(2)")));
        assertTrue(texts.indexOf("综合科") < texts.indexOf("信息中心"));

        tap(tab, "信息中心");
        Intent level = h.nextStarted();
        assertEquals(OrgMainActivity.class.getName(), level.getComponent().getClassName());
        // The tapped department's id travels as the id extra to the next level.
        assertEquals("D102", level.getStringExtra("id"));
        Activity sub = h.open(level);
        assertTrue(AppHarness.visibleTexts(sub).containsAll(List.of("信息中心", "网络组", "软件组")));
        // A sub-level lists only its own children, not its sibling departments.
        assertNull(shown(root(sub), "综合科"));

        tap(sub, "网络组");
        Intent leaf = h.nextStarted();
        assertEquals(OrgChildActivity.class.getName(), leaf.getComponent().getClassName());
        // A department with no further levels opens OrgChildActivity instead of another
        // OrgMainActivity.
        assertEquals("D1021", leaf.getStringExtra("id"));
    }

    @Test
    public void j33_departmentMembersAreCalledAndKeptAsFrequentContacts() {
        Activity dept = open(contactsTab(), "综合科");
        assertTrue(AppHarness.visibleTexts(dept).contains("张伟"));

        tapInRow(dept, "张伟", R.id.item_common_tel);
        // The confirm dialog shows the number to be called.
        assertEquals("13800000001", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.jaldevo.lib.base.R.id.panter_message)).getText().toString());
        confirmDialog();
        Intent call = h.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        // A confirmed call stores the member once, as an org-type frequent contact.
        List<FreqContactData> freq = CurrentContact.getCurrentFreqContact().getContactFromDB();
        assertEquals(1, freq.size());
        assertEquals("org", freq.get(0).getType());
        assertEquals("U1", freq.get(0).getMembersData().getUserId());
    }

    @Test
    public void anEmptyDepartmentSaysSo() {
        Activity dept = open(contactsTab(), "档案室");
        // An empty department shows the empty view with the no-more-data text.
        assertEquals(View.VISIBLE, dept.findViewById(R.id.empty_Ll).getVisibility());
        assertEquals("没有更多数据了", ((TextView) dept.findViewById(R.id.empty_tv)).getText().toString());
    }

    @Test
    public void aMemberWithoutPhoneIsNotCalledNorKept() {
        Activity dept = open(contactsTab(), "财务科");
        // Without a phone, the tap only toasts: no intent starts and no frequent contact is
        // stored.
        tapInRow(dept, "孙悦", R.id.item_common_tel);
        assertEquals(dept.getString(R.string.no_phone_num), ShadowToast.getTextOfLatestToast());
        assertNull(h.nextStarted());
        assertTrue(CurrentContact.getCurrentFreqContact().getContactFromDB().isEmpty());
    }

    @Test
    public void j34_searchesMembersAndKeepsTheKeyword() {
        Activity tab = contactsTab();
        tab.findViewById(R.id.contact_organization_input_edittext).performClick();
        Activity search = h.open(h.nextStarted());
        assertEquals(SearchOrgActivity.class, search.getClass());
        ((TextView) search.findViewById(R.id.search_company_act_et)).setText("李");
        search.findViewById(R.id.search_company_act_btn).performClick();
        h.settle();
        assertTrue(AppHarness.visibleTexts(search).contains("李娜"));
        assertNull(shown(root(search), "张伟"));
        // The typed key is saved as the only SEARCH_ORG entry.
        assertEquals(List.of("李"), CurrentSearch.getSearch().getHisSearch("SEARCH_ORG"));

        tap(search, "李娜");
        Intent detail = h.nextStarted();
        assertEquals(MemberDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("U2", detail.getStringExtra("id"));

        Activity again = h.open(new Intent(h.app, SearchOrgActivity.class));
        // Reopening the search shows the saved key.
        assertNotNull(shown(root(again), "李"));
    }

    @Test
    public void j35_memberDetailsShowPhonesDepartmentsRolesAndSendAnSms() {
        Activity details = open(open(contactsTab(), "综合科"), "张伟");
        List<String> texts = AppHarness.visibleTexts(details);
        // Details list personal fields, both phones, the department, the post and the roles joined
        // by a comma.
        assertTrue(texts.containsAll(List.of("张伟", "示例市人民政府办公室", "男", "1985-03-12", "zhangwei@gov.example",
                "13800000001", "0571-88000001", "综合科", "科长", "是", "部门管理员,普通用户")));

        details.findViewById(R.id.member_detail_sendMessage).performClick();
        Intent sms = h.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000001", sms.getDataString());
        // Sending an SMS also stores the member as a frequent contact.
        assertEquals("张伟", CurrentContact.getCurrentFreqContact().getContactFromDB().get(0).getMembersData().getRealname());

        tapInRow(details, "0571-88000001", R.id.iv_phone);
        confirmDialog();
        assertEquals("tel:0571-88000001", h.nextStarted().getDataString());
        // Calling from the details keeps the screen open.
        assertFalse(details.isFinishing());
    }

    @Test
    public void j35_sendTappedBeforeTheDetailArrivesLosesNoFrequentContact() {
        // Ten stored contacts fill the list to the ten-entry cap seen in the hub tests, so any new
        // save would drop X1.
        for (int i = 1; i <= 10; i++) {
            MembersData m = new MembersData();
            m.setUserId("X" + i);
            m.setBaseId("G100");
            m.setRealname("联系人" + i);
            FreqContactData f = new FreqContactData();
            f.setType("org");
            f.setMembersData(m);
            CurrentContact.getCurrentFreqContact().saveContactIntoDB(f);
        }
        tap(open(contactsTab(), "综合科"), "张伟");
        // shown without running the main looper: the detail's answer is not handled yet
        Activity details = Robolectric.buildActivity(MemberDetailsActivity.class, h.nextStarted()).create().start().resume().get();
        details.findViewById(R.id.member_detail_sendMessage).performClick();
        assertEquals(details.getString(R.string.no_phone_num), ShadowToast.getTextOfLatestToast());
        // Settling delivers the detail after the tap, and nothing from the early tap may be saved
        // then.
        h.settle();
        List<FreqContactData> freq = CurrentContact.getCurrentFreqContact().getContactFromDB();
        assertEquals(10, freq.size());
        // X1, saved first, is still at the last index, so nothing was added and no contact was
        // pushed out.
        assertEquals("X1", freq.get(9).getMembersData().getUserId());
    }
}
