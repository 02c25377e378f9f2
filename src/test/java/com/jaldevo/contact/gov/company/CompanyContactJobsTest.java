/*
 * Robolectric tests of the company contacts screens: the list of companies per unit, expanding a
 * company to see its link men, searching, calling, deleting, and adding or editing a link man in
 * two steps. Each test logs in, opens GovernContactActivity, performs actions and calls h.settle()
 * after each one that reaches the server. It then checks the views, the toasts, the server rows or
 * the local frequent contacts. The helpers expand a company by its label, lay out the list to find
 * a row, and pass a finished screen's result back to the screen that started it.
 */
package com.jaldevo.contact.gov.company;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaldevo.common.gov.db.contacter.CurrentContact;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.company.addlink.AddLinkActivity;
import com.jaldevo.contact.gov.company.addlink.NextAddLinkActivity;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.CompanyApi;
import server.StandInServer;

/** Company contacts J43–J45 against the stand-in server, from GovernContactActivity. */
@RunWith(RobolectricTestRunner.class)
public class CompanyContactJobsTest {

    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * The unit passed here decides which companies the list loads; null is used for a user with
     * none.
     */
    private Activity openList(String phone, String unit) {
        h.loginAs(phone, unit);
        return h.open(new Intent(h.app, GovernContactActivity.class));
    }

    /** Taps the group of the company with this name (loads and expands its link men). */
    private void expand(Activity a, String company) {
        ExpandableListView list = a.findViewById(R.id.govern_contact_list);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            // A group view is built from the adapter only to read its label. The click then goes
            // through performItemClick at the group's flat position, which expands the group and
            // makes it load its link men.
            View group = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            if (company.equals(((TextView) group.findViewById(R.id.id_treenode_label)).getText().toString())) {
                list.performItemClick(group, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
                h.settle();
                return;
            }
        }
        throw new AssertionError("no company " + company);
    }

