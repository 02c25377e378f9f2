/*
 * Shows the top level of the organisation directory: it wires two non-scrolling lists inside a
 * scroll view, then starts a pull-to-refresh that asks OrgMainPresenter for the departments under
 * curdepartmentId. The presenter answers through getOrgDeptSuccess or getOrgDeptError, which fill
 * the department adapter or show the empty layout, and then stop the refresh. Tapping a department
 * opens OrgMainActivity or OrgChildActivity, depending on whether it has children. Member rows
 * open a details page or offer a confirmed phone call. The presenter is attached in register and
 * detached in unRegister.
 */
package com.jaldevo.contact.gov.orgstructure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.adapter.DepartmentListAdapter;
import com.jaldevo.contact.gov.adapter.MemberListAdapter;
import com.jaldevo.contact.gov.data.DepartmentsData;
import com.jaldevo.contact.gov.detail.MemberDetailsActivity;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgMainFragment extends BaseFragment implements OrgMainContract.View{

    private Toolbar toolbar;

    private TextView toolbarTitleTextView ;

    private TextView searchEditText;

    private ScrollView scrollView;

    private RecyclerView deparmentRecyclerView;

    private RecyclerView userRecyclerView;

    private DepartmentListAdapter departmentViewAdapter ;

    private MemberListAdapter userViewAdapter;

    //当前询问的组织ID
    private String curdepartmentId = "0";

    //当前的组织名称
    private String curdepartmentName ;

    /**
     * Backing list for the department adapter; department clicks read it by adapter position, so
     * it must hold the same items, in the same order, as the adapter.
     */
    private List<DepartmentsData> departmentDataTObjects = new ArrayList<>();

    /**
     * Read by adapter position when a member row is tapped, so it must match the member adapter's
     * items and order.
     */
    private List<MembersData> membersDatas = new ArrayList<>();

    private LinearLayout empatyLl;

    private TextView emptyTv;

    private SmartRefreshLayout smartRefreshLayout;

    private LinearLayout userLl;

    /**
     * Created with the fragment; register attaches this fragment as its view and unRegister
     * detaches it.
     */
    OrgMainPresenter orgMainPresenter = new OrgMainPresenter();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.org_search_frag, container, false);
        toolbar = view.findViewById(R.id.common_toolbar);
        toolbarTitleTextView = view.findViewById(R.id.common_toolbar_title);
        toolbarTitleTextView.setText("通讯录");
        scrollView = view.findViewById(R.id.dep_and_user_contract_scrollview);
        searchEditText = view.findViewById(R.id.contact_organization_input_edittext);

        deparmentRecyclerView = view.findViewById(R.id.first_dep_and_user_department_listview);

        departmentViewAdapter = new DepartmentListAdapter(getContext());
        deparmentRecyclerView.setAdapter(departmentViewAdapter);
        deparmentRecyclerView.setFocusable(false);
        deparmentRecyclerView.setHasFixedSize(true);
        deparmentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //去掉滑动冲突,变成非滑动，全部显示
        deparmentRecyclerView.setNestedScrollingEnabled(false);


        userRecyclerView = view.findViewById(R.id.first_dep_and_user_user_listview);

        //列表项尺寸固定
        userRecyclerView.setHasFixedSize(true);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //去掉滑动冲突,变成非滑动，全部显示
        userRecyclerView.setNestedScrollingEnabled(false);

        userViewAdapter = new MemberListAdapter(getContext());
        userRecyclerView.setAdapter(userViewAdapter);
        userRecyclerView.setFocusable(false);

        // Both lists give up focus above and the scroll view takes it here, so the page opens with
        // focus on the container rather than on a list row.
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        empatyLl = view.findViewById(R.id.empty_Ll);
        emptyTv = view.findViewById(R.id.empty_tv);
        smartRefreshLayout = view.findViewById(R.id.refreshLayout);
        userLl = view.findViewById(R.id.dep_and_user_layout);
        // Member rows open MemberDetailsActivity with the member's user id, IM id and base id as
        // the "id", "imId" and "baseId" extras.
        userViewAdapter.setOnItemClickListener(new MemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MembersData membersData = membersDatas.get(position);
                Intent intent = new Intent();
                intent.putExtra("id",membersData.getUserId());
                intent.putExtra("imId",membersData.getImId());
                intent.putExtra("baseId",membersData.getBaseId());
                intent.setClass(getContext(), MemberDetailsActivity.class);
                startActivity(intent);
            }
        });

        userViewAdapter.setOnItemMsgClickListener(new MemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, MembersData membersData) {
                // A null or empty IM id means the member cannot chat, which is reported with a
                // centred toast.
                if (membersData.getImId() == null || TextUtils.isEmpty(membersData.getImId())){
                    ToastUtil.showCenterToast("该联系人无法聊天!");
                }
            }
        });
        userViewAdapter.setOnItemCallClickListener(new MemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, MembersData membersData) {
                // The confirm dialog is built only after the call-phone permission is granted; it
                // shows the member's phone number, is marked non-cancelable, and its "呼叫" button
                // starts the call intent for that number.
                PermissionMgr.checkCallPhonePermission(getActivity(), new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        new PanterDialog(getContext())
                                .setMessage(membersData.getPhone())
                                .setNegative("取消")
                                .setPositive("呼叫", new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(@NonNull PanterDialog dialog) {
                                        Intent intent = IntentUtils.getCallIntent(membersData.getPhone());
                                        startActivity(intent);
                                    }
                                })
                                .withAnimation(Animation.SLIDE)
                                .isCancelable(false)
                                .show();
                    }
                });

            }
        });

        // Must run after the search view and the department adapter are set above, since
        // initListener adds listeners to both.
        initListener();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guards against an empty id so that every request sends a parent id, falling back to the
        // default "0".
        if (StringUtils.isEmpty(curdepartmentId)) {
            curdepartmentId = "0";
        }

        //添加下拉刷新类
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                orgMainPresenter.getOrgDept(curdepartmentId);
            }
        });

        // Only pull-down refresh is used; autoRefresh then starts the first load through the same
        // listener, which leaves the layout in the Refreshing state that getOrgDeptSuccess checks.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 停止刷新
     */
    private void finishLoad() {
        // Ends both the refresh and load-more states; both presenter callbacks call this last, so
        // the spinner stops whatever the result.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
    }

    public void initListener() {
        // The search field works as a button that opens SearchOrgActivity instead of taking input
        // here.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchOrgActivity.class);
                startActivity(intent);
            }
        });

        departmentViewAdapter.setOnItemClickListener(new DepartmentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A department with children opens another OrgMainActivity for that department,
                // and a leaf department opens OrgChildActivity; both get the department's name and
                // id as the "name" and "id" extras.
                if (departmentDataTObjects.get(position).isHasChild()) {
                    Intent intent = new Intent();
                    intent.putExtra("name", departmentDataTObjects.get(position).getName());
                    intent.putExtra("id", departmentDataTObjects.get(position).getId());
                    intent.setClass(getContext(), OrgMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", departmentDataTObjects.get(position).getName());
                    intent.putExtra("id", departmentDataTObjects.get(position).getId());
                    intent.setClass(getContext(), OrgChildActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void unRegister() {
        // Detaches the presenter along with the base class teardown; its callbacks check mRootView
        // for null before touching the view.
        super.unRegister();
        orgMainPresenter.detachView();
    }

    @Override
    public void register() {
        super.register();
        orgMainPresenter.attachView(this);
    }

    @Override
    public void getOrgDeptError() {
        // On failure the lists are hidden and the empty layout shows a network-or-server error
        // message; then the refresh is stopped.
        empatyLl.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
        finishLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新联系人
        if (CurrentUser.getCurrentUser().isRefreshContact()) {
            CurrentUser.getCurrentUser().updateRefreshContact(false);
            orgMainPresenter.getOrgDept(curdepartmentId);
        }
    }

    @Override
    public void searchResult(List<MembersData> membersDataList) {

    }

    @Override
    public void getOrgDeptSuccess(List<DepartmentsData> departmentsDataList) {
        // Results are applied only while the layout is Refreshing, that is, during a pull or the
        // autoRefresh started in onViewCreated; in any other state the views are left unchanged
        // and only the refresh is finished.
        if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
            // The empty layout with a no-more-data message is shown first, and it stays when the
            // list is null or empty; a non-empty list switches back to the lists below.
            empatyLl.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            emptyTv.setText("没有更多数据了");
            if (departmentsDataList == null || departmentsDataList.size() <= 0) {
                departmentDataTObjects = new ArrayList<>();
                empatyLl.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            } else {
                // A fresh copy is sorted by the natural ordering of DepartmentsData, its
                // compareTo, before it is handed to the adapter.
                departmentDataTObjects = new ArrayList<>();
                departmentDataTObjects.addAll(departmentsDataList);
                //排序
                Collections.sort(departmentDataTObjects);
                //设置adapter 源
                departmentViewAdapter.setItems(departmentDataTObjects);
                departmentViewAdapter.notifyDataSetChanged();
                empatyLl.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                // The member section is hidden, so only departments are shown at this level.
                userLl.setVisibility(View.GONE);
            }
        }
        finishLoad();
    }
}
