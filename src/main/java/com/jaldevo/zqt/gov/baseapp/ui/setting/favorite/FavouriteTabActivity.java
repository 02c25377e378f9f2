/*
 * Shows the user's saved items as tabbed pages, one page per category returned by the presenter.
 * onCreate wires the toolbar, the pager and an adapter over empty lists, then asks the presenter
 * for the categories. getTabSuccess builds one fragment and one title per category, swaps them
 * into the adapter and rebuilds the radio-button tab strip in setUpTab. Each generated button uses
 * its index as its view id, so the checked-change listener can map a checked id back to a pager
 * position and restyle every button. register attaches this view to the presenter and unRegister
 * detaches it.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.favorite;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.view.bottomnavigationviewex.NoScrollViewPager;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.CommonTabAdapter;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.FocusListFragment;

import java.util.ArrayList;
import java.util.List;

public class FavouriteTabActivity extends BaseActivity implements FavouriteTabContract.View {

    private Toolbar toolbar;

    private TextView toolbarTitleTextView;

    private RadioGroup tabLayout;

    private NoScrollViewPager viewPager;

    /**
     * Ids of the generated tab buttons in tab order; setUpTab uses index j as the id, so entry i
     * is always i.
     */
    private List<Integer> rbList = new ArrayList<>();

    /**
     * Index of the selected tab, written by the tab listener and read by setUpTab so a rebuilt
     * strip re-checks the same position.
     */
    private int currIndex = 0;

    /**
     * Parallel lists: index i in each describes the same pager page. getTabSuccess replaces both
     * with fresh lists rather than clearing them.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    FavouriteTabPresenter focusTabPresenter = new FavouriteTabPresenter();

    private CommonTabAdapter commonTabAdapter;

    private LinearLayout empatyLl;

    private TextView emptyTv;

    private LinearLayout dataLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID); // 设置左边按钮的图标icon
        toolbarTitleTextView = this.findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("我的收藏");
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        tabLayout = findViewById(R.id.message_main_tab_layout);
        viewPager = findViewById(R.id.message_main_viewpager);
        viewPager.setScanScroll(false);
        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        dataLl = findViewById(R.id.data_Ll);
        commonTabAdapter = new CommonTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(commonTabAdapter);
        // Keeps up to two pages on each side of the current one alive, so switching between nearby
        // tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(2);

        // The adapter must already be set, because the asynchronous answer lands in getTabSuccess,
        // which calls commonTabAdapter.setFragments.
        focusTabPresenter.getTab();

        setListener();
    }

    private void setListener() {
        //左侧回退
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tabLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Nothing happens while rbList is empty, for example when a button is checked in
                // setUpTab before its id has been recorded.
                if (rbList.size() > 0) {
                    for (int i = 0; i < rbList.size(); i++) {
                        // Button i is child i of the group, since setUpTab adds them in order
                        // after removeAllViews. Checking id 2 sets currIndex and the page to 2 and
                        // greys out every other button.
                        if (checkedId == rbList.get(i)) {
                            currIndex = i;
                            viewPager.setCurrentItem(i);
                            ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_488df9));
                            ((RadioButton) group.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_bottom_line32);
                        } else {
                            ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_222222));
                            ((RadioButton) group.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_bottom_line232);
                        }
                    }
                }

            }
        });

    }

    @Override
    public void unRegister() {
        super.unRegister();
        focusTabPresenter.detachView();
    }

    @Override
    public void register() {
        super.register();
        focusTabPresenter.attachView(this);
    }

    /**
     * A failed request hides the data area and shows the empty panel with its no-data text.
     */
    @Override
    public void getError() {
        dataLl.setVisibility(View.GONE);
        empatyLl.setVisibility(View.VISIBLE);
        emptyTv.setText("暂无数据");
    }

    @Override
    public void getTabSuccess(List<CategoryData> categoryDataList) {
        // New list objects, not cleared ones, because the adapter still holds the old fragment
        // list and setFragments must remove those fragments from the manager.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        if (categoryDataList!=null) {
            for (CategoryData data : categoryDataList) {
                titles.add(data.getCategoryAlias());
                Bundle bundle = new Bundle();
                // Each page gets the category alias as "name" and the category as "type";
                // String.valueOf turns a null value into the text "null".
                bundle.putString("name", String.valueOf(data.getCategoryAlias()));
                bundle.putString("type", String.valueOf(data.getCategory()));
                // Categories "3" and "4" get a FocusListFragment; every other category gets a
                // FavoriteListFragment.
                if ("3".equals(data.getCategory()) || "4".equals(data.getCategory())){
                    FocusListFragment fragment = new FocusListFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }else {
                    FavoriteListFragment fragment = new FavoriteListFragment();
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                }

            }
        }
        // A null or empty category list ends up in the else branch and shows the empty panel.
        if (fragments.size()>0){
            empatyLl.setVisibility(View.GONE);
            dataLl.setVisibility(View.VISIBLE);
            // With a single category the tab strip is hidden, but its page is still shown.
            if (fragments.size()==1){
                tabLayout.setVisibility(View.GONE);
            }else {
                tabLayout.setVisibility(View.VISIBLE);
            }
            if (titles.size()>0&&fragments.size()>0) {
                // The loop adds one title and one fragment per category, so the sizes always match
                // here.
                if (titles.size() == fragments.size()) {
                    commonTabAdapter.setFragments(fragments, titles);
                    setUpTab();
                }
            }
        }else {
            dataLl.setVisibility(View.GONE);
            empatyLl.setVisibility(View.VISIBLE);
            // This empty text differs from the one getError shows, so the user can tell no
            // categories apart from a failed request.
            emptyTv.setText("没有更多数据了");
        }
    }

    //设置tab标题
    private void setUpTab() {
        // Both are cleared first so that repeated successes do not stack duplicate buttons or ids.
        rbList.clear();
        tabLayout.removeAllViews();
        for (int j = 0; j < titles.size(); j++) {
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 40 dp of margin on each side of every tab; dp2Px converts it to pixels for the
            // layout params.
            params.leftMargin = (int) CommonUtils.dp2Px(40);
            params.rightMargin = (int) CommonUtils.dp2Px(40);
            RadioButton rb = new RadioButton(this);
            rb.setBackgroundColor(getResources().getColor(R.color.transparent));
            rb.setButtonDrawable(0);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tabLayout.addView(rb, params);
            // The id equals the position, which is what the checked-change listener compares
            // against rbList.
            rb.setId(j);
            rb.setText(titles.get(j));
            // Restores the previous selection after a rebuild; if currIndex is past the new tab
            // count, no button starts checked.
            if (currIndex == j) {
                rb.setChecked(true);
                rb.setTextColor(getResources().getColor(R.color.color_488df9));
                rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_bottom_line32);
            } else {
                rb.setChecked(false);
                rb.setTextColor(getResources().getColor(R.color.color_222222));
                rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_bottom_line232);
            }

            rbList.add(j);
        }
    }

    @Override
    public int layoutID() {
        return R.layout.common_tab_act;
    }
}
