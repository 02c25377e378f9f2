/*
 * Robolectric tests drive the company square, the search history screen, the newer enterprise
 * search and the older search screen through an AppHarness, which starts the app, logs in, opens
 * activities, queues the intents they start and runs pending work on settle(). Each test opens a
 * screen and taps views or sends an editor action. It then checks the next started Intent, the
 * item count of the result RecyclerView, the latest toast, or the HTML fetched from the URL the
 * app asked to open. Static helpers walk view trees depth-first to find views and collect row
 * text. Others open a filter popup or the "more" dialog and click a list or grid position. setUp
 * and tearDown wrap every test in its own start, login and stop.
 */
package com.jaldevo.contact.gov.cosquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.search.CompanySearchActivity;
import com.jaldevo.contact.gov.cosquare.search.filter.view.MultiListView;
import com.jaldevo.contact.gov.cosquare.search.newsearch.CompanyNewSearchActivity;
import com.jaldevo.contact.gov.cosquare.search.newsearch.CompanySearchHistroyActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.view.NoScrollGridView;
import com.jaldevo.lib.base.view.filter.typeview.DoubleListView;
import com.jaldevo.lib.base.view.filter.typeview.SingleListView;
import com.jaldevo.zqt.gov.baseapp.AppHarness;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Company square and enterprise search J46–J49 against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CompanySearchJobsTest {

    /**
     * Harness for the current test, set in setUp and stopped in tearDown; helpers use its app
     * context, its started-intent queue, settle() and its server records.
     */
    private AppHarness h;

    @Before
    public void setUp() {
        h = AppHarness.start();
        // Every screen below is opened after this login, so results are whatever the harness
        // serves for this user and unit.
        h.loginAs("13800000001", "G100");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Keyword goes in companyStr and search type in type; the tests here pass 0 with a keyword and
     * 3 in the legal-person test.
     */
    private Activity newSearch(String key, int type) {
        return h.open(new Intent(h.app, CompanyNewSearchActivity.class).putExtra("companyStr", key).putExtra("type", type));
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type, the root
     * included, visiting children in index order. It returns null when nothing matches, so callers
     * that chain on the result fail with NullPointerException instead of an assertion.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rows(Activity a, int listId) {
        // Counts adapter items rather than laid-out children, so rows outside the viewport still
        // count; the id may name the RecyclerView or any container around it.
        return find(a.findViewById(listId), RecyclerView.class).getAdapter().getItemCount();
    }

    /** The laid-out row of the list that shows this text. */
    private static View rowWith(Activity a, int listId, String text) {
        RecyclerView list = find(a.findViewById(listId), RecyclerView.class);
        // Only laid-out children are searched, so a row scrolled off screen is not found; this is
        // why the paging test scrolls back to position 0 before tapping.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // An AssertionError turns a missing row into a test failure instead of a later
        // NullPointerException on click.
        throw new AssertionError("no row " + text);
    }

    private static String textsOf(View v) {
        // TextView is checked first, so EditText and Button also report their own text and are not
        // walked as groups.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // Each child's text is followed by '|', so a row whose children read A and B yields "A|B|"
        // and contains() can match any single label; non-text leaves add an empty string.
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(textsOf(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    /** The URL of the H5 page the app asked to open, checked to be served with the text. */
    private String openedPage(String expectedText) throws Exception {
        // Takes the next intent the app started; the page behind its H5_URL extra is fetched for
        // real, so the check covers both the address and that the server returns a page with the
        // text.
        Intent h5 = h.nextStarted();
        String url = h5.getStringExtra("H5_URL");
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(expectedText));
        }
        return url;
    }

    /** Opens a filter tab's popup and taps the row at this position of its list. */
    private void pickInPopup(Activity a, int tabId, int listId, int position) {
        a.findViewById(tabId).performClick();
        // The popup opened by the tab click is taken to be the latest one recorded on the
        // application shadow.
        View content = shadowOf(h.app).getLatestPopupWindow().getContentView();
        ListView list = content.findViewById(listId);
        // performItemClick needs a row view, so one is built fresh from the adapter; the position
        // also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Settling runs the reload the pick starts, so callers can count rows straight after.
        h.settle();
    }

    /** Taps choices of the "more" dialog (grid id, position pairs, or btn_reset), then confirms. */
    private void moreFilters(Activity a, int... gridAndPosition) {
        a.findViewById(R.id.item4).performClick();
        // Settling lets the dialog fragment's transaction commit; before that the lookup below
        // finds nothing.
        h.settle();
        // The dialog is found by an empty tag, so it must be shown under that tag for this cast to
        // get a fragment.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("");
        View v = dialog.getView();
        // Arguments are read as grid-id and position pairs, except btn_reset, which stands alone.
        // For example (status grid, 0, capital grid, 1) taps position 0 of the first grid and then
        // position 1 of the second; the ++i below consumes each position.
        for (int i = 0; i < gridAndPosition.length; i++) {
            if (gridAndPosition[i] == R.id.btn_reset) {
                v.findViewById(R.id.btn_reset).performClick();
                continue;
            }
            NoScrollGridView grid = v.findViewById(gridAndPosition[i]);
            int p = gridAndPosition[++i];
            grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
        }
        // Confirm is tapped once after all choices, so a call applies its taps together as one
        // filter change.
        v.findViewById(R.id.btn_confirm).performClick();
        h.settle();
    }

    // ------------------------------------------------------------------ J46 company square

    @Test
    public void j46_squareListsCompaniesPicksSearchTypeAndOpensDetail() throws Exception {
        Activity a = h.open(new Intent(h.app, CoSquareActivity.class));
        List<String> texts = AppHarness.visibleTexts(a);
        assertTrue(texts.contains("示例甲方演示企业集团股东单位"));
        assertTrue(texts.contains("示例戊方演示企业单位"));

        // Choosing the rbname option before tapping the search box sets the type the history
        // screen receives, checked as 1.
        a.findViewById(R.id.rbname).performClick();
        a.findViewById(R.id.cosquare_search).performClick();
        Intent search = h.nextStarted();
        assertEquals(CompanySearchHistroyActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("type", -1));

        // A company row opens an H5 page whose URL is BASE_URL_DETAILS_APP plus "company/" and
        // that row's id.
        rowWith(a, R.id.cosquare_act_list, "示例丁方企业单位").performClick();
        String url = openedPage("示例丁方企业单位");
        assertEquals(CommonConstants.BASE_URL_DETAILS_APP + "company/33c45c1a-ddf3-40db-bf1a-db78eff75888", url);
    }

    // ------------------------------------------------------------------ J47 search history

    @Test
    public void j47_historySearchesSavesKeywordsAndClears() {
        // A key saved before opening must appear in the list, so the screen reads stored history
        // when it starts.
        CurrentSearch.getSearch().saveKeyToDB("company", "示例软件");
        Activity a = h.open(new Intent(h.app, CompanySearchHistroyActivity.class).putExtra("type", 3));
        assertTrue(AppHarness.visibleTexts(a).contains("示例软件"));

        EditText et = a.findViewById(R.id.search_histroy_act_et);
        et.setText("周杰");
        // The IME search action starts the new search with the typed key and the type this screen
        // was given, 3 here, and also stores the key under the company history.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = h.nextStarted();
        assertEquals(CompanyNewSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("周杰", search.getStringExtra("companyStr"));
        assertEquals(3, search.getIntExtra("type", -1));
        assertTrue(CurrentSearch.getSearch().getHisSearch("company").contains("周杰"));

        // Tapping the first suggestion view starts a search with that view's keyword as
        // companyStr.
        a.findViewById(R.id.search_tv_item1).performClick();
        assertEquals("示例科技有限公司", h.nextStarted().getStringExtra("companyStr"));

        // Clearing needs the confirm dialog's positive button. After it, both the on-screen list
        // and stored history must be empty, and storage may answer with null or an empty list.
        a.findViewById(R.id.search_delete_history).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.jaldevo.lib.base.R.id.panter_positive).performClick();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.search_history_content)).getChildCount());
        assertTrue(CurrentSearch.getSearch().getHisSearch("company") == null
                || CurrentSearch.getSearch().getHisSearch("company").isEmpty());
    }

    // ------------------------------------------------------------------ J48 enterprise search

    @Test
    public void j48_searchesPagesToTheLastPageAndOpensDetail() throws Exception {
        Activity a = newSearch("示例", 0);
        // The first page holds 10 rows.
        assertEquals(10, rows(a, R.id.company_info_list));
        assertTrue(AppHarness.visibleTexts(a).contains("示例科技有限公司"));

        SmartRefreshLayout srl = a.findViewById(R.id.refresh_search_company_info);
        // The second load brings the total to 19. A third adds nothing and shows the all-loaded
        // toast, so the count stays at 19.
        srl.autoLoadMore();
        h.settle();
        assertEquals(19, rows(a, R.id.company_info_list));
        srl.autoLoadMore();
        h.settle();
        assertEquals("数据全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(19, rows(a, R.id.company_info_list));

        // Scrolling back lays out the first row again so rowWith can find it.
        find(a.findViewById(R.id.company_info_list), RecyclerView.class).scrollToPosition(0);
        h.settle();
        rowWith(a, R.id.company_info_list, "示例科技有限公司").performClick();
        // Besides the address, the served detail page must carry the legal representative line.
        assertEquals(CommonConstants.BASE_URL_DETAILS_APP + "company/E01", openedPage("法定代表人：周杰"));
    }

    @Test
    public void j48_aFailedLoadMoreThenAnotherShowsTheNextPage() {
        Activity a = newSearch("示例", 0);
        SmartRefreshLayout srl = a.findViewById(R.id.refresh_search_company_info);
        // The server's E14 record is edited in place: without its name field the next page request
        // fails, and putting the field back lets a retry succeed.
        JsonObject e14 = h.server.find("enterprises", "id", "E14");
        JsonElement name = e14.remove("company_name_s"); // the server fails on this row
        srl.autoLoadMore();
        h.settle();
        // The failed load keeps the 10 rows. The retry then gives 19, the same as an untroubled
        // second page, so the failure did not advance the page.
        assertEquals(10, rows(a, R.id.company_info_list));
        e14.add("company_name_s", name);
        srl.autoLoadMore();
        h.settle();
        assertEquals(19, rows(a, R.id.company_info_list));
    }

    @Test
    public void j48_legalPersonSearchOpensTheCompanyDetail() throws Exception {
        Activity a = newSearch("周杰", 3);
        // Type 3 with a person's name matches 2 companies, and one row opens the same E01 detail
        // as the keyword search.
        assertEquals(2, rows(a, R.id.company_info_list));
        assertTrue(AppHarness.visibleTexts(a).contains("示例科技发展有限公司"));
        rowWith(a, R.id.company_info_list, "示例科技有限公司").performClick();
        assertEquals(CommonConstants.BASE_URL_DETAILS_APP + "company/E01", openedPage("示例科技有限公司"));
    }

    @Test
    public void filters_sortAreaAndIndustryNarrowAndClearingRestores() {
        Activity a = newSearch("示例", 0);

        // Position 1 of the sort popup relabels the tab and reorders results so another company
        // comes first.
        pickInPopup(a, R.id.item1, R.id.listView, 1);
        assertEquals("最大注册资本", ((TextView) a.findViewById(R.id.item1)).getText().toString());
        assertTrue(textsOf(find(a.findViewById(R.id.company_info_list), RecyclerView.class).getChildAt(0)).contains("示例丁方企业单位"));

        // Industry position 9 narrows to 3 rows, and position 0 brings back the first page of 10,
        // clearing that filter.
        pickInPopup(a, R.id.item3, R.id.listView, 9);
        assertEquals(3, rows(a, R.id.company_info_list));
        pickInPopup(a, R.id.item3, R.id.listView, 0);
        assertEquals(10, rows(a, R.id.company_info_list));

        // The area filter has two lists: the left pick at 4 fills the right list, and the right
        // pick at 2 applies. This city narrows the results to a single company.
        pickInPopup(a, R.id.item2, R.id.left_area, 4);
        ListView right = shadowOf(h.app).getLatestPopupWindow().getContentView().findViewById(R.id.right_area);
        // The right list is clicked with a null view; the tab label and row count show the pick
        // still took effect.
        right.performItemClick(null, 2, 2);
        h.settle();
        assertEquals("宁波市", ((TextView) a.findViewById(R.id.item2)).getText().toString());
        assertEquals(1, rows(a, R.id.company_info_list));
        assertTrue(AppHarness.visibleTexts(a).contains("示例港口物流有限公司"));

        // Left position 0 alone resets the area to the nationwide label and the full first page.
        pickInPopup(a, R.id.item2, R.id.left_area, 0);
        assertEquals("全国", ((TextView) a.findViewById(R.id.item2)).getText().toString());
        assertEquals(10, rows(a, R.id.company_info_list));
    }

    @Test
    public void moreFilters_statusNarrowsCapitalMatchesNothingResetRestores() {
        Activity a = newSearch("示例", 0);
        // Status position 4 alone leaves 1 row.
        moreFilters(a, R.id.company_status_grid, 4);
        assertEquals(1, rows(a, R.id.company_info_list));
        assertTrue(AppHarness.visibleTexts(a).contains("示例食品有限公司"));

        // Status 0 together with capital position 1 in one confirm leaves no rows.
        moreFilters(a, R.id.company_status_grid, 0, R.id.register_money_grid, 1);
        assertEquals(0, rows(a, R.id.company_info_list));

        // Reset then confirm restores the full first page of 10.
        moreFilters(a, R.id.btn_reset);
        assertEquals(10, rows(a, R.id.company_info_list));
    }

    // ------------------------------------------------------------------ J49 older search

    @Test
    public void j49_olderSearchPagesAndFiltersWithTheDropDownMenu() {
        Activity a = h.open(new Intent(h.app, CompanySearchActivity.class));
        EditText et = a.findViewById(R.id.search_company_act_et);
        // Tapping the box shows the history panel before any search runs.
        et.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_history_ll).getVisibility());
        et.setText("示例");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        h.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_company_act_result).getVisibility());
        assertEquals(10, rows(a, R.id.search_company_act_list));
        // Paging here is driven by scrolling to the last of the 10 rows rather than by a load-more
        // call, and also reaches 19.
        find(a.findViewById(R.id.search_company_act_list), RecyclerView.class).scrollToPosition(9);
        h.settle();
        assertEquals(19, rows(a, R.id.search_company_act_list));
        // The older screen saves its key under the same company history key as the newer one.
        assertTrue(CurrentSearch.getSearch().getHisSearch("company").contains("示例"));

        View menu = a.findViewById(R.id.dropdown);
        // Menu parts are found by type inside the dropdown, so the first SingleListView,
        // DoubleListView and MultiListView in tree order are used.
        SingleListView<?> industry = find(menu, SingleListView.class);
        // Industry position 9 gives 3 rows and shows the chosen industry's label; position 0
        // afterwards resets it before the area check.
        industry.performItemClick(null, 9, 9);
        h.settle();
        assertEquals(3, rows(a, R.id.search_company_act_list));
        assertTrue(AppHarness.visibleTexts(a).contains("信息传输、软件和信息技术服务业"));
        industry.performItemClick(null, 0, 0);
        h.settle();

        DoubleListView<?, ?> area = find(menu, DoubleListView.class);
        area.getLeftListView().performItemClick(null, 4, 4);
        ((AdapterView<?>) area.getChildAt(1)).performItemClick(null, 2, 2);
        h.settle();
        assertEquals(1, rows(a, R.id.search_company_act_list));

        MultiListView more = find(menu, MultiListView.class);
        ListView groups = more.findViewById(R.id.popup_more_listview);
        // Group 1's grid is built fresh through the group list's adapter and clicked, then
        // popup_more_sure applies it.
        NoScrollGridView capital = groups.getAdapter().getView(1, null, groups).findViewById(R.id.more_group_grid);
        capital.performItemClick(null, 1, 1);
        more.findViewById(R.id.popup_more_sure).performClick();
        h.settle();
        // After the area and capital picks, the empty-result message is shown.
        assertTrue(AppHarness.visibleTexts(a).contains("很抱歉，没有找到相关的结果"));
    }
}