    /** The row (laid out by the list) of the link man with this name, or the add row for null. */
    private View row(Activity a, String name) {
        ExpandableListView list = a.findViewById(R.id.govern_contact_list);
        // A fixed 1080x4000 layout makes the list create child views for every visible group and
        // child, so rows can be searched without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            View info = v.findViewById(R.id.info);
            // Group headers have no R.id.info, so they are skipped.
            if (info == null) {
                continue;
            }
            // For a null name the add row matches, since it shows item_add_company_linkman.
            // Otherwise a row matches when its info part is visible and its name view holds the
            // name.
            if (name == null ? v.findViewById(R.id.item_add_company_linkman).getVisibility() == View.VISIBLE
                    : info.getVisibility() == View.VISIBLE
                    && name.equals(((TextView) v.findViewById(R.id.item_member_name)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void search(Activity a, String keyword) {
        EditText et = a.findViewById(R.id.contact_organization_input_edittext);
        et.setText(keyword);
        // Calling onEditorAction with the search action runs the field's editor-action listener as
        // the keyboard's search key would; callers settle afterward.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Finishes the started screen and hands its result to the screen that started it. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        // Passing the original intent and the finished screen's result code and data to
        // receiveResult triggers onActivityResult in the starting screen.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    // ------------------------------------------------------------------ J43 company contacts

    @Test
    public void j43_listsCompaniesExpandsLinkMenAndSearches() {
        Activity a = openList("13800000001", "G100");
        List<String> texts = AppHarness.visibleTexts(a);
        // Only the companies of unit G100 are listed; a company in the seeded data that does not
        // belong to G100 must not appear.
        assertTrue(texts.contains("示例科技有限公司"));
        assertTrue(texts.contains("示例物流有限公司"));
        assertFalse(texts.contains("示例能源有限公司"));

        expand(a, "示例科技有限公司");
        // Expanding the first company shows two link men, each with a position label, and the add
        // row after them.
        assertEquals("法定代表人", ((TextView) row(a, "周杰").findViewById(R.id.item_member_position)).getText().toString());
        row(a, "韩梅");
        row(a, null);

        // A search switches to a second list that holds only the matching companies, here exactly
        // one.
        search(a, "建设");
        h.settle();
        ExpandableListView found = a.findViewById(R.id.govern_contact_list_search);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, found.getExpandableListAdapter().getGroupCount());
        assertTrue(AppHarness.visibleTexts(a).contains("示例建设集团有限公司"));

        ((TextView) a.findViewById(R.id.tv_cancel)).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.govern_contact_list).getVisibility());
        assertEquals(View.GONE, found.getVisibility());
    }

    @Test
    public void j43_callAsksWhichNumberAndSavesFrequentContact() {
        // The call permission is granted before the screen opens, so tapping the phone icon shows
        // the number dialog instead of a permission request.
        shadowOf(h.app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity a = openList("13800000001", "G100");
        expand(a, "示例科技有限公司");
        row(a, "周杰").findViewById(R.id.item_common_tel).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("呼叫", ((TextView) d.findViewById(com.jaldevo.lib.base.R.id.panter_positive)).getText().toString());
        // The link man is saved as the newest frequent contact as soon as the dialog opens, before
        // any call is confirmed.
        assertEquals("周杰", CurrentContact.getCurrentFreqContact().getContactFromDB().get(0).getGovContactData().getUserName());
    }

    @Test
    public void noCompanies_showsEmptyView() {
        // A user with no unit gets the empty view with its "no more data" text.
        Activity a = openList("13800000008", null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_Ll).getVisibility());
        assertEquals("没有更多数据了", ((TextView) a.findViewById(R.id.empty_tv)).getText().toString());
    }

    @Test
    public void searchWithoutResult_showsEmptyView() {
        Activity a = openList("13800000001", "G100");
        search(a, "不存在的企业");
        h.settle();
        // A search with no match hides both lists and shows only the empty view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_Ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.govern_contact_list_search).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.govern_contact_list).getVisibility());
    }

    @Test
    public void deletingTheLastLinkMan_leavesOnlyTheAddRow() {
        Activity a = openList("13800000001", "G100");
        expand(a, "示例物流有限公司");
        // The second company has exactly one link man, so deleting it empties the group on the
        // server.
        row(a, "郑浩").findViewById(R.id.btnDelete).performClick();
        h.settle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CompanyApi.linkMenOf(h.server, "G100", "C03"));
        row(a, null);
        ExpandableListView list = a.findViewById(R.id.govern_contact_list);
        // The expanded company is group 2, and its one remaining child is the add row.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(2));
    }

    // ------------------------------------------------------------------ J44 link-man details

    @Test
    public void j44_detailsShowTheLinkManAndCall() {
        shadowOf(h.app).grantPermissions(Manifest.permission.CALL_PHONE);
        Activity a = openList("13800000001", "G100");
        expand(a, "示例科技有限公司");
        // Tapping the row body opens the details screen rather than the call dialog.
        row(a, "周杰").findViewById(R.id.item_common_member_content).performClick();
        Intent next = h.nextStarted();
        assertEquals(CompanyDetailsActivity.class.getName(), next.getComponent().getClassName());
        Activity d = h.open(next);
        List<String> texts = AppHarness.visibleTexts(d);
        assertTrue(texts.contains("示例科技有限公司"));
        // The details show the company, the mobile number, the landline and the WeChat id.
        assertTrue(texts.contains("13700000001"));
        assertTrue(texts.contains("0571-87000001"));
        assertTrue(texts.contains("wx_link01"));

        d.findViewById(R.id.member_user_tel_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog starts ACTION_CALL with a tel: URI built from the mobile number.
        dialog.findViewById(com.jaldevo.lib.base.R.id.panter_positive).performClick();
        Intent call = h.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getData().toString());
        // A contact saved from the details screen is stored with type "gov".
        assertEquals("gov", CurrentContact.getCurrentFreqContact().getContactFromDB().get(0).getType());
    }

    // ------------------------------------------------------------------ J45 add / edit a link man

    @Test
    public void j45_addsALinkManInTwoStepsAndTheGroupReloads() {
        Activity list = openList("13800000001", "G100");
        expand(list, "示例科技有限公司");
        // The add row opens the first step of the add flow.
        row(list, null).findViewById(R.id.item_common_member_content).performClick();
        Intent toAdd = h.nextStarted();
        Activity add = h.open(toAdd);
        assertTrue(add instanceof AddLinkActivity);

        add.findViewById(R.id.company_add_act_type_ll).performClick();
        h.settle();
        Dialog pick = ShadowDialog.getLatestDialog();
        // Confirming the picker without moving it selects its first option.
        pick.findViewById(R.id.pick_single_dialog_sure).performClick();
        assertEquals("法定代表人", ((TextView) add.findViewById(R.id.company_add_act_type)).getText().toString());
        ((EditText) add.findViewById(R.id.outer_add_name)).setText("钱多多");
        ((EditText) add.findViewById(R.id.outer_add_tel)).setText("12345");
        add.findViewById(R.id.toolbar_right_btn_save).performClick();
        // A 5-digit number is rejected with a toast and the second step is not started; an
        // 11-digit mobile number passes.
        assertEquals("手机号码不合法，请重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.outer_add_tel)).setText("13912345678");
        add.findViewById(R.id.toolbar_right_btn_save).performClick();

        Intent toNext = h.nextStarted();
        Activity next = h.open(toNext);
        assertTrue(next instanceof NextAddLinkActivity);
        // The second step already shows the company the add row belonged to.
        assertEquals("示例科技有限公司", ((TextView) next.findViewById(R.id.outer_add_company)).getText().toString());
        ((EditText) next.findViewById(R.id.outer_add_duty)).setText("董事");
        ((EditText) next.findViewById(R.id.outer_add_email)).setText("qian@example.com");
        next.findViewById(R.id.toolbar_right_btn_save).performClick();
        h.settle();
        assertEquals("新增成功！", ShadowToast.getTextOfLatestToast());
        JsonObject saved = CompanyApi.linkManNamed(h.server, "钱多多");
        assertNotNull(saved);
        // The new link man is stored under the expanded company C01, and the picked type is stored
        // as category K1.
        assertEquals("C01", StandInServer.str(saved, "baseid"));
        assertEquals("K1", StandInServer.str(saved, "categoryId"));
        assertEquals("董事", StandInServer.str(saved, "position"));

        // Results are handed back from the inner screen outward, first to the add screen and then
        // to the list. The list's result handler reloads the group, which is why the new link man
        // then appears with its type.
        returnResult(next, add, toNext);
        returnResult(add, list, toAdd);
        h.settle();
        assertEquals("法定代表人", ((TextView) row(list, "钱多多").findViewById(R.id.item_member_position)).getText().toString());
    }

    @Test
    public void j45_editsALinkManFromTheSwipeButton() {
        Activity list = openList("13800000001", "G100");
        expand(list, "示例科技有限公司");
        // The swipe button opens the same two-step flow, prefilled with the link man's stored
        // values.
        row(list, "韩梅").findViewById(R.id.btnChange).performClick();
        Intent toEdit = h.nextStarted();
        Activity edit = h.open(toEdit);
        assertEquals("韩梅", ((TextView) edit.findViewById(R.id.outer_add_name)).getText().toString());
        assertEquals("日常联络人", ((TextView) edit.findViewById(R.id.company_add_act_type)).getText().toString());
        ((EditText) edit.findViewById(R.id.outer_add_name)).setText("韩梅梅");
        edit.findViewById(R.id.toolbar_right_btn_save).performClick();
        Activity next = h.open(h.nextStarted());
        assertEquals("行政主管", ((TextView) next.findViewById(R.id.outer_add_duty)).getText().toString());
        // The second step keeps its prefilled duty and is saved unchanged.
        next.findViewById(R.id.toolbar_right_btn_save).performClick();
        h.settle();
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        JsonObject row = h.server.find("linkMen", "id", "L02");
        assertEquals("韩梅梅", StandInServer.str(row, "userName"));
        // Only the name was changed, so the stored category K3 (the prefilled type) is kept.
        assertEquals("K3", StandInServer.str(row, "categoryId"));
    }
}
