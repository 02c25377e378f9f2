/*
 * Shows a paged list of push messages for one appid and message type, fetched through
 * PushDetailPresenter and drawn by PushDetailAdapter inside a RefreshRecyclerView. Pull-to-refresh
 * and next-page loads share the isPullRefresh guard, which completeLoading clears. The toolbar's
 * right text toggles an edit mode that shows a bottom bar; selections are tracked both in
 * selectList and in each item's isSelected flag, and the delete and mark-read buttons act on them.
 * Presenter callbacks such as loadSuccess, removeSuccess and setReadSuccess update mDataList and
 * the adapter. Outside edit mode, tapping an item marks it read if needed and opens its message
 * page in an H5 container. The presenter is attached in register and detached in unRegister.
 */
package com.jaldevo.chat.gov.push.datail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.chat.gov.R;
import com.jaldevo.chat.gov.push.data.PushDetailData;
import com.jaldevo.chat.gov.push.data.PushDetailListData;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushDetailActivity extends BaseActivity implements PushDetailContract.View, OnRecyclerViewItemClickListener {
    /**
     * First page number; loadSuccess compares the page number the server reports against it to
     * decide whether to replace the list or append to it.
     */
    private static final int PAGE_STARTING = 1;
    /**
     * toolbar
     */
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView toolbarRightTextView;
    /**
     * 下拉刷新/上拉加载
     */
    private RefreshRecyclerView refreshRecyclerView;
    // 第几页 ，从1开始
    private int pageNo;
    // 每一页展示多少条数据
    private int pageSize = 10;
    // 数据总记录数
    private int totalRecords;
    /**
     * Set to true when a list request is sent and cleared only in completeLoading. While it is
     * true, both onDoRefresh and onDoNextPage return at once, so these two methods never have more
     * than one list request in flight.
     */
    private boolean isPullRefresh = false;
    /**
     * 网络请求
     */
    PushDetailPresenter pushDetailPresenter = new PushDetailPresenter();
    /**
     * appId, msgType and title are read from the launching intent only once, in onCreate.
     */
    private String appId;
    private String msgType;
    private String title;
    /**
     * 适配器
     */
    private PushDetailAdapter adapter;
    /**
     * Lets onResume skip the first resume, because setListener already posts the initial refresh.
     */
    private boolean isfirst = true;

    private RelativeLayout mEditLayout;
    private TextView mEditSelecTxt;
    private TextView mSelectNumTxt;
    private TextView mDeleteTxt;
    private TextView mAllReadTxt;
    /**
     * Decides whether an item tap toggles its selection (true) or opens the message (false).
     */
    private boolean isEdit = false;

    /**
     * The activity's copy of the loaded items. A page-1 load replaces it with the server's item
     * list object; later pages are appended. Select-all, delete and read all work on it.
     */
    private List<PushDetailData> mDataList = new ArrayList<>();
    /**
     * Items selected in edit mode. Every change here is paired with a change to the item's
     * isSelected flag so the two stay in step. It is cleared after each load and after each batch
     * or all-items operation.
     */
    private List<PushDetailData> selectList = new ArrayList<PushDetailData>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read as an int extra that defaults to 0 when absent, then turned into a string because
        // loadList takes strings; for example, an extra of 3 becomes "3".
        msgType = String.valueOf(getIntent().getIntExtra("msgType", 0));
        appId = getIntent().getStringExtra("appid");
        title = getIntent().getStringExtra("title");

        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbarRightTextView = findViewById(R.id.common_toolbar_finish);
        mEditLayout = findViewById(R.id.push_list_edit_layout);
        mEditSelecTxt = findViewById(R.id.edit_txt_flag);
        mSelectNumTxt = findViewById(R.id.edit_txt_number);
        mDeleteTxt = findViewById(R.id.edit_txt_delete);
        mAllReadTxt = findViewById(R.id.edit_txt_read);
        setSupportActionBar(toolbar);
        // The custom toolbarTitleTextView shows the title, so the action bar's own title is
        // hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitleTextView.setText(title);
        toolbarRightTextView.setText("编辑");

        refreshRecyclerView = findViewById(R.id.push_list_frag);
        List<PushDetailData> list = new ArrayList<>();
        // The adapter starts with an empty list; rows only arrive through loadSuccess.
        adapter = new PushDetailAdapter(this, list);
        refreshRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshRecyclerView.setAdapter(adapter);

        refreshRecyclerView.setRefreshEnable(true);
        adapter.setListener(this);
        adapter.notifyDataSetChanged();
        RefreshRecyclerViewUtil.initRefreshViewColorSchemeColors(refreshRecyclerView, getResources());
        // Wires all click, refresh and paging listeners and posts the first page load.
        setListener();
    }

    private void setListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbarRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle clears both selectList and every item flag, so entering or leaving
                // edit mode always starts with nothing selected.
                isEdit = !isEdit;
                selectList.clear();
                setAllDataSelect(false);
                mEditSelecTxt.setText("全选");
                if (isEdit) {
                    mEditLayout.setVisibility(View.VISIBLE);
                    toolbarRightTextView.setText("完成");
                    adapter.updetaEditStatus(true);
                } else {
                    mEditLayout.setVisibility(View.GONE);
                    toolbarRightTextView.setText("编辑");
                    adapter.updetaEditStatus(false);
                }
            }
        });
        mEditSelecTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts as a toggle. Any selection, even a single item, makes the next press clear
                // everything. With no selection it selects all loaded items. The label shows which
                // action comes next.
                if (selectList.size() > 0) {
                    //取消
                    setAllDataSelect(false);
                    selectList.clear();
                    mEditSelecTxt.setText("全选");
                } else {
                    //全选
                    setAllDataSelect(true);
                    // Only items already loaded are selected. With 10 of 25 records loaded,
                    // selectList has 10 entries, 10 < totalRecords 25, so delete and read take the
                    // batch path rather than the all-items path.
                    selectList.addAll(mDataList);
                    mEditSelecTxt.setText("取消");
                }
                adapter.notifyDataSetChanged();
            }
        });
        mDeleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectList.size() > 0) {
                    PushDetailData detailData = selectList.get(0);
                    // Chooses the batch or the clear-all call by comparing the selection with the
                    // server total, not with the items loaded so far. The appid comes from the
                    // first selected item, so all selected items are expected to share one appid.
                    if (selectList.size() < totalRecords) {
                        //不是全部删除，则使用批量删除接口
                        pushDetailPresenter.batchDelete(detailData.getAppid(), selectList);
                    } else {
                        //全部删除，则使用清空全部的接口
                        pushDetailPresenter.allDelete(detailData.getAppid(), detailData);
                    }
                } else {
                    // Nothing is sent when the selection is empty; the user only sees a toast.
                    ToastUtil.showCenterToast("请先选择需要清除的数据");
                }
            }
        });
        mAllReadTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList.size() > 0) {
                    PushDetailData detailData = selectList.get(0);
                    // Same rule as delete: selecting every record on the server switches to the
                    // mark-all-read call.
                    if (selectList.size() < totalRecords) {
                        //批量标记已读
                        pushDetailPresenter.batchRead(detailData.getAppid(), selectList);
                    } else {
                        //全部标记已读
                        pushDetailPresenter.allRead(detailData.getAppid(), detailData);
                    }
                } else {
                    ToastUtil.showCenterToast("请先选择需要标记的数据");
                }
            }
        });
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
        // Posted to the view's message queue, so the spinner and the first-page request start
        // after onCreate has returned.
        refreshRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshRecyclerView.setRefreshing(true);
                onDoRefresh();
            }
        });
        adapter.setOnDelListener(new PushDetailAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos, PushDetailData detailData) {
                // The position and item are kept in fields because remove() receives only the id;
                // removeSuccess reads them later to update the adapter and mDataList.
                removePos = pos;
                // Taken from mDataList at pos, not from the detailData argument, so removeSuccess
                // removes this object from mDataList.
                removeData = mDataList.get(pos);
                pushDetailPresenter.remove(detailData.getId());
            }

            @Override
            public void onTop(int pos) {

            }
        });
        adapter.setOnItemDetailClickListener(new PushDetailAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int pos, PushDetailData detailData) {
                if (isEdit) {
                    // The item is added or removed according to its flag before the flag is
                    // flipped, which keeps selectList and isSelected in agreement.
                    if (!detailData.isSelected) {
                        selectList.add(detailData);
                    } else {
                        selectList.remove(detailData);
                    }
                    detailData.isSelected = !detailData.isSelected;
                    adapter.refreshData(pos, detailData);
                    // The label follows the same rule as the select-all toggle: "取消" whenever at
                    // least one item is selected.
                    if (selectList.size() > 0) {
                        mEditSelecTxt.setText("取消");
                    } else {
                        mEditSelecTxt.setText("全选");
                    }
                } else {
                    if (detailData.getUserread() == 1) {
                        //如果是已读，直接跳转
                        if (CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null && CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                            // Path is message/{id}/{hasatt}/{needreply}/{baseId}/{userId}. The
                            // check above requires user details with non-null baseId and userId;
                            // otherwise a toast asks the user to log in again.
                            String urlString = CommonConstants.BASE_URL_MESSAGE_APP + "message/"
                                    + detailData.getId() + "/"
                                    + detailData.getHasatt() + "/"
                                    + detailData.getNeedreply() + "/"
                                    + CurrentUser.getCurrentUser().getUserDetails().getBaseId() + "/"
                                    + CurrentUser.getCurrentUser().getUserDetails().getUserId();
                            // Container descriptor for the H5 page: a fixed name, a null id, and
                            // the URL built above.
                            ContainerApp app = new ContainerApp() {
                                @Override
                                public String getUrl() {
                                    return urlString;
                                }

                                @Override
                                public String getId() {
                                    return null;
                                }

                                @Override
                                public String getName() {
                                    return ("详情");
                                }
                            };
                            ContainerUtil.openPrivateH5(PushDetailActivity.this, app);
                        } else {
                            ToastUtil.showCenterToast("系统出现问题，请重新登录");
                        }
                    } else {
                        //如果是未读，先进行标记已读
                        if (!StringUtils.isEmpty(detailData.getId())) {
                            // Passes the row position and item along so setReadSuccess or
                            // setReadError can update that row and then open the page.
                            pushDetailPresenter.setRead(detailData.getId(), pos, detailData);
                        } else {
                            //id为空，直接跳转
                            if (CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null && CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
                                String urlString = CommonConstants.BASE_URL_MESSAGE_APP + "message/"
                                        + detailData.getId() + "/"
                                        + detailData.getHasatt() + "/"
                                        + detailData.getNeedreply() + "/"
                                        + CurrentUser.getCurrentUser().getUserDetails().getBaseId() + "/"
                                        + CurrentUser.getCurrentUser().getUserDetails().getUserId();
                                ContainerApp app = new ContainerApp() {
                                    @Override
                                    public String getUrl() {
                                        return urlString;
                                    }

                                    @Override
                                    public String getId() {
                                        return null;
                                    }

                                    @Override
                                    public String getName() {
                                        return ("详情");
                                    }
                                };
                                ContainerUtil.openPrivateH5(PushDetailActivity.this, app);
                            } else {
                                ToastUtil.showCenterToast("系统出现问题，请重新登录");
                            }
                        }
                    }
                }
            }
        });

    }

    private void setAllDataSelect(boolean isSelect) {
        // Returns early on an empty list so select-all has nothing to do before the first load.
        if (mDataList == null || mDataList.size() <= 0) {
            return;
        }
        for (PushDetailData data : mDataList) {
            data.isSelected = isSelect;
        }
    }

    protected void onDoRefresh() {
        if (isPullRefresh == true) {
            return;
        }
        // A refresh always restarts at page 1, whatever page was reached before.
        pageNo = PAGE_STARTING;
        isPullRefresh = true;
        // 加载第一页数据
        pushDetailPresenter.loadList(msgType, appId, String.valueOf(pageNo), String.valueOf(pageSize));
    }

    protected void onDoNextPage() {
        if (isPullRefresh == true) {
            return;
        }
        // The next page is requested without advancing pageNo. loadSuccess() then replaces pageNo
        // with the page number the server reports.
        isPullRefresh = true;
        // 加载下一页数据
        pushDetailPresenter.loadList(msgType, appId, String.valueOf(pageNo + 1), String.valueOf(pageSize));
    }

    @Override
    public void register() {
        super.register();
        pushDetailPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        pushDetailPresenter.detachView();
    }

    @Override
    public void loadSuccess(PushDetailListData data) {
        // With no records, only the empty view is shown and the edit controls are hidden; a
        // later load with records shows "编辑" again. mDataList keeps its previous contents.
        if (data.getTotalNum() <= 0) {
            setEmptyState();
        } else {
            toolbarRightTextView.setVisibility(View.VISIBLE);
            // pageNo takes the server's value, so the next onDoNextPage asks for the page after
            // the one actually returned.
            pageNo = data.getPageNo();
            totalRecords = data.getTotalNum();
            // Page 1 replaces both mDataList and the adapter list. Any other page is appended to
            // both.
            if (pageNo == PAGE_STARTING) {
                //刷新数据
                mDataList = data.getItemList();
                adapter.resetList(mDataList);
            } else {
                // Flags are reset before appending. Together with selectList.clear below, any load
                // drops the current selection.
                setAllDataSelect(false);
                mDataList.addAll(data.getItemList());
                adapter.addList(data.getItemList());
            }
            mEditSelecTxt.setText("全选");
            selectList.clear();
            // Load-more stays on while pages remain. With totalPage 3, pageNo 2 keeps it on and
            // pageNo 3 turns it off.
            if (pageNo < data.getTotalPage()) {
                refreshRecyclerView.setLoadMoreEnable(true);
            } else {
                refreshRecyclerView.setLoadMoreEnable(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void completeLoading() {
        // Stops the spinner and releases the isPullRefresh guard. Until this runs, no further
        // refresh or next-page request is sent.
        refreshRecyclerView.refreshComplete();
        isPullRefresh = false;
    }

    private int removePos;
    private PushDetailData removeData;

    @Override
    public void removeSuccess() {
        // The adapter row is removed by its stored position, while mDataList and selectList are
        // matched by the stored object.
        adapter.removeData(removePos);
        if (mDataList.contains(removeData)) {
            mDataList.remove(removeData);
        }
        // Removing the last loaded item switches to the empty view and drops any remaining
        // selection.
        if (mDataList.size() == 0) {
            setEmptyState();
            selectList.clear();
        } else {
            if (selectList.contains(removeData)) {
                selectList.remove(removeData);
            }
            if (selectList.size() <= 0) {
                mEditSelecTxt.setText("全选");
            }
        }
    }

    private void setEmptyState() {
        // Clears the adapter's rows and turns off load-more, and hides both the edit toggle and
        // the bottom bar, so edit actions are unavailable until a non-empty load.
        adapter.setEmpty(0);
        refreshRecyclerView.setLoadMoreEnable(false);
        toolbarRightTextView.setVisibility(View.GONE);
        mEditLayout.setVisibility(View.GONE);
    }

    @Override
    public void setReadSuccess(int pos, PushDetailData detailData) {
        int msgCount = BaseApplication.application.getUnReadMsgCount();
        //标记已读成功
        detailData.setUserread(1);
        adapter.refreshData(pos, detailData);
        String id = detailData.getId();
        String titleString = detailData.getTitle();

        if (CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null && CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
            String urlString = CommonConstants.BASE_URL_MESSAGE_APP + "message/"
                    + detailData.getId() + "/"
                    + detailData.getHasatt() + "/"
                    + detailData.getNeedreply() + "/"
                    + CurrentUser.getCurrentUser().getUserDetails().getBaseId() + "/"
                    + CurrentUser.getCurrentUser().getUserDetails().getUserId();
            ContainerApp app = new ContainerApp() {
                @Override
                public String getUrl() {
                    return urlString;
                }

                @Override
                public String getId() {
                    return null;
                }

                @Override
                public String getName() {
                    return ("详情");
                }
            };
            ContainerUtil.openPrivateH5(this, app);
        } else {
            ToastUtil.showCenterToast("系统出现问题，请重新登录");
        }

    }

    @Override
    public void setReadError(PushDetailData detailData) {
        // The message page opens even when marking it read failed. The item's userread is left as
        // it was, so the next tap tries setRead again.
        String id = detailData.getId();
        String titleString = detailData.getTitle();
        if (CurrentUser.getCurrentUser().getUserDetails() != null && CurrentUser.getCurrentUser().getUserDetails().getBaseId() != null && CurrentUser.getCurrentUser().getUserDetails().getUserId() != null) {
            String urlString = CommonConstants.BASE_URL_MESSAGE_APP + "message/"
                    + detailData.getId() + "/"
                    + detailData.getHasatt() + "/"
                    + detailData.getNeedreply() + "/"
                    + CurrentUser.getCurrentUser().getUserDetails().getBaseId() + "/"
                    + CurrentUser.getCurrentUser().getUserDetails().getUserId();
            ContainerApp app = new ContainerApp() {
                @Override
                public String getUrl() {
                    return urlString;
                }

                @Override
                public String getId() {
                    return null;
                }

                @Override
                public String getName() {
                    return ("详情");
                }
            };
            ContainerUtil.openPrivateH5(this, app);
        } else {
            ToastUtil.showCenterToast("系统出现问题，请重新登录");
        }
    }

    @Override
    public int layoutID() {
        return R.layout.push_detail_list_act;
    }

    @Override
    public void onItemClick(View view, Object o) {

    }

    /**
     * 设置新的Intent
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, whose posted refresh already loads page 1. Each later
        // resume, for example after returning from a message page, reloads page 1.
        if (isfirst) {
            isfirst = false;
        } else {
            onDoRefresh();
        }
    }

    /**
     * 接收消息id，从列表中移除对应条目
     *
     * @param msg
     */
    @Override
    public void onEventBus(Message msg) {
        super.onEventBus(msg);
        // Only the first adapter row whose id equals msg.obj's string is removed, then the method
        // returns. mDataList and selectList are not changed here.
        if (msg.what == R.id.id_refresh_msg_list) {
            String id = msg.obj.toString();
            List<PushDetailData> dataList = adapter.getList();
            for (int i = 0; i < dataList.size(); i++) {
                if (TextUtils.equals(dataList.get(i).getId(), id)) {
                    adapter.removeData(i);
                    return;
                }
            }
        }
    }

    @Override
    public void batchDeleteSuccess(List<PushDetailData> list) {
        // Removes the processed items from the loaded list and rebuilds the adapter from what
        // remains; the selection is reset afterwards.
        mDataList.removeAll(list);
        adapter.resetList(mDataList);
        adapter.notifyDataSetChanged();
        mEditSelecTxt.setText("全选");
        selectList.clear();
    }

    @Override
    public void allDeleteSuccess() {
        // Only the view is emptied; mDataList keeps its items until the next load replaces it.
        setEmptyState();
        selectList.clear();
    }

    @Override
    public void batchReadSuccess(List<PushDetailData> list) {
        BaseApplication.application.getUnReadMsgCount();
        // The processed items are taken out first and added back after being marked read and
        // unselected, so they are not duplicated. Collections.sort then places them by
        // PushDetailData's natural ordering.
        mDataList.removeAll(list);
        for (PushDetailData detailData : list) {
            detailData.setUserread(1);
            detailData.isSelected = false;
        }
        mDataList.addAll(list);
        mEditSelecTxt.setText("全选");
        Collections.sort(mDataList);
        adapter.resetList(mDataList);
        adapter.notifyDataSetChanged();
        selectList.clear();
    }

    @Override
    public void allReadSuccess() {
        BaseApplication.application.getUnReadMsgCount();
        // Every loaded item is marked read and unselected locally, matching the server-side
        // mark-all call without reloading.
        for (PushDetailData detailData : mDataList) {
            detailData.setUserread(1);
            detailData.isSelected = false;
        }
        adapter.resetList(mDataList);
        adapter.notifyDataSetChanged();
        mEditSelecTxt.setText("全选");
        selectList.clear();
    }

}
