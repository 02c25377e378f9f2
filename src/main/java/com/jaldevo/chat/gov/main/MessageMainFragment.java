package com.jaldevo.chat.gov.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaldevo.chat.gov.R;
import com.jaldevo.chat.gov.push.PushInfoFragment;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.view.badgeview.TabBadgeView;

import java.util.ArrayList;
import java.util.List;

public class MessageMainFragment extends BaseFragment implements MessageMainContract.View {
    private ViewPager viewPager;
    private LinearLayout emptyLayout;
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    private MessageMainTabAdapter messageMainTabAdapter;
    private List<Integer> mBadgeCountList = new ArrayList<>();
    MessageMainPresenter messageMainPresenter = new MessageMainPresenter();
    private List<TabBadgeView> mBadgeViews;
    private boolean isfirst = true;
    private boolean isforward = false;
    private RadioGroup rg;
    private LocalReceiver mReceiver;
    private int infoNums = 0;
    private int imNums = 0;
    private int totalNums = 0;
    private List<Integer> rbList = new ArrayList<>();
    private int currIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.message_frag_main, container, false);
        emptyLayout = mainView.findViewById(R.id.empty_layout);
        rg = mainView.findViewById(R.id.rg);
        viewPager = mainView.findViewById(R.id.message_main_viewpager);
        messageMainTabAdapter = new MessageMainTabAdapter(getContext(), getFragmentManager(), fragments, titles, mBadgeCountList);
        viewPager.setAdapter(messageMainTabAdapter);
        viewPager.setOffscreenPageLimit(2);
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("fragment_num");
            mReceiver = new LocalReceiver();
            BroadCastManager.getInstance().registerReceiver(getActivity(), mReceiver, filter);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (rbList.size() > 0) {
                    for (int i = 0; i < rbList.size(); i++) {
                        if (checkedId == rbList.get(i)) {
                            currIndex = i;
                            viewPager.setCurrentItem(i);
                            ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_488df9));
                            ((RadioButton) group.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_bottom_line);
                        } else {
                            ((RadioButton) group.getChildAt(i)).setTextColor(getResources().getColor(R.color.color_222222));
                            ((RadioButton) group.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_bottom_line2);
                        }
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currIndex = position;
                for (int i = 0; i < rbList.size(); i++) {
                    if (position == i) {
                        ((RadioButton) rg.getChildAt(i)).setChecked(true);
                    } else {
                        ((RadioButton) rg.getChildAt(i)).setChecked(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageMainPresenter.getTab();
        messageMainPresenter.getTabNum();
    }

    @Override
    public void unRegister() {
        super.unRegister();
        messageMainPresenter.detachView();
    }

    @Override
    public void register() {
        super.register();
        messageMainPresenter.attachView(this);
    }

    @Override
    public void getTabSuccess(TabListData tabListData) {
        if (tabListData.getItemList() == null || tabListData.getItemList().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            rg.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        rg.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        mBadgeCountList = new ArrayList<>();
        if (tabListData.getItemList() != null) {
            for (TabData data : tabListData.getItemList()) {
                titles.add(data.getAppname());
            }
        }

        for (int i = 0; i < titles.size(); i++) {
            PushInfoFragment pushInfoFragment = new PushInfoFragment();
            if (tabListData.getItemList().size() >= i) {
                Bundle bundle = new Bundle();
                bundle.putString("msgtype", String.valueOf(tabListData.getItemList().get(i).getMsgtype()));
                pushInfoFragment.setArguments(bundle);
            }
            fragments.add(pushInfoFragment);
            mBadgeCountList.add(0);
        }
        rg.setVisibility(View.VISIBLE);

        if (titles.size() > 0 && fragments.size() > 0 && titles.size() == fragments.size()) {
            messageMainTabAdapter.setFragments(fragments, titles, mBadgeCountList);
        }
        initBadgeViews();
        setUpTabBadge();
    }

    private void initBadgeViews() {
        mBadgeViews = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            TabBadgeView tabBadgeView = new TabBadgeView(getContext());
            tabBadgeView.setBadgeMargin(0, 6, 10, 0);
            tabBadgeView.setTextSize(10);
            mBadgeViews.add(tabBadgeView);
        }
    }

    private void setUpTabBadge() {
        rbList.clear();
        rg.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = (int) CommonUtils.dp2Px(25);
            lp.rightMargin = (int) CommonUtils.dp2Px(25);
            RadioButton rb = new RadioButton(getContext());
            rb.setBackgroundColor(getResources().getColor(R.color.transparent));
            rb.setButtonDrawable(0);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rg.addView(rb, lp);
            rb.setId(i);
            rb.setText(titles.get(i));
            if (currIndex == i) {
                rb.setChecked(true);
                rb.setTextColor(getResources().getColor(R.color.color_488df9));
                rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_bottom_line);
            } else {
                rb.setChecked(false);
                rb.setTextColor(getResources().getColor(R.color.color_222222));
                rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.tab_bottom_line2);
            }
            rbList.add(i);
        }
    }

    @Override
    public void getError() {
        if (fragments.size() == 0) {
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            mBadgeCountList = new ArrayList<>();
            int[] nums = {0};
            messageMainTabAdapter.setFragments(fragments, titles, mBadgeCountList);
            setUpTabBadge();
            Intent intent2 = new Intent();
            intent2.setAction("tab_num");
            intent2.putExtra("tab_num", nums[0]);
            TabBroadCastManager.getInstance().sendBroadCast(getActivity(), intent2);
        }
    }

    @Override
    public void getTabNumSuccess(TabListData tabListData) {
        infoNums = 0;
        if (tabListData.getItemList() != null) {
            for (TabData data : tabListData.getItemList()) {
                infoNums += data.getUnreadnum();
            }
        }
        totalNums = imNums + infoNums;
        Intent intent = new Intent();
        intent.setAction("tab_num");
        intent.putExtra("tab_num", totalNums);
        TabBroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (isfirst) {
                isfirst = false;
            } else {
                if (fragments.size() == 1) {
                    messageMainPresenter.getTab();
                } else {
                    if (mBadgeCountList.size() > 0) {
                        int[] nums = {0};
                        mBadgeCountList.set(mBadgeCountList.size() - 1, nums[0]);
                        setUpTabBadge();
                    }
                }
                messageMainPresenter.getTabNum();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isforward = false;
    }

    @Override
    public void onDestroy() {
        //注销广播
        BroadCastManager.getInstance().unregisterReceiver(getActivity(), mReceiver);
        super.onDestroy();
    }

    /**
     * 接受发送的广播
     */
    class LocalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBadgeCountList.size() > 0) {
                int[] nums = {0};
                imNums = nums[0];
                mBadgeCountList.set(mBadgeCountList.size() - 1, nums[0]);
                setUpTabBadge();
                totalNums = infoNums + nums[0];
                intent.setAction("tab_num");
                intent.putExtra("tab_num", totalNums);
                TabBroadCastManager.getInstance().sendBroadCast(getActivity(), intent);
            }
        }
    }
}
