/*
 * Exercises the app centre reached from the home page's "更多应用" tile: listing my apps and the
 * catalogue by category, editing my apps and saving them, and searching apps with a kept keyword
 * history. appCentre logs in, clears the "app" history, launches the app and taps the tile. It
 * keeps the main screen in a field so a test can refresh home after an edit. Saved apps are
 * checked by reading the server's myApps row back through myApps.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.Taps;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** J11 app centre, J12 editing my apps in place, J13 searching apps; each from the home page. */
@RunWith(RobolectricTestRunner.class)
public class AppCentreJobsTest {

    private AppHarness h;
    /**
     * Set by appCentre to the home screen left under the app centre; j12 refreshes it to see saved
     * changes.
     */
    private Activity main;

    @Before
    public void setUp() {
        // No login here; each test logs in inside appCentre, possibly as a different user.
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        // Guards against start having thrown before h was set.
        if (h != null) {
            h.stop();
        }
    }

    /** Logs in, and taps the home page's "更多应用" tile. */
    private Activity appCentre(String phone) {
        h.loginAs(phone, "G100");
        // The search history is kept outside the activities, so it is cleared for the j13 history
        // assertions to start from an empty list.
        CurrentSearch.getSearch().removeSearch("app");
        // launch follows every screen the launcher opens and ends on the home screen.
        main = h.launch();
        Taps.tap(main, "更多应用");
        Intent next = h.nextStarted();
        assertEquals("com.jaldevo.zqt.gov.baseapp.ui.app.AppActivity", next.getComponent().getClassName());
        return h.open(next);
    }

    private String myApps(String userId) {
        // Reads the first myApps row for this user in G100 and returns its relIds as JSON text,
        // for example ["R01","R04"] for U2 before any edit.
        return h.server.rows("myApps", r -> userId.equals(StandInServer.str(r, "userId")) && "G100".equals(StandInServer.str(r, "labelId")))
                .get(0).get("relIds").toString();
    }

    /** Also: a category or sub-category without apps is left out. */
    @Test
    public void j11_appCentreShowsMyAppsAndAllAppsByCategory() {
        Activity centre = appCentre("13800000001");

        List<String> texts = AppHarness.visibleTexts(centre);
        assertTrue(texts.containsAll(Arrays.asList("我的应用", "公文管理", "协同办公", "值班管理", "政务服务", "审批", "监管", "企业监管", "数据应用", "数据大屏")));
        // Categories and sub-categories that hold no apps must not appear.
        assertFalse(texts.contains("专题应用"));
        assertFalse(texts.contains("许可"));
        assertFalse(texts.contains("项目审批"));
        // The first load has finished, so the refresh spinner is stopped.
        assertFalse(((SmartRefreshLayout) centre.findViewById(R.id.srl)).isRefreshing());

        Taps.tap(centre, "值班管理");
        Intent open = h.nextStarted();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", open.getComponent().getClassName());
        // A catalogue app opens the H5 container at the server's base URL plus /h5/app/ and the
        // app id.
        assertEquals(h.server.baseUrl() + "/h5/app/A10", open.getStringExtra("H5_URL"));
    }

    @Test
    public void j12_editsMyAppsInPlaceAndHomeShowsThem() {
        Activity centre = appCentre("13800000001");

        Taps.tap(centre, "编辑");
        // In edit mode a tap toggles an app's membership instead of opening it.
        Taps.tap(centre, "公文管理");      // in my apps: removed
        Taps.tap(centre, "值班管理");      // in the catalogue: added
        Taps.tap(centre, "完成");
        // Lets the save request reach the server and its answer be handled before the toast and
        // row are checked.
        h.settle();
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // Removing one app and adding another gives this stored order, with the added app placed
        // among the rest.
        assertEquals("[\"R02\",\"R03\",\"R04\",\"R07\",\"R10\"]", myApps("U1"));
        // The "编辑" label shows again only after edit mode ends.
        assertTrue(AppHarness.visibleTexts(centre).contains("编辑"));

        ((SmartRefreshLayout) main.findViewById(R.id.srl_refresh)).autoRefresh();
        h.settle();
        assertTrue(AppHarness.visibleTexts(main).contains("值班管理"));
        assertNull(Taps.shown(main, "公文管理"));
    }

    /** Removing the last app can't be saved. */
    @Test
    public void j12_keepsAtLeastOneApp() {
        // This user starts with two apps, R01 and R04.
        Activity centre = appCentre("13800000002");

        Taps.tap(centre, "编辑");
        Taps.tap(centre, "公文管理");
        Taps.tap(centre, "请假审批");
        Taps.tap(centre, "完成");
        h.settle();
        // Saving with no apps left is refused; the screen stays in edit mode and the server row
        // keeps both apps.
        assertEquals("至少保留1个应用", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHarness.visibleTexts(centre).contains("完成"));
        assertEquals("[\"R01\",\"R04\"]", myApps("U2"));
    }

    private Activity searchScreen(Activity centre) {
        // Tapping the search box opens a separate search screen.
        Taps.tap(centre, "搜索应用");
        Intent next = h.nextStarted();
        assertEquals("com.jaldevo.zqt.gov.baseapp.ui.app.search.SearchAppActivity", next.getComponent().getClassName());
        return h.open(next);
    }

    private void search(Activity screen, String key) {
        ((EditText) screen.findViewById(R.id.search_company_act_et)).setText(key);
        // Taps finds the "搜索" text and clicks the nearest clickable view around it.
        Taps.tap(screen, "搜索");
        h.settle();
    }

    @Test
    public void j13_searchesAppsAndKeepsTheKeywords() {
        Activity centre = appCentre("13800000001");
        Activity search = searchScreen(centre);

        search(search, "审批");
        assertTrue(AppHarness.visibleTexts(search).contains("请假审批"));
        assertFalse(AppHarness.visibleTexts(search).contains("项目审批"));
        Taps.tap(search, "请假审批");
        assertEquals(h.server.baseUrl() + "/h5/app/A04", h.nextStarted().getStringExtra("H5_URL"));
        // A search that ran is stored in the "app" history.
        assertEquals(Arrays.asList("审批"), CurrentSearch.getSearch().getHisSearch("app"));

        Activity again = searchScreen(centre);
        // Tapping a history entry fills the field and runs that search again.
        Taps.tap(again, "审批");
        h.settle();
        assertEquals("审批", ((EditText) again.findViewById(R.id.search_company_act_et)).getText().toString());
        assertTrue(AppHarness.visibleTexts(again).contains("请假审批"));

        again.findViewById(R.id.search_delete_history).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Deleting history asks first; only the positive button clears both the shown entries and
        // the stored list.
        confirm.findViewById(R.id.panter_positive).performClick();
        assertEquals(0, ((ViewGroup) again.findViewById(R.id.search_history_content)).getChildCount());
        assertTrue(CurrentSearch.getSearch().getHisSearch("app").isEmpty());
    }

    /** No result, and an empty keyword (not searched, not kept). */
    @Test
    public void j13_noResultAndEmptyKeyword() {
        Activity search = searchScreen(appCentre("13800000001"));

        search(search, "不存在的应用");
        assertTrue(AppHarness.visibleTexts(search).contains("很抱歉，没有找到相关的结果"));

        // An empty keyword only shows a toast; it is neither searched nor added to the history.
        search(search, "");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("不存在的应用"), CurrentSearch.getSearch().getHisSearch("app"));
    }
}
