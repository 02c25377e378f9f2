/*
 * Shows a paged list of tasks fetched through DoneListPresenter and opens a tapped task's URL in a
 * web container. onCreateView builds the adapter and list, then setListener hooks page-by-page
 * loading and posts the first request for page 1. The presenter answers through loadSuccess,
 * loadError and completeLoading. The shared pageNo field decides whether results replace or extend
 * the list. register and unRegister attach and detach the presenter, and onResume reloads page 1
 * on each visible resume after the first.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.view.recyclerview.LoadMoreRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.adapter.TaskListAdapter;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.TaskData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.TaskListData;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class DoneListFragment extends BaseFragment implements OnRecyclerViewItemClickListener,DoneListContract.View {
    private final static int PAGE_STARTING = 1;
    /**
     * Holds the page most recently requested. loadSuccess reads it when the reply arrives, so it
     * must be set before each loadList call.
     */
    private int pageNo;
    private int pageSize = 10;
    List<TaskData> datas;
    private TaskListAdapter adapter;
    private LoadMoreRecyclerView recyclerView;

    private  boolean isfirst =true;
    private  boolean isforward =false;

    DoneListPresenter recListPresenter = new DoneListPresenter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = View.inflate(getContext(), R.layout.homepage_rec_list_frg, null);
        recyclerView = view.findViewById(R.id.fragment_homepage_rec_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts on this empty list; loaded pages reach it through resetList and
        // addList.
        datas = new ArrayList<>();
        adapter = new TaskListAdapter(getContext(), datas);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        adapter.notifyDataSetChanged();
        setListener();

        return view;
    }


    private void setListener(){
        // Each next-page event advances pageNo before requesting, so loadSuccess sees a value
        // above PAGE_STARTING and appends. Example: after page 1, the first event requests page 2.
        recyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                pageNo++;
                recListPresenter.loadList(String.valueOf(pageNo), String.valueOf(pageSize));
            }
        });
        // The first page-1 request is queued through the view's post instead of running here, so
        // it runs on the main thread after onCreateView has returned.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                pageNo = PAGE_STARTING;
                recListPresenter.loadList(String.valueOf(pageNo),String.valueOf(pageSize));
            }
        });
    }


    @Override
    public void unRegister() {
        super.unRegister();
        recListPresenter.detachView();
    }

    @Override
    public void register() {
        super.register();
        recListPresenter.attachView(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(View view, Object model) {
        TaskData taskData = (TaskData) model;
        String url = taskData.getUrl();
        if(!TextUtils.isEmpty(url)){
            ContainerApp app = new ContainerApp() {
                @Override
                public String getUrl() {
                    return url;
                }


                @Override
                public String getName() {
                    return taskData.getName();
                }

                @Override
                public String getId() {
                    return null;
                }
            };
            ContainerUtil.openPrivateH5(getContext(),app);
        }
    }

    @Override
    public void loadError() {
        adapter.setEmpty(1);
        recyclerView.setLoadMoreEnable(false);
    }

    @Override
    public void loadSuccess(TaskListData data) {
        if  (data!=null) {
            if (data.getTotalCount() > 0) {
                if (pageNo == PAGE_STARTING) {
                    adapter.resetList(data.getDatas());
                } else {
                    adapter.addList(data.getDatas());
                }

                if (pageNo < data.getTotalPage()) {
                    recyclerView.setLoadMoreEnable(true);
                } else {
                    recyclerView.setLoadMoreEnable(false);
                }

                adapter.notifyDataSetChanged();
            } else {

                adapter.setEmpty(0);
                recyclerView.setLoadMoreEnable(false);

            }
        } else {
            adapter.setEmpty(0);
            recyclerView.setLoadMoreEnable(false);

        }

    }

    @Override
    public void completeLoading() {
        recyclerView.refreshComplete();
    }

    @Override
    public void onAutoLogin() {
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(getActivity(), UserLoginActivity.class);
        startActivity(intent);
        getActivity().finish();


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser&&isResumed()){
            onResume();
        }else if(!isVisibleToUser){
            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint()){
            isforward = true;
            if( isfirst ==true) {
                isfirst = false;
            } else {
                pageNo = PAGE_STARTING;
                recListPresenter.loadList(String.valueOf(pageNo), String.valueOf(pageSize));
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isforward = false;
    }
}
