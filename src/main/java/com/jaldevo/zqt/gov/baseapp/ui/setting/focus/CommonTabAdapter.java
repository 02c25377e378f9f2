/*
 * Backs a pager with a replaceable set of fragments and titles, where page i shows mFragments[i]
 * titled mTitles[i]. setFragments swaps in a whole new set: it removes the old fragments from the
 * FragmentManager, runs that transaction at once, then stores the new lists and notifies the
 * pager.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.focus;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class CommonTabAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private FragmentManager fm;

    public CommonTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as POSITION_NONE makes the pager destroy and re-create all pages on
        // notifyDataSetChanged, so a swapped set shows the new fragments instead of cached ones.
        return super.POSITION_NONE;
    }

    public void setFragments(List<Fragment> fragments, List<String> titles) {
        if (mFragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment f = mFragments.get(i);
                ft.remove(f);
            }
            for (Fragment f : mFragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removals synchronously, so the old fragments are gone before
            // notifyDataSetChanged makes the pager add the new ones.
            fm.executePendingTransactions();
        }

        this.mFragments = fragments;
        this.mTitles.clear();
        this.mTitles = titles;
        notifyDataSetChanged();
    }
}
