/*
 * Shows one category of followed items as a paged, pull-to-refresh list, and lets the user delete
 * a row or open its detail page. Refresh and next-page requests go through
 * FocusListPresenter.loadList. The presenter answers with loadSuccess or loadError, then calls
 * completeLoading, which clears isPullRefresh, so only one page request runs at a time. A
 * swipe-delete calls the presenter's remove, and removeSuccess then drops the matching row from
 * dataSource. The presenter is attached in register and detached in unRegister.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.focus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerViewUtil;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.data.FocusData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.data.FocusListData;

import java.util.ArrayList;

public class FocusListFragment extends BaseFragment implements OnRecyclerViewItemClickListener, FocusListContract.View {


    /**
     * The first page number sent to the server. loadSuccess also compares the server's current
     * page with it to decide between replacing and appending rows.
     */
    private static final int PAGE_STARTING = 1;

    private int totalRecords;
    /**
     * The number of rows asked for per page, sent as a string with each loadList call.
     */
    private int pageSize = 10;
    /**
     * The page last requested. After loadSuccess it holds the page the server reports as current,
     * and onDoNextPage counts up from there.
     */
    private int pageNo;
    /**
     * True while a page request is in flight. Only onDoRefresh and onDoNextPage set it, and only
     * completeLoading clears it, so a refresh and a next-page load never overlap.
     */
    private boolean isPullRefresh = false;
    private FocusListAdapter focusListAdapter;
    private RefreshRecyclerView refreshRecyclerView;
    /**
     * The adapter's list, which the adapter changes in place.
     */
    private ArrayList<FocusData> dataSource;
    /**
     * The category key sent to the server, read from the "type" argument.
     */
    private String type;
    /**
     * The tab name from the "name" argument, used as the title of the detail page opened from a
     * row.
     */
    private String title;
    private boolean isforward = false;

    FocusListPresenter focusListPresenter = new FocusListPresenter();

    /**
     * Builds a fragment carrying only the "type" argument. FocusTabActivity instead creates
     * fragments directly and sets both "type" and "name".
     */
    public static FocusListFragment newInstance(String type) {
        FocusListFragment fragment = new FocusListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View focusRootView = View.inflate(getContext(), R.layout.setting_favorite_list_act, null);

        refreshRecyclerView = focusRootView.findViewById(R.id.activity_favorite_list);
        // This must stay the same list object handed to the adapter, because removeSuccess looks
        // up row indices in it.
        dataSource = new ArrayList<>();
        focusListAdapter = new FocusListAdapter(getContext(), dataSource);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshRecyclerView.setAdapter(focusListAdapter);
        refreshRecyclerView.setRefreshEnable(true);
        focusListAdapter.setListener(this);
        focusListAdapter.notifyDataSetChanged();

        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(refreshRecyclerView, getResources());

        // Reads type again together with name, so both are set before setListener posts the first
        // refresh.
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
            title = args.getString("name");
        }

        setListener();
        return focusRootView;
    }


    private void setListener() {
        // Pulling down reloads from page 1.
        refreshRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });

        // Reaching the end of the list loads the next page. loadSuccess and loadError switch
        // load-more on or off.
        refreshRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });

        // Posted to the view's message queue, so the spinner and the first page load start after
        // onCreateView has returned the view.
        refreshRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshRecyclerView.setRefreshing(true);
                onDoRefresh();
            }
        });

        // Delete asks the server to remove the follow by its id. onTop does nothing.
        focusListAdapter.setOnDelListener(new FocusListAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos, FocusData focusData) {
                // removeSuccess finds the row by this id, so each answer removes its own row.
                focusListPresenter.remove(focusData.getId());

            }


            @Override
            public void onTop(int pos) {


            }
        });

        focusListAdapter.setOnItemDetailClickListener(new FocusListAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int pos, FocusData data) {
                // Only rows with a non-empty baseId open a detail page; clicks on other rows are
                // ignored.
                if (data != null && data.getBaseId()!=null && !TextUtils.isEmpty(data.getBaseId())) {
                    ContainerApp containerApp = new ContainerApp() {


                        @Override
                        public String getUrl() {

                            // For example, baseId "42" gives BASE_URL_OTHER +
                            // "h5/#/detailV2?id=42".
                            return CommonConstants.BASE_URL_OTHER + "h5/#/detailV2?id=" + data.getBaseId();
                        }

                        @Override
                        public String getName() {
                            return title;
                        }

                        @Override
                        public String getId() {
                            return null;
                        }
                    };
                    ContainerUtil.openPrivateH5(getContext(), containerApp);
                }
            }
        });

    }


    /**
     * Starts over at page 1 unless a request is already running. An ignored call is not queued for
     * later.
     */
    protected void onDoRefresh() {
        if (!isPullRefresh) {
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            focusListPresenter.loadList(type, String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    /**
     * Advances pageNo before the request. loadSuccess then overwrites it with the server's
     * curPage.
     */
    protected void onDoNextPage() {
        if (!isPullRefresh) {
            pageNo++;
            isPullRefresh = true;
            focusListPresenter.loadList(type, String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }


    @Override
    public void register() {
        super.register();
        focusListPresenter.attachView(this);

    }

    @Override
    public void unRegister() {
        super.unRegister();
        focusListPresenter.detachView();
    }

    /**
     * Row taps are handled by the detail listener in setListener, so this does nothing.
     */
    @Override
    public void onItemClick(View view, Object data) {

    }

    /**
     * Shows the adapter's empty state with code 1, where a plain no-data result uses 0, and stops
     * paging.
     */
    @Override
    public void loadError() {
        focusListAdapter.setEmpty(1);
        refreshRecyclerView.setLoadMoreEnable(false);
    }

    @Override
    public void loadSuccess(FocusListData tabListData) {

        // A recordCount of zero or less goes straight to the no-data state.
        if (tabListData.getRecordCount() > 0) {
            // The server's page number wins over the one requested.
            this.pageNo = tabListData.getCurPage();
            if (tabListData.getItemList() != null) {
                if (pageNo == PAGE_STARTING) {
                    if (tabListData.getItemList().size() == 0) {


                        // The first page came back with no items even though recordCount is
                        // positive. This shows the no-data state and returns before the load-more
                        // and notify steps.
                        focusListAdapter.setEmpty(0);
                        refreshRecyclerView.setLoadMoreEnable(false);
                        return;
                    }
                    // Page 1 replaces all rows; later pages are appended.
                    focusListAdapter.resetList(tabListData.getItemList());
                } else {
                    focusListAdapter.addList(tabListData.getItemList());
                }
            }
            // Load-more stays on while pages remain. For example, curPage 2 of pageCount 3 keeps
            // it on, and curPage 3 of 3 turns it off.
            if (pageNo < tabListData.getPageCount()) {
                refreshRecyclerView.setLoadMoreEnable(true);
            } else {
                refreshRecyclerView.setLoadMoreEnable(false);
            }
            focusListAdapter.notifyDataSetChanged();
        } else {

            focusListAdapter.setEmpty(0);
            refreshRecyclerView.setLoadMoreEnable(false);
        }
    }


    @Override
    public void completeLoading() {
        // The presenter calls this after every loadList answer. Clearing the flag lets the next
        // refresh or next-page request go through.
        refreshRecyclerView.refreshComplete();
        isPullRefresh = false;


    }

    @Override
    public void removeSuccess(String id) {

        // A linear search by id. Only the first match is removed, and nothing happens if the row
        // is already gone, for instance after a refresh replaced the list.
        for (int i = 0; i < dataSource.size(); i++) {
            if (TextUtils.equals(id, dataSource.get(i).getId())) {
                focusListAdapter.removeData(i);
                return;
            }
        }
    }

    @Override
    public void onAutoLogin() {
        // Drops the stored user, opens the login screen in a new task that clears the back stack,
        // and finishes the host activity.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(getContext(), UserLoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
