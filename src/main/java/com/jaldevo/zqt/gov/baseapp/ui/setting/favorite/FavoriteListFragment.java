/*
 * Shows the favorites of the type given at creation, ten per page, with pull-to-refresh, load-more
 * and swipe-to-delete. Refresh and next-page requests go to FavoriteListPresenter, which calls
 * back loadSuccess or loadError and then completeLoading. isPullRefresh blocks a new request until
 * completeLoading clears it. pageNo is reset on refresh, raised on next page, and then replaced by
 * the page number the server returns. Deletes go to the presenter by id and come back through
 * removeSuccess, and register and unRegister attach and detach this fragment as the presenter's
 * view.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.favorite;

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
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerViewUtil;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.data.FavoriteData;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.data.FavoriteListData;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends BaseFragment
        implements OnRecyclerViewItemClickListener, FavoriteListContract.View {

    /**
     * loadSuccess treats page 1 as a fresh list and later pages as appends.
     */
    private final static int PAGE_STARTING = 1;
    private int pageNo;
    private int pageSize = 10;
    private int totalRecords;
    private String type;
    private String title;
    /**
     * This flag is set while any list request is running, whether it is a refresh or a next page,
     * and completeLoading resets it.
     */
    private boolean isPullRefresh = false;
    private FavoriteListAdapter favoriteListAdapter;
    private RefreshRecyclerView refreshRecyclerView;

    /**
     * register attaches this fragment as the presenter's view and unRegister detaches it.
     */
    FavoriteListPresenter favoriteListPresenter = new FavoriteListPresenter();
    private boolean isforward = false;

    public FavoriteListFragment() {
    }

    /**
     * Stores only "type", which onCreate and onCreateView read back. No "name" is stored, so title
     * stays null unless the caller adds that argument.
     */
    public static FavoriteListFragment newInstance(String type) {
        FavoriteListFragment fragment = new FavoriteListFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            type = args.getString("type");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        View view = View.inflate(getContext(), R.layout.setting_favorite_list_act, null);

        refreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.activity_favorite_list);
        // removeSuccess searches this same instance to find rows by id.
        meetingDatas = new ArrayList<FavoriteData>();
        favoriteListAdapter = new FavoriteListAdapter(getContext(), meetingDatas);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshRecyclerView.setAdapter(favoriteListAdapter);

        refreshRecyclerView.setRefreshEnable(true);
        favoriteListAdapter.setListener(this);
        favoriteListAdapter.notifyDataSetChanged();
        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(refreshRecyclerView, getResources());


        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            // title is passed as the page name when a detail link is opened.
            title = bundle.getString("name");
        }


        setListener();

        return view;
    }

    private void setListener() {

        refreshRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });
        refreshRecyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });
        // Posting queues the first refresh until the view is attached, and the spinner shows while
        // page 1 loads.
        refreshRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshRecyclerView.setRefreshing(true);
                onDoRefresh();
            }
        });

        favoriteListAdapter.setOnDelListener(new FavoriteListAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos, FavoriteData todoItemBean) {
                // removeSuccess finds the row by this id, so each answer removes its own row.
                favoriteListPresenter.remove(todoItemBean.getId());
            }

            @Override
            public void onTop(int pos) {

            }

        });

        favoriteListAdapter.setOnItemDetailClickListener(new FavoriteListAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int position,FavoriteData favoriteData) {
               // Only null is checked here, so an empty URL is still passed on to openPrivateH5.
               if(favoriteData.getDetailUrl()!=null){
                   // The page is opened through an anonymous ContainerApp that supplies only the
                   // URL, with title as its name and a null id.
                   ContainerApp containerApp = new ContainerApp() {
                       @Override
                       public String getId() {
                           return null;
                       }

                       @Override
                       public String getUrl() {
                           return favoriteData.getDetailUrl();
                       }

                       @Override
                       public String getName() {
                           return title;
                       }
                   };
                   ContainerUtil.openPrivateH5(getContext(),containerApp);
               }else{
                   ToastUtil.showCenterToast("链接地址为空");

               }
            }
        });


    }

    protected void onDoRefresh() {

        // If a request is already running, the refresh is dropped. Otherwise page 1 is requested,
        // for example with type, "1" and "10".
        if(!isPullRefresh){
            pageNo = PAGE_STARTING;
            isPullRefresh = true;
            favoriteListPresenter.loadList(type, String.valueOf(pageNo), String.valueOf(pageSize));
        }

    }

    protected void onDoNextPage() {

        if(!isPullRefresh){
            // pageNo is raised before the request, and loadSuccess then overwrites it with the
            // server's current page. If the request fails, the raised value stays until the next
            // refresh resets it to 1.
            pageNo++;
            isPullRefresh = true;
            favoriteListPresenter.loadList(type, String.valueOf(pageNo), String.valueOf(pageSize));
        }

    }


    public void register() {
        super.register();
        favoriteListPresenter.attachView(this);
    }

    public void unRegister() {
        super.unRegister();
        favoriteListPresenter.detachView();
    }

    @Override
    public void onItemClick(View view, Object data) {

    }

    @Override
    public void loadError() {
        // Clears the list, shows the load-failure placeholder (type 1) and turns off load-more so
        // no next page is requested.
        favoriteListAdapter.setEmpty(1);
        refreshRecyclerView.setLoadMoreEnable(false);

    }

    @Override
    public void loadSuccess(FavoriteListData data) {
        // A record count of zero or less shows the no-data placeholder whatever the page.
        if(data.getRecordCount()<=0){
            favoriteListAdapter.setEmpty(0);
            refreshRecyclerView.setLoadMoreEnable(false);
            return;
        }
        pageNo = data.getCurPage();
        if(data.getItemList() !=null) {
            // An empty page 1 shows the placeholder, a non-empty page 1 replaces the list, and
            // later pages append. A null item list changes nothing but still updates load-more.
            if (pageNo == PAGE_STARTING) {
                if(data.getItemList().size() == 0){
                    favoriteListAdapter.setEmpty(0);
                    refreshRecyclerView.setLoadMoreEnable(false);
                    return;
                }
                favoriteListAdapter.resetList(data.getItemList());
            } else {
                favoriteListAdapter.addList(data.getItemList());
            }
        }
        // Example: curPage 2 with pageCount 3 keeps load-more on, while curPage 3 turns it off.
        if(pageNo < data.getPageCount()){
            refreshRecyclerView.setLoadMoreEnable(true);
        }else{
            refreshRecyclerView.setLoadMoreEnable(false);
        }
        // This is needed because resetList and addList do not notify the adapter.
        favoriteListAdapter.notifyDataSetChanged();
    }

    @Override
    public void completeLoading() {
        refreshRecyclerView.refreshComplete();
        // Releasing the guard lets the next refresh or next page start. It runs after loadSuccess,
        // loadError and onAutoLogin alike.
        isPullRefresh=false;

    }

    /**
     * The adapter's list, which the adapter changes in place.
     */
    private List<FavoriteData> meetingDatas;

    @Override
    public void removeSuccess(String id) {
        // A linear scan by id, using TextUtils.equals, which accepts nulls. Only the first match
        // is removed, and an id that is not in the list changes nothing.
        for (int i = 0; i < meetingDatas.size(); i++) {
            if (TextUtils.equals(id, meetingDatas.get(i).getId())) {
                favoriteListAdapter.removeData(i);
                return;
            }
        }

    }

    @Override
    public void onAutoLogin() {
        // Clears the stored user, then starts the login screen. NEW_TASK with CLEAR_TASK removes
        // the activities already in that task, and finish ends the host activity as well.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(getContext(), UserLoginActivity.class);
        startActivity(intent);
        getActivity().finish();

    }
}
