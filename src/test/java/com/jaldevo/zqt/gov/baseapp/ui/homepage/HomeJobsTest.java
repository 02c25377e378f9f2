/*
 * Checks the home page the launcher reaches after login: the unit name, up to seven app tiles plus
 * "更多应用" with counters, the to-do count and list with load-more, and what tapping a tile or a
 * to-do opens. Tests edit the server's rows before launching or refreshing to shape the data.
 * HomeApi.calls reports which home requests reached the server.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.Taps;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.HomeApi;
import server.StandInServer;

/** J9 home page and J10 opening an app or a to-do from it. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    private AppHarness h;

    @Before
    public void setUp() {
        // Each test logs in itself, as different users or units.
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        if (h != null) {
            h.stop();
        }
    }

    /** The app tile's counter badge. */
    private static String counter(Activity main, String app) {
        // The tile is the grandparent of the shown name. The badge counts as shown only when the
        // number's parent is visible; otherwise this returns "".
        View tile = (View) Taps.shown(main, app).getParent().getParent();
        TextView num = tile.findViewById(R.id.item_homeapp_tvnum);
        return ((View) num.getParent()).getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    @Test
    public void j9_homeShowsUnitMyAppsWithCountersAndMyTodos() {
        h.loginAs("13800000001", "G100");
        Activity main = h.launch();

        List<String> texts = AppHarness.visibleTexts(main);
        assertTrue(texts.containsAll(Arrays.asList("示例市人民政府办公室", "公文管理", "会议管理", "通知公告", "请假审批", "数据报表", "更多应用")));
        assertEquals("4", counter(main, "公文管理"));
        // An app without a counter shows no badge at all.
        assertEquals("", counter(main, "通知公告"));
        assertEquals("12", ((TextView) main.findViewById(R.id.tv_todonum)).getText().toString());
        assertTrue(texts.contains("公文管理待办事项1"));
        assertTrue(texts.contains("应用来源: 公文管理"));
        // the second page came with load-more; each list was asked for once, from page 1
        assertEquals(12, ((RecyclerView) main.findViewById(R.id.rv_home)).getAdapter().getItemCount());
        List<String> calls = new ArrayList<>(HomeApi.calls(h.server));
        // Sorted so the check does not depend on the order the requests arrived in.
        Collections.sort(calls);
        assertEquals(Arrays.asList("customerList", "userTodo 1", "userTodo 2"), calls);
    }

    /** More than seven apps: the first seven and "更多应用". */
    @Test
    public void j9_showsAtMostSevenAppsAndMore() {
        JsonArray nine = new JsonArray();
        for (String relId : new String[]{"R01", "R02", "R03", "R04", "R06", "R07", "R08", "R09", "R10"}) {
            nine.add(relId);
        }
        // Replaces this user's G100 app list with nine ids before launch, so home reads the longer
        // list.
        h.server.rows("myApps", r -> "U1".equals(StandInServer.str(r, "userId")) && "G100".equals(StandInServer.str(r, "labelId")))
                .get(0).add("relIds", nine);
        h.loginAs("13800000001", "G100");
        Activity main = h.launch();

        List<String> texts = AppHarness.visibleTexts(main);
        assertTrue(texts.containsAll(Arrays.asList("数据大屏", "更多应用")));
        // The eighth app in the list falls past the seven shown.
        assertFalse(texts.contains("督查督办"));
        // Seven app tiles plus the "更多应用" tile.
        assertEquals(8, ((android.widget.GridView) main.findViewById(R.id.fragment_homepage_main_scgv)).getAdapter().getCount());
    }

    /** A user with no apps and no to-dos in the unit: only "更多应用", a zero count, the empty row. */
    @Test
    public void j9_emptyAppListAndNoTodos() {
        // Unit G200, where this user has no apps and no to-dos.
        h.loginAs("13800000003", "G200");
        Activity main = h.launch();

        // Only the "更多应用" tile is left in the grid.
        assertEquals(1, ((android.widget.GridView) main.findViewById(R.id.fragment_homepage_main_scgv)).getAdapter().getCount());
        assertTrue(AppHarness.visibleTexts(main).contains("更多应用"));
        assertEquals("0", ((TextView) main.findViewById(R.id.tv_todonum)).getText().toString());
        assertTrue(AppHarness.visibleTexts(main).contains("没有更多数据了"));
    }

    /** A to-do row still on screen is tapped after a refresh found no to-dos left: nothing opens. */
    @Test
    public void j9_tapOnARowLeftByARefreshThatEmptiedTheTodosOpensNothing() throws Exception {
        h.loginAs("13800000001", "G100");
        Activity main = h.launch();
        RecyclerView rv = main.findViewById(R.id.rv_home);
        View row = rv.findContainingItemView(Taps.shown(main, "公文管理待办事项1"));
        // Every to-do of U1 gets status 1 so the refresh answers with none.
        for (JsonObject t : h.server.rows("todos", r -> "U1".equals(StandInServer.str(r, "uid")))) {
            t.addProperty("status", 1);
        }
        ((SmartRefreshLayout) main.findViewById(R.id.srl_refresh)).autoRefresh();
        // runs the app until the empty answer is handled; the tap comes in that frame, before the next layout
        TextView num = main.findViewById(R.id.tv_todonum);
        // Runs one main-looper task at a time, sleeping while idle for the network answer, up to
        // 2000 rounds, so it stops as soon as the count reads 0.
        for (int i = 0; i < 2000 && !"0".equals(num.getText().toString()); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals("0", num.getText().toString());
        // The old row is still on screen when the tap happens.
        assertTrue(row.isShown());

        row.performClick();
        // Tapping the stale row starts no screen.
        assertNull(h.nextStarted());
        assertTrue(AppHarness.visibleTexts(main).contains("没有更多数据了"));
    }

    @Test
    public void j10_opensAppTileAndTodoInTheContainer() {
        h.loginAs("13800000001", "G100");
        Activity main = h.launch();
        String base = h.server.baseUrl();

        Taps.tap(main, "公文管理");
        Intent app = h.nextStarted();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", app.getComponent().getClassName());
        // A tile opens the H5 container at the base URL plus /h5/app/ and the app id, with its
        // name and id as extras.
        assertEquals(base + "/h5/app/A01", app.getStringExtra("H5_URL"));
        assertEquals("公文管理", app.getStringExtra("NAME"));
        assertEquals("A01", app.getStringExtra("ID"));

        Taps.tap(main, "公文管理待办事项1");
        Intent todo = h.nextStarted();
        assertEquals(base + "/h5/todo/T01", todo.getStringExtra("H5_URL"));
        assertEquals("公文管理待办事项1", todo.getStringExtra("NAME"));
    }

    /** A to-do without a page can't be opened on the phone. */
    @Test
    public void j10_todoWithoutUrlAsksForTheComputer() {
        h.loginAs("13800000001", "G100");
        Activity main = h.launch();

        // This to-do has no page, so only a toast appears and nothing starts.
        Taps.tap(main, "公文管理待办事项4");
        assertNull(h.nextStarted());
        assertEquals("请到电脑端处理该事项", ShadowToast.getTextOfLatestToast());
    }
}
