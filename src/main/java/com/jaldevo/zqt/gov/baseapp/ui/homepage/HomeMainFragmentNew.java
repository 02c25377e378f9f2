/*
 * Builds a home screen from two server lists fetched through HomeMainNewPresenter: a grid of up to
 * seven custom apps plus a "更多应用" tile, and a paged list of the user's to-dos. refresh runs on
 * every onStart and on pull-to-refresh; it resets pageNo and requests the app list and the first
 * to-do page. The presenter answers through the view callbacks. A successful app list triggers a
 * request for per-app counts, which are then matched onto appDataList by id. Scrolling to the end
 * raises pageNo and appends the next to-do page. The presenter is attached in register and
 * detached in unRegister, so callbacks only arrive in between.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.basecontainer.SaveLogUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.BadgeNumberManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.nestedscrollview.ScrollGridView;
import com.jaldevo.lib.base.view.recyclerview.LoadMoreRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.app.AppActivity;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.adapter.UserTodoAdapter;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.AppCountClients;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.UserTodoData;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeMainFragmentNew extends BaseFragment implements HomeMainNewContract.View {


    private ScrollGridView appGridView;
    private TextView tvTitle;
    private TextView tvTodonum;

    private CommonLvAdapter myAppAdapter;

    /**
     * Pull-to-refresh only; load-more is disabled on it because paging is handled by rvHome.
     */
    private SmartRefreshLayout Swipe_Refresh_Layout;

    private LoadMoreRecyclerView rvHome;


    /**
     * pageNo is sent to the server as a string. refresh() resets it to PAGE_STARTING (1).
     */
    private int pageNo = 1;
    /**
     * Number of to-dos requested per page.
     */
    private int pageSize = 10;
    /**
     * First page number; loaduserTodoSuccess compares pageNo with it to decide between replacing
     * and appending the list.
     */
    private int PAGE_STARTING = 1;

    private UserTodoAdapter userTodoAdapter;

    private HomeMainNewPresenter homeMainNewPresenter = new HomeMainNewPresenter();

    /**
     * The apps shown in the grid, with the "更多应用" tile appended last; grid positions index
     * straight into this list.
     */
    private List<HomeAppData> appDataList = new ArrayList<>();
    private List<UserTodoData.ItemListBean> todoList = new ArrayList<>();

    @SuppressLint("MissingPermission")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = View.inflate(getContext(), R.layout.homepage_frag_mainnew, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        Swipe_Refresh_Layout = v.findViewById(R.id.srl_refresh);
        Swipe_Refresh_Layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        Swipe_Refresh_Layout.setEnableLoadMore(false);
        Swipe_Refresh_Layout.setEnableAutoLoadMore(false);

        tvTitle = v.findViewById(R.id.tv_title);

        // The title shows the last-login organisation name only when user details are present.
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
            tvTitle.setText(userDetails.getLastLoginOrgName());
        }

        appGridView = v.findViewById(R.id.fragment_homepage_main_scgv);

        tvTodonum = v.findViewById(R.id.tv_todonum);

        //用户待办
        rvHome = v.findViewById(R.id.rv_home);
        rvHome.setLayoutManager(new LinearLayoutManager(getContext()));
        rvHome.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));


        myAppAdapter = new CommonLvAdapter<HomeAppData>(null, R.layout.item_homeapp_gridview) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, HomeAppData item) {
                ImageView iv_item = holder.getView(R.id.iv_item_homeapp);
                TextView tv_item = holder.getView(R.id.tv_item_homeapp);
                ImageView item_homeapp_add = holder.getView(R.id.item_homeapp_add);
                RelativeLayout rlNum = holder.getView(R.id.item_homeapp_rlnum);
                TextView tvNum = holder.getView(R.id.item_homeapp_tvnum);
                // Count badge: hidden below 1, the exact number from 1 to 99, and "99+" from 100
                // up, e.g. 150 shows "99+".
                if (item.getCountClient() < 1) {
                    rlNum.setVisibility(View.GONE);
                } else if (item.getCountClient() < 100) {
                    rlNum.setVisibility(View.VISIBLE);
                    tvNum.setText(String.valueOf(item.getCountClient()));
                } else {
                    rlNum.setVisibility(View.VISIBLE);
                    tvNum.setText("99+");
                }

                // No avatar gives the default icon. An http URL is used as is. Any other value is
                // a relative path prefixed with a download base URL, using the test base when the
                // package name contains "test", e.g. "img/a.png" becomes
                // BASE_DOWNLOAD_URL_YXCOMTEST + "img/a.png".
                if (item.getAvatar() == null || StringUtils.isEmpty(item.getAvatar())) {

                    iv_item.setImageResource(R.mipmap.icon_appcenter);


                } else {
                    if (item.getAvatar().startsWith("http")) {
                        CommonUtils.setImageByUrl(getActivity(),iv_item, item.getAvatar());
                    } else {
                        if (StringUtils.isEmpty(BaseApplication.application.getPackageName())) {
                            CommonUtils.setImageByUrl(getActivity(),iv_item, CommonConstants.BASE_DOWNLOAD_URL_YXCOM + item.getAvatar());
                        } else {
                            if (BaseApplication.application.getPackageName().contains("test")) {
                                CommonUtils.setImageByUrl(getActivity(),iv_item, CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + item.getAvatar());
                            } else {
                                CommonUtils.setImageByUrl(getActivity(),iv_item, CommonConstants.BASE_DOWNLOAD_URL_YXCOM + item.getAvatar());
                            }
                        }
                    }
                }

                tv_item.setText(item.getTitle());
            }
        };
        appGridView.setAdapter(myAppAdapter);

        userTodoAdapter = new UserTodoAdapter(getContext(), todoList);
        userTodoAdapter.setListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object object) {
                final UserTodoData.ItemListBean bean = (UserTodoData.ItemListBean) object;

                // A to-do without a URL cannot be opened here, so the toast sends the user to the
                // desktop client instead.
                if (TextUtils.isEmpty(bean.getUrl())) {
                    ToastUtil.showCenterToast("请到电脑端处理该事项");
                } else {
                    ContainerApp app = new ContainerApp() {
                        @Override
                        public String getUrl() {
                            // Prefixes the app name as a directory, e.g. appname "oa" and url
                            // "detail.html" give "oa/detail.html".
                            if (!TextUtils.isEmpty(bean.getAppname())) {
                                return bean.getAppname() + File.separator + bean.getUrl();
                            } else {
                                return bean.getUrl();
                            }
                        }

                        @Override
                        public String getId() {
                            return String.valueOf(bean.getId());
                        }

                        @Override
                        public String getName() {
                            return bean.getName();
                        }
                    };
                    ContainerUtil.openPublicH5(getContext(), app);
                }
            }
        });


        rvHome.setAdapter(userTodoAdapter);

        setListener();

    }


    /**
     * The one load on every start: the first page of to-dos and the apps.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so coming back to the fragment always reloads both lists from page
        // one.
        refresh();
    }

    public void refresh() {
        //埋点
        SaveLogUtil.save("gov", "visit", "", CurrentUser.getCurrentUser().getUserDetails().getBaseId());
        // Resetting before the request makes the success callback replace the list instead of
        // appending to it.
        pageNo = PAGE_STARTING;

        // The app list and the first to-do page are requested independently; each callback ends
        // the refresh spinner on its own.
        homeMainNewPresenter.getCustomApp();
        homeMainNewPresenter.userTodo(String.valueOf(pageNo), String.valueOf(pageSize),"0");
    }

    private void setListener() {

        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The appended tile is recognised by its title and opens the full app list; any
                // other cell opens its app as an H5 page.
                if (appDataList.get(position).getTitle().equals("更多应用")) {

                    Intent intent = new Intent(getContext(), AppActivity.class);
                    startActivity(intent);
                } else {

                    ContainerApp app = new ContainerApp() {
                        @Override
                        public String getUrl() {
                            // These getters read appDataList when they are called, not when the
                            // click happened.
                            return appDataList.get(position).getAddress();
                        }

                        @Override
                        public String getId() {
                            return appDataList.get(position).getId();
                        }

                        @Override
                        public String getName() {
                            return appDataList.get(position).getTitle();
                        }
                    };
                    ContainerUtil.openPublicH5(getContext(), app);

                }
            }
        });

        rvHome.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                // pageNo is raised before the request, e.g. from 1 to 2, so the success callback
                // sees a page other than PAGE_STARTING and appends.
                pageNo++;
                homeMainNewPresenter.userTodo(String.valueOf(pageNo), String.valueOf(pageSize),"0");
            }
        });

    }


    @Override
    public void register() {
        super.register();
        // Presenter callbacks reach this fragment only after attachView.
        homeMainNewPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        homeMainNewPresenter.detachView();
    }

    @Override
    public void onAutoLogin() {

        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(getActivity(), UserLoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void loadCustomAppSuccess(List<HomeAppData> result) {
        Swipe_Refresh_Layout.finishRefresh();
        // Counts are requested only after the app list arrives, so they can be matched onto
        // appDataList.
        homeMainNewPresenter.getCountClients();
        this.appDataList.clear();
        if (result != null && result.size() > 0) {
            // Keeps the first seven apps, so with the tile the grid has at most eight cells; for
            // example 12 results give 7 apps plus the tile.
            if (result.size() > 7) {
                for (int i = 0; i < 7; i++) {
                    appDataList.add(result.get(i));
                }
            } else {
                // With seven or fewer results the result list itself becomes appDataList, and the
                // tile is appended to it.
                this.appDataList = result;
            }
        }
        // A null or empty result leaves only the "更多应用" tile.
        myAppAdapter.setDatas(addMoreOneData(appDataList), true);
        myAppAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the tile to the given list and returns that same list. Its empty avatar makes
     * convert show the default icon.
     */
    private List<HomeAppData> addMoreOneData(List<HomeAppData> data) {
        HomeAppData bean = new HomeAppData();
        bean.setTitle("更多应用");
        bean.setAvatar("");
        data.add(bean);
        return data;
    }

    @Override
    public void loadCustomAppFail() {
        // On failure the grid still shows the tile, so the full app list stays reachable.
        appDataList.clear();
        myAppAdapter.setDatas(addMoreOneData(appDataList), true);
        myAppAdapter.notifyDataSetChanged();
        Swipe_Refresh_Layout.finishRefresh();
    }

    @Override
    public void getCountClientsSuccess(List<AppCountClients> response) {


        // Each app is reset to 0 first and then takes the count of the entry whose clientId
        // matches its id, ignoring case; if several entries match, the last one wins.
        for (HomeAppData item : appDataList) {
            item.setCountClient(0);
            for (AppCountClients bean : response) {
                if (bean.getClientId().equalsIgnoreCase(item.getId())) {
                    item.setCountClient(bean.getCount());
                }
            }
        }
        myAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCountClientsFailed() {
    }


    @Override
    public void loaduserTodoSuccess(UserTodoData result) {
        Swipe_Refresh_Layout.finishRefresh();

        List<UserTodoData.ItemListBean> list = result.getItemList();
        // No list means no to-dos: the count and the launcher badge go to 0, the adapter shows
        // empty state 0 and paging stops.
        if (list == null) {
            tvTodonum.setText("0");
            BadgeNumberManager.from(getContext()).setBadgeNumber(0);
            userTodoAdapter.setEmpty(0);
            rvHome.setLoadMoreEnable(false);
        } else {
            // An empty page is treated like a null list and returns before notifyDataSetChanged.
            if (list.size() <= 0) {
                BadgeNumberManager.from(getContext()).setBadgeNumber(0);
                tvTodonum.setText("0");
                userTodoAdapter.setEmpty(0);
                rvHome.setLoadMoreEnable(false);
                return;
            }


            // Page one replaces the list; any later page is appended.
            if (pageNo == PAGE_STARTING) {
                userTodoAdapter.resetList(list);
            } else {
                userTodoAdapter.addList(list);
            }

            // More pages remain while pageNo is below totalPage, e.g. page 2 of 3 keeps load-more
            // enabled.
            if (pageNo < result.getTotalPage()) {
                rvHome.setLoadMoreEnable(true);
            } else {
                rvHome.setLoadMoreEnable(false);
            }
            //  创建渠道
            if ("xiaomi".equalsIgnoreCase(BaseConstants.PHONE_TYPE)) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "CHANNEL_ID")
                        .setContentTitle("我的代办")
                        .setContentText("您有未办理的是事件")
                        .setSmallIcon(BaseConstants.IC_LAUNCHER)
                        .setAutoCancel(true);
                BadgeNumberManager.from(getContext()).setBadgeNumber(builder, true, "CHANNEL_ID", result.getTotalNum());
            }

            BadgeNumberManager.from(getContext()).setBadgeNumber(result.getTotalNum());

            // The header count uses the server's total, not this page's size, and shows "99+" from
            // 100 up.
            if (result.getTotalNum() < 1) {
                tvTodonum.setText("0");
            } else if (result.getTotalNum() < 100) {
                tvTodonum.setText(String.valueOf(result.getTotalNum()));
            } else {
                tvTodonum.setText("99+");
            }


            userTodoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loaduserTodoFail() {
        tvTodonum.setText("0");
        BadgeNumberManager.from(getContext()).setBadgeNumber(0);
        Swipe_Refresh_Layout.finishRefresh();

        // Failure uses empty state 1 instead of the 0 used for an empty result.
        userTodoAdapter.setEmpty(1);
        rvHome.setLoadMoreEnable(false);

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Nothing is reloaded here; loading happens in onStart.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
