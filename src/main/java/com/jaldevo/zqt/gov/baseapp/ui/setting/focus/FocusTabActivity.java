/*
 * Hosts the followed-items screen. It fetches follow categories through FocusTabPresenter and
 * shows one FocusListFragment per category in a tabbed pager. onCreate wires the toolbar, the
 * pager and an adapter with empty lists, then calls getTab. getTabSuccess builds new fragment and
 * title lists and hands them to the adapter, or shows the empty panel with a message. The
 * presenter is attached in register and detached in unRegister.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.focus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.view.bottomnavigationviewex.NoScrollViewPager;
import com.jaldevo.lib.base.view.tablayout.XTabLayout;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class FocusTabActivity extends BaseActivity implements FocusTabContract.View {

    private XTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private CommonTabAdapter commonTabAdapter;
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    /**
     * These start empty so the adapter can exist before categories arrive; getTabSuccess replaces
     * both fields with new lists.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    /**
     * The empty panel and the data panel; exactly one of them is made visible after each answer.
     */
    private LinearLayout empatyLl;
    private TextView emptyTv;
    private LinearLayout dataLl;

    FocusTabPresenter focusTabPresenter = new FocusTabPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_right_blue);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText("我的关注");
        tabLayout = findViewById(R.id.message_main_tab_layout);
        viewPager = findViewById(R.id.message_main_viewpager);
        viewPager.setScanScroll(false);
        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        dataLl = findViewById(R.id.data_Ll);
        commonTabAdapter = new CommonTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(commonTabAdapter);
        // Keeps up to two pages on each side of the current one alive, so neighbouring tabs keep
        // their loaded lists when the user switches.
        viewPager.setOffscreenPageLimit(2);
        // Tab labels come from the titles given to the adapter.
        tabLayout.setupWithViewPager(viewPager);
        focusTabPresenter.getTab();
        setListener();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.setting_focus_tab_act;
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


    @Override
    public void getError() {
        dataLl.setVisibility(View.GONE);
        empatyLl.setVisibility(View.VISIBLE);
        emptyTv.setText("网络或服务器出现异常");
    }

    @Override
    public void getTabSuccess(List<CategoryData> tabListData) {
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        // A null list yields no titles, so no fragments are built and the empty panel is shown.
        if (tabListData != null) {
            for (CategoryData categoryData : tabListData) {
                titles.add(categoryData.getCategoryAlias());
            }
        }

        // Each category yields one fragment with "name" set to its alias and "type" set to its
        // category; for example, three categories give three tabs. String.valueOf turns a null
        // value into the text "null".
        for (int i = 0; i < titles.size(); i++) {
            FocusListFragment focusListFragment = new FocusListFragment();
            // This always holds here, since titles has exactly one entry per category.
            if (tabListData.size() > i) {
                Bundle bundle = new Bundle();
                bundle.putString("name", String.valueOf(titles.get(i)));
                bundle.putString("type", String.valueOf(tabListData.get(i).getCategory()));
                focusListFragment.setArguments(bundle);
            }
            fragments.add(focusListFragment);
        }
        if (fragments.size() > 0) {

            empatyLl.setVisibility(View.GONE);
            dataLl.setVisibility(View.VISIBLE);
            // With a single category the tab strip is hidden and only its list shows.
            if(fragments.size()==1)
            {
                tabLayout.setVisibility(View.GONE);
            }
            else
            {
                tabLayout.setVisibility(View.VISIBLE);
            }
            // The lists are handed to the adapter only when they are non-empty and equal in size.
            if (titles.size() > 0
                    && fragments.size() > 0
                    && titles.size() == fragments.size()) {
                commonTabAdapter.setFragments(fragments, titles);
            }
        } else {

            dataLl.setVisibility(View.GONE);
            empatyLl.setVisibility(View.VISIBLE);
            emptyTv.setText("没有更多数据了");

        }
    }


}
