/*
 * Robolectric tests cover the contacts hub and the global search it opens. Frequent contacts are
 * saved straight to the database, and the hub must list them, place calls from them, open member
 * details and cap the list at ten. The hub's entries open the org tree, outer contacts and unit
 * contacts, and the global search finds members and outer contacts, records its key and shows an
 * empty state. Screens helpers open the hub and tap by text or by a view in the row showing that
 * text, and started() pops the next intent from an activity's shadow. setUp logs in, drops tables,
 * removes the hub's search history and grants call and SMS permissions before every test.
 */
package com.jaldevo.contact.gov.main;

import static com.jaldevo.contact.gov.Screens.hub;
import static com.jaldevo.contact.gov.Screens.root;
import static com.jaldevo.zqt.gov.baseapp.ui.Taps.shown;
import static com.jaldevo.contact.gov.Screens.tap;
import static com.jaldevo.contact.gov.Screens.tapInRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.common.gov.db.DBConstants;
import com.jaldevo.common.gov.db.contacter.CurrentContact;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.company.GovernContactActivity;
import com.jaldevo.contact.gov.detail.MemberDetailsActivity;
import com.jaldevo.contact.gov.orgstructure.OrgMainActivity;
import com.jaldevo.contact.gov.outercontact.OuterActivity;
import com.jaldevo.zqt.gov.baseapp.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** J36–J37: the contacts hub (another version of the contacts tab) and its global search. */
@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {

    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
        h.loginAs("13800000001", "G100");
        // Counts below, such as exactly ten frequent contacts, rely on starting from dropped
        // tables.
        DBConstants.dropTable();
        // Clearing this key lets the search tests expect a history list holding exactly the key
        // they typed.
        CurrentSearch.getSearch().removeSearch("SEARCH_ADDRESS_LIST_");
        // Tests expect call and SMS intents to start right after the confirm dialog, so both
        // permissions are granted ahead.
        shadowOf(h.app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Saves an org-type frequent contact under unit G100, the unit used at login, through the
     * database helper without going through any screen.
     */
    private static void keepAsFrequent(String userId, String name, String phone) {
        MembersData m = new MembersData();
        m.setUserId(userId);
        m.setBaseId("G100");
        m.setRealname(name);
        m.setPhone(phone);
        FreqContactData f = new FreqContactData();
        f.setType("org");
        f.setMembersData(m);
        CurrentContact.getCurrentFreqContact().saveContactIntoDB(f);
    }

    private static Intent started(Activity a) {
        // Pops the next intent started from this activity, or null if none is pending.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void j36_hubShowsTheUnitItsEntriesAndFrequentContacts() {
        keepAsFrequent("U2", "李娜", "13800000002");
        Activity hub = hub(h);
        assertTrue(AppHarness.visibleTexts(hub).containsAll(List.of("示例市人民政府办公室", "外部联系人", "单位联系人", "常用联系人", "李娜")));

        // The call icon first shows a confirm dialog, and only its positive button starts the tel:
        // intent.
        tapInRow(hub, "李娜", R.id.item_common_tel);
        ShadowDialog.getLatestDialog().findViewById(R.id.panter_positive).performClick();
        assertEquals("tel:13800000002", started(hub).getDataString());

        tap(hub, "李娜");
        Intent detail = started(hub);
        assertEquals(MemberDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("U2", detail.getStringExtra("id"));

        // The unit entry opens the org tree, which must show its departments.
        tap(hub, "示例市人民政府办公室");
        Activity org = h.open(started(hub));
        assertEquals(OrgMainActivity.class, org.getClass());
        assertNotNull(shown(root(org), "信息中心"));
        tap(hub, "外部联系人");
        assertEquals(OuterActivity.class.getName(), started(hub).getComponent().getClassName());
        tap(hub, "单位联系人");
        assertEquals(GovernContactActivity.class.getName(), started(hub).getComponent().getClassName());
    }

    @Test
    public void theFrequentListKeepsTheTenNewest() {
        for (int i = 1; i <= 10; i++) {
            // Saves X1 to X10 in order with phones 13900001000 to 13900001009, so X1 is the
            // oldest.
            keepAsFrequent("X" + i, "联系人" + i, "1390000100" + (i - 1));
        }
        Activity hub = hub(h);
        assertEquals(10, ((RecyclerView) hub.findViewById(R.id.contect_frag_common_contacter)).getAdapter().getItemCount());

        // an eleventh: a call from the outer contacts the hub opens
        tap(hub, "外部联系人");
        // Calling a contact from the outer list adds an eleventh frequent contact.
        Activity outer = h.open(started(hub));
        tapInRow(outer, "周杰", R.id.item_common_tel);

        Activity again = hub(h);
        RecyclerView list = again.findViewById(R.id.contect_frag_common_contacter);
        // The list still holds 10: the new contact and X10 are in, and X1, the oldest, has been
        // dropped.
        assertEquals(10, list.getAdapter().getItemCount());
        assertNotNull(shown(list, "周杰"));
        assertNotNull(shown(list, "联系人10"));
        // This passes next to the contact-10 check only because shown matches whole text, not a
        // prefix.
        assertNull(shown(list, "联系人1"));
    }

    private Activity globalSearch(String key) {
        Activity hub = hub(h);
        hub.findViewById(R.id.app_frag_main_search).performClick();
        // The search button on the hub starts the global search, which is opened and checked to be
        // SearchGlobalActivity.
        Activity search = h.open(started(hub));
        assertEquals(SearchGlobalActivity.class, search.getClass());
        ((TextView) search.findViewById(R.id.search_company_act_et)).setText(key);
        search.findViewById(R.id.search_company_act_btn).performClick();
        // Settling lets results arrive before callers read the screen.
        h.settle();
        return search;
    }

    @Test
    public void j37_globalSearchFindsMembersAndOuterContacts() {
        Activity search = globalSearch("孙");
        // Results are grouped under org and outer headings, each with its match.
        assertTrue(AppHarness.visibleTexts(search).containsAll(List.of("组织架构", "孙悦", "外部联系人", "孙丽")));
        // Only the searched key is stored, as history was cleared in setUp.
        assertEquals(List.of("孙"), CurrentSearch.getSearch().getHisSearch("SEARCH_ADDRESS_LIST_"));

        tap(search, "孙丽");
        Intent detail = started(search);
        assertEquals(MemberDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // An outer contact opens member details carrying an outer parcelable extra.
        assertNotNull(detail.getParcelableExtra("outer"));
    }

    @Test
    public void aSearchWithNoResultSaysSo() {
        Activity search = globalSearch("不存在的人");
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_Ll).getVisibility());
        assertEquals("很抱歉，没有找到相关的结果", ((TextView) search.findViewById(R.id.empty_tv)).getText().toString());
        // With no results, the empty view shows and the group heading is absent.
        assertNull(shown(root(search), "组织架构"));
    }
}
