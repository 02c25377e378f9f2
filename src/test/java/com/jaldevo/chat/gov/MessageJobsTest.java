/*
 * Robolectric tests for the message tab, the push app list of each category, the messages of one
 * app and the push app search. Each test starts a fresh AppHarness, logs in, opens a screen and
 * clicks through it. After every action that loads or sends data it calls h.settle(), then checks
 * both the views and the rows on h.server. The helpers at the end find pages and lists, lay out
 * rows before reading them, and look up messages and pins on the server. The counts depend on the
 * seeded data: user U1 in unit G100 has 25 messages in app P101, shown ten per page with the
 * newest first.
 */
package com.jaldevo.chat.gov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.jaldevo.chat.gov.main.MessageMainFragment;
import com.jaldevo.chat.gov.main.TabBroadCastManager;
import com.jaldevo.chat.gov.push.PushInfoFragment;
import com.jaldevo.chat.gov.push.datail.PushDetailActivity;
import com.jaldevo.chat.gov.push.search.SearchInfoActivity;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import server.StandInServer;

/** J26–J29: the message tab, push app lists, messages of one app and the push app search. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * A new harness is created before each test and stopped after it, so no server rows or screens
     * carry over between tests.
     */
    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    // ------------------------------------------------------------------ J26 message tab

    @Test
    public void j26_oneTabPerCategoryAndTheUnreadTotalGoesToTheBadge() {
        // This login is user U1 in G100; the H5 URL and pin checks below depend on that id.
        h.loginAs("13800000001", "G100");
        // The listener must be registered before the tab is shown, or the badge broadcast sent
        // while the tab loads would be missed and badge[0] would stay -1.
        int[] badge = listenForBadge();
        AppCompatActivity host = showMessageTab();

        RadioGroup rg = host.findViewById(R.id.rg);
        // One radio button per message category; the seeded data has three categories.
        assertEquals(3, rg.getChildCount());
        assertEquals("工作通知", ((RadioButton) rg.getChildAt(0)).getText().toString());
        assertEquals("系统消息", ((RadioButton) rg.getChildAt(2)).getText().toString());
        // 13 is the sum of unread counts over all categories.
        assertEquals(13, badge[0]);

        // Clicking the second button must move the pager to index 1, whose page is the one with
        // msgtype "2".
        rg.getChildAt(1).performClick();
        h.settle();
        assertEquals(1, ((ViewPager) host.findViewById(R.id.message_main_viewpager)).getCurrentItem());
        assertEquals("请假审批", rowText(list(page(host, "2")), 0, R.id.item_push_title));
    }

    @Test
    public void j26_emptyInboxShowsTheEmptyLayoutAndNoBadge() {
        h.loginAs("13800000003", "G300");
        int[] badge = listenForBadge();
        AppCompatActivity host = showMessageTab();

        // When there are no categories the radio group is hidden and the empty layout is shown
        // instead.
        assertTrue(host.findViewById(R.id.empty_layout).isShown());
        assertEquals(View.GONE, host.findViewById(R.id.rg).getVisibility());
        // 0 rather than -1 shows that a broadcast was still sent, carrying an unread total of
        // zero.
        assertEquals(0, badge[0]);
    }

    // ------------------------------------------------------------------ J27 push app list

    @Test
    public void j27_pagesThePushAppsAndPinsThenUnpinsOne() {
        h.loginAs("13800000001", "G100");
        AppCompatActivity host = showMessageTab();
        Fragment page = page(host, "1");
        RecyclerView list = list(page);
        // The first page holds ten apps, and the first row is an app that is already pinned in the
        // seeded data.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("督查督办", rowText(list, 0, R.id.item_push_title));
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_push_top_img).isShown());

        SmartRefreshLayout srl = page.getView().findViewById(R.id.srl);
        // The first load-more adds the remaining 2 apps, giving 12. The second load-more finds
        // nothing more, so the count stays at 12.
        srl.autoLoadMore();
        h.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        srl.autoLoadMore();
        h.settle();
        assertEquals(12, list.getAdapter().getItemCount());

        // The row is found by title because its position changes after the extra page is loaded.
        int row = position(list, "公文流转");
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        // A long click opens a popup whose label depends on the pin state; clicking it pins the
        // app, which moves the app to row 0 and writes a pin row for P102.
        clickPopup("置顶");
        assertEquals("公文流转", rowText(list, 0, R.id.item_push_title));
        assertNotNull(pin("P102"));

        // The row that was just pinned is now at position 0, so its popup offers the unpin action,
        // and unpinning restores the original first row.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        clickPopup("取消置顶");
        assertEquals("督查督办", rowText(list, 0, R.id.item_push_title));
        assertNull(pin("P102"));
    }

    @Test
    public void j27_pullToRefreshStartsAgainFromPageOne() {
        h.loginAs("13800000001", "G100");
        AppCompatActivity host = showMessageTab();
        Fragment page = page(host, "1");
        SmartRefreshLayout srl = page.getView().findViewById(R.id.srl);
        srl.autoLoadMore();
        h.settle();
        assertEquals(12, list(page).getAdapter().getItemCount());

        // A refresh throws away the loaded pages and requests page one again, so the count drops
        // from 12 back to 10.
        srl.autoRefresh();
        h.settle();
        assertEquals(10, list(page).getAdapter().getItemCount());
    }

    @Test
    public void j27_aRowOpensTheMessagesOfThatApp() {
        h.loginAs("13800000001", "G100");
        AppCompatActivity host = showMessageTab();
        RecyclerView list = list(page(host, "1"));
        // Tapping an app row starts the detail screen with the app id as a String extra and the
        // category as an int extra named msgType.
        list.findViewHolderForAdapterPosition(position(list, "办公室通知")).itemView.performClick();

        Intent next = h.nextStarted();
        assertEquals(PushDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P101", next.getStringExtra("appid"));
        assertEquals(1, next.getIntExtra("msgType", 0));
    }

    // ------------------------------------------------------------------ J28 messages of one app

    @Test
    public void j28_opensAMessageDeletesOneAndMarksASelectionRead() {
        h.loginAs("13800000001", "G100");
        Activity a = openApp("P101");
        RecyclerView list = list(a);
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(a.findViewById(R.id.common_toolbar_finish).isShown());

        // Opening a message marks it read on the server, starts the H5 container with a URL built
        // from the message id, the flags, the unit and the user, and relabels the row as read.
        clickRow(list, 0);
        assertEquals("1", StandInServer.str(message("M001"), "userread"));
        Intent h5 = h.nextStarted();
        assertEquals("com.jaldevo.lib.container.activity.ContainerH5V1Activity", h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("H5_URL").endsWith("/message-app/message/M001/1/0/G100/U1"));
        assertEquals("已读", rowText(list, 0, R.id.item_detail_status));

        // The row's own delete button removes M002 on the server and from the list, so 10 rows
        // become 9.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDelete).performClick();
        h.settle();
        assertNull(message("M002"));
        assertEquals(9, list.getAdapter().getItemCount());

        // The toolbar button switches the list into edit mode. Row clicks then select rows instead
        // of opening them.
        a.findViewById(R.id.common_toolbar_finish).performClick();
        assertTrue(a.findViewById(R.id.push_list_edit_layout).isShown());
        // M002 is already gone, so rows 1 and 2 are now M003 and M004; only those two are marked
        // read and M005 stays unread.
        clickRow(list, 1);
        clickRow(list, 2);
        a.findViewById(R.id.edit_txt_read).performClick();
        h.settle();
        assertEquals("1", StandInServer.str(message("M003"), "userread"));
        assertEquals("1", StandInServer.str(message("M004"), "userread"));
        assertEquals("0", StandInServer.str(message("M005"), "userread"));
    }

    @Test
    public void j28_selectedRowsAreDeletedTogether() {
        h.loginAs("13800000001", "G100");
        Activity a = openApp("P101");
        RecyclerView list = list(a);
        a.findViewById(R.id.common_toolbar_finish).performClick();
        clickRow(list, 0);
        clickRow(list, 1);
        a.findViewById(R.id.edit_txt_delete).performClick();
        h.settle();

        assertNull(message("M001"));
        assertNull(message("M002"));
        // Deleting the selected M001 and M002 leaves 8 of the 10 loaded rows. Messages run from
        // issue 25 (M001) down to issue 1, so issue 23 (M003) is now first.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("办公室通知第23期", rowText(list, 0, R.id.item_detail_title));
    }

    @Test
    public void j28_selectAllReadsThenEmptiesTheWholeApp() {
        h.loginAs("13800000001", "G100");
        Activity a = openApp("P101");
        RecyclerView list = list(a);
        // Each scroll to the last row loads the next page: 10 rows become 20, then 25. A fourth
        // scroll finds nothing more.
        for (int i = 0; i < 4; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            h.settle();
        }
        assertEquals(25, list.getAdapter().getItemCount());
        a.findViewById(R.id.common_toolbar_finish).performClick();
        // edit_txt_flag selects every loaded row, and the read action then marks all 25 messages
        // read on the server.
        a.findViewById(R.id.edit_txt_flag).performClick();
        a.findViewById(R.id.edit_txt_read).performClick();
        h.settle();
        assertTrue(h.server.rows("messages", m -> "P101".equals(StandInServer.str(m, "appid"))
                && "U1".equals(StandInServer.str(m, "userid")) && "G100".equals(StandInServer.str(m, "orgid"))
                && "0".equals(StandInServer.str(m, "userread"))).isEmpty());

        // The select control is tapped again before deleting; the asserts below check that
        // deletion clears every P101 message of U1 in G100.
        a.findViewById(R.id.edit_txt_flag).performClick();
        a.findViewById(R.id.edit_txt_delete).performClick();
        h.settle();
        assertTrue(h.server.rows("messages", m -> "P101".equals(StandInServer.str(m, "appid"))
                && "G100".equals(StandInServer.str(m, "orgid")) && "U1".equals(StandInServer.str(m, "userid"))).isEmpty());
        // One P101 message of U1 remains because it belongs to another unit, so deletion is
        // limited to the unit that is logged in.
        assertEquals(1, h.server.rows("messages", m -> "P101".equals(StandInServer.str(m, "appid"))
                && "U1".equals(StandInServer.str(m, "userid"))).size());
        // Once the list is empty the edit toggle is hidden.
        assertFalse(a.findViewById(R.id.common_toolbar_finish).isShown());
    }

    @Test
    public void j28_selectAllOnTheFirstPageDeletesOnlyTheLoadedMessages() {
        h.loginAs("13800000001", "G100");
        Activity a = openApp("P101");
        // Only the first page of ten is loaded, so select-all covers M001 to M010 and leaves M011
        // onward: 25 - 10 = 15 remain.
        assertEquals(10, list(a).getAdapter().getItemCount());
        a.findViewById(R.id.common_toolbar_finish).performClick();
        a.findViewById(R.id.edit_txt_flag).performClick();
        a.findViewById(R.id.edit_txt_delete).performClick();
        h.settle();

        assertNull(message("M001"));
        assertNull(message("M010"));
        assertNotNull(message("M011"));
        assertEquals(15, h.server.rows("messages", m -> "P101".equals(StandInServer.str(m, "appid"))
                && "G100".equals(StandInServer.str(m, "orgid")) && "U1".equals(StandInServer.str(m, "userid"))).size());
    }

    @Test
    public void j28_aMessageSentAtTheStartOfYesterdayIsLabelledYesterday() {
        // The message time is set to exactly 00:00:00.000 of the previous day, the earliest
        // instant that should still be labelled yesterday. Calendar.add rolls the month back
        // correctly on the first day of a month.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        // The time is changed on the server row before the screen opens, so the first page load
        // already carries it.
        message("M001").addProperty("ctime", String.valueOf(yesterday.getTimeInMillis()));
        h.loginAs("13800000001", "G100");
        Activity a = openApp("P101");
        assertEquals("昨天 00:00", rowText(list(a), 0, R.id.item_detail_time));
    }

    @Test
    public void j28_pagesUntilTheLastPage() {
        h.loginAs("13800000001", "G100");
        Activity a = openApp("P101");
        RecyclerView list = list(a);
        for (int i = 0; i < 4; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            h.settle();
        }
        assertEquals(25, list.getAdapter().getItemCount());
        // The last row of the last page is the oldest message, issue 1.
        assertEquals("办公室通知第1期", rowText(list, 24, R.id.item_detail_title));
    }

    @Test
    public void j28_deletingTheLastMessageLeavesTheEmptyRow() {
        h.loginAs("13800000001", "G100");
        Activity a = openApp("P102");
        RecyclerView list = list(a);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
        h.settle();

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After the only message is deleted the adapter still has one item, the empty row, so the
        // count stays 1 while its empty text is shown.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.empty_tv).isShown());
        assertFalse(a.findViewById(R.id.common_toolbar_finish).isShown());
    }

    @Test
    public void j28_aMessageDeletedInItsH5PageLeavesTheList() {
        h.loginAs("13800000001", "G100");
        Activity a = openApp("P101");
        // This event, posted with a message id, is how an H5 page reports a deletion. The list
        // drops M001 without a server call, so issue 24 becomes the first row.
        EventBusHelper.post(R.id.id_refresh_msg_list, "M001");
        h.settle();
        assertEquals("办公室通知第24期", rowText(list(a), 0, R.id.item_detail_title));
    }

    // ------------------------------------------------------------------ J29 search

    @Test
    public void j29_searchFindsAppsKeepsTheKeyAndOpensTheirMessages() {
        h.loginAs("13800000001", "G100");
        // The search screen takes its category as a String extra named msgtype, unlike the int
        // msgType extra of the detail screen.
        Activity a = h.open(new Intent(h.app, SearchInfoActivity.class).putExtra("msgtype", "1"));
        ((TextView) a.findViewById(R.id.search_company_act_et)).setText("通知");
        a.findViewById(R.id.search_company_act_btn).performClick();
        h.settle();
        RecyclerView list = list(a);
        // Five push app titles contain the keyword.
        assertEquals(5, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(position(list, "会议通知")).itemView.performClick();
        Intent next = h.nextStarted();
        assertEquals("P103", next.getStringExtra("appid"));
        Activity detail = h.open(next);
        assertEquals("会议通知：最新消息", rowText(list(detail), 0, R.id.item_detail_title));

        // Tapping the input shows the search history, which must now contain the keyword that was
        // just searched.
        a.findViewById(R.id.search_company_act_et).performClick();
        assertTrue(AppHarness.visibleTexts(a).contains("通知"));
    }

    @Test
    public void j29_searchWithNoResultShowsTheEmptyRow() {
        h.loginAs("13800000001", "G100");
        Activity a = h.open(new Intent(h.app, SearchInfoActivity.class).putExtra("msgtype", "1"));
        ((TextView) a.findViewById(R.id.search_company_act_et)).setText("不存在的应用");
        a.findViewById(R.id.search_company_act_btn).performClick();
        h.settle();

        RecyclerView list = list(a);
        // With no match the adapter holds one empty row rather than zero items.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("没有更多数据了", rowText(list, 0, R.id.empty_tv));
    }

    // ------------------------------------------------------------------ helpers

    private int[] listenForBadge() {
        // A one-element array lets the anonymous receiver write a value the test can read. -1
        // means no broadcast yet, and is also the fallback when the extra is missing.
        int[] badge = {-1};
        TabBroadCastManager.getInstance().registerReceiver(h.app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                badge[0] = intent.getIntExtra("tab_num", -1);
            }
        }, new IntentFilter("tab_num"));
        return badge;
    }

    /** The message tab as the main screen holds it. */
    private AppCompatActivity showMessageTab() {
        // The fragment is hosted on a plain AppCompatActivity in android.R.id.content. commitNow
        // makes its views exist before settle() lets it load.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MessageMainFragment()).commitNow();
        h.settle();
        return host;
    }

    private static Fragment page(AppCompatActivity host, String msgtype) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // Each category page is a PushInfoFragment told apart by its msgtype argument; an
            // unknown msgtype fails the test.
            if (f instanceof PushInfoFragment && msgtype.equals(f.getArguments().getString("msgtype"))) {
                return f;
            }
        }
        throw new AssertionError("no page for msgtype " + msgtype);
    }

    private static RecyclerView list(Fragment page) {
        // On a page, push_list_frag is the RecyclerView itself.
        return page.getView().findViewById(R.id.push_list_frag);
    }

    /** The list inside the RefreshRecyclerView push_list_frag of a screen. */
    private static RecyclerView list(Activity a) {
        // On a detail or search screen, push_list_frag is a container, and the first RecyclerView
        // child inside it is returned.
        ViewGroup refresh = a.findViewById(R.id.push_list_frag);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) refresh.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }

    private Activity openApp(String appid) {
        return h.open(new Intent(h.app, PushDetailActivity.class)
                .putExtra("title", "消息").putExtra("msgType", 1).putExtra("appid", appid));
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // A RecyclerView only creates view holders for rows that have been laid out. Scrolling and
        // then forcing a measure and layout at the current size makes the holder at this position
        // exist before it is read.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static int position(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A linear scan that lays out each row in turn; it fails if no row has this title.
            if (title.equals(rowText(list, i, R.id.item_push_title))) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private void clickRow(RecyclerView list, int position) {
        // Reading the row first only serves to lay it out, so the holder exists before push_go_h5
        // is clicked.
        rowText(list, position, R.id.item_detail_title);
        // push_go_h5 opens the message in normal mode and toggles selection in edit mode.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.push_go_h5).performClick();
        h.settle();
    }

    private void clickPopup(String text) {
        // The popup is the latest one the application shadow has recorded. Its label is checked
        // before the whole content view is clicked.
        PopupWindow popup = shadowOf(h.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(text, ((TextView) popup.getContentView().findViewById(R.id.pop_txt)).getText().toString());
        popup.getContentView().performClick();
        h.settle();
    }

    private JsonObject message(String id) {
        // Returns null once the message has been deleted, which is what the assertNull checks rely
        // on.
        return h.server.find("messages", "id", id);
    }

    private JsonObject pin(String appid) {
        // Pins are per user, so only the rows for U1 and this app are looked at; null means the
        // app is not pinned.
        List<JsonObject> pins = h.server.rows("pins", p -> appid.equals(StandInServer.str(p, "appid"))
                && "U1".equals(StandInServer.str(p, "userid")));
        return pins.isEmpty() ? null : pins.get(0);
    }
}
