/*
 * Feeds a ViewPager of home tabs from three lists the caller supplies: fragments for the pages,
 * titles for the page titles and tab labels, and badge counts for the custom tab views that
 * getTabItemView builds. All three are read at the same position, so they must match in order and
 * length.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldevo.lib.base.view.badgeview.TabBadgeView;
import com.jaldevo.zqt.gov.baseapp.R;

import java.util.List;

/**
 * @Description: 首页TabLayout适配器
 */
public class HomeTabAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<Fragment> mFragmentList;
    private List<String> mPageTitleList;
    private List<Integer> mBadgeCountList;

    /**
     * Keeps the caller's lists by reference, not copies.
     */
    public HomeTabAdapter(Context context,FragmentManager fm, List<Fragment>fragments,List<String> titleList,List<Integer> badgeCountList) {
        super(fm);
        this.mContext = context;
        this.mFragmentList = fragments;
        this.mPageTitleList = titleList;
        this.mBadgeCountList = badgeCountList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }


    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitleList.get(position);
    }


    public View getTabItemView(int position){
        // Inflated without a parent, so the returned view has no layout params until the tab
        // layout adds it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_item, null);
        TextView textView = v.findViewById(R.id.textview);
        textView.setText(mPageTitleList.get(position));
        View target = v.findViewById(R.id.target);
        TabBadgeView tabBadgeView = new TabBadgeView(mContext);
        tabBadgeView.setTargetView(target);
        tabBadgeView.setBadgeMargin(0,0,10,0);
        tabBadgeView.setTextSize(10);
        // Each badge count is unboxed to int, so a null entry throws; counts of zero or less pass
        // null as the badge text.
        tabBadgeView.setText(formatBadgeNumber(mBadgeCountList.get(position)));
        return v;
    }


    /**
     * Turns a count into badge text. For example, 0 or -3 gives null, 7 gives "7", 99 gives "99",
     * and 100 or more gives "99+".
     */
    public static String formatBadgeNumber(int number) {
        if (number <=0) {
            return null;
        } else {
            if (number < 100) {
                return Integer.toString(number);
            } else {
                return "99+";
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are rebuilt from the current fragment list.
        return POSITION_NONE;
    }
}
