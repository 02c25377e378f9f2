/*
 * Backs a view pager with a list of fragments, their titles and a badge count per tab, and builds
 * custom tab views showing a title and badge. The three lists are read by the same position, so
 * getTabItemView needs them to be the same length. setFragments first removes the old fragments
 * from the fragment manager and runs that removal at once. It then swaps in the new lists and
 * notifies. Because getItemPosition returns POSITION_NONE, every notify makes the pager rebuild
 * all pages from the new list.
 */
package com.jaldevo.chat.gov.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.jaldevo.chat.gov.R;
import com.jaldevo.lib.base.view.badgeview.TabBadgeView;

import java.util.List;

public class MessageMainTabAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private List<Integer> mBadgeCountList;
    private FragmentManager fm;

    public MessageMainTabAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> titles, List<Integer> mBadgeCountList) {
        super(fm);
        mContext = context;
        mFragments = fragments;
        mTitles = titles;
        this.mBadgeCountList = mBadgeCountList;
        this.fm=fm;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone on notifyDataSetChanged, so replaced
        // fragments are never reused at their old positions.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * The current title and badge lists must be non-null because they are cleared. Callers must
     * pass new list objects, since passing the current ones would empty them before they are
     * stored.
     */
    public void setFragments(List<Fragment> fragments, List<String> mTitles, List<Integer> mBadgeCountList) {
        if (mFragments != null){
            FragmentTransaction ft = fm.beginTransaction();
            for(int i=0;i<mFragments.size();i++){
                Fragment fragment = mFragments.get(i);
                ft.remove(fragment);
            }
            for (Fragment f:mFragments
                 ) {
                ft.remove(f);
            }
            // commitAllowingStateLoss lets the removal commit even after the host has saved its
            // state. executePendingTransactions then runs it now, before the pager asks for the
            // new pages.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        this.mFragments = fragments;
        // Clearing empties the old list object itself, so any other holder of that list sees it
        // emptied too.
        this.mTitles.clear();
        this.mTitles = mTitles;
        this.mBadgeCountList.clear();
        this.mBadgeCountList = mBadgeCountList;
        notifyDataSetChanged();
    }

    public View getTabItemView(int position) {
        // Inflated with no parent; the badge is attached to the target view inside the item, not
        // to the text.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_item, null);
        TextView tv = (TextView) view.findViewById(R.id.textview);
        tv.setText(mTitles.get(position));
        View target = view.findViewById(R.id.target);
        TabBadgeView tabBadge = new TabBadgeView(mContext);
        tabBadge.setTargetView(target);
        tabBadge.setBadgeMargin(0,0,10,0);
        tabBadge.setTextSize(10f);
        // Counts go through formatBadgeNumber, so a count of 0 gives null badge text.
        tabBadge.setText(formatBadgeNumber(mBadgeCountList.get(position)));
        return view;
    }

    /**
     * Examples: 0 or -3 give null, 42 gives "42", and 100 or more gives "99+".
     */
    public static String formatBadgeNumber(int number) {
        if (number<=0){
            return null;
        }else if (number<100){
            return Integer.toString(number);
        }else {
            return "99+";
        }

    }

}
