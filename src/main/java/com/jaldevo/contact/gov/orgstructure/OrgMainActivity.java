/*
 * Shows one level of the organisation tree. onCreate reads a department name and id from the
 * intent, defaulting the id to "0", sets up a department list and a member list inside a scroll
 * view, and asks OrgMainPresenter for that department's sub-departments. getOrgDeptSuccess fills
 * the department list in sorted order, while getOrgDeptError or an empty result shows the empty
 * panel. Tapping a department opens another OrgMainActivity when it has children and an
 * OrgChildActivity otherwise, so the user drills down level by level until reaching a members
 * screen. The presenter must be attached through register before getOrgDept runs.
 */
package com.jaldevo.contact.gov.orgstructure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgMainActivity extends BaseActivity implements OrgMainContract.View {
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private ScrollView scrollView;
    private RecyclerView deparmentRecyclerView;
    private RecyclerView userRecyclerView;
    private LinearLayout empatyLl;
    private MemberListAdapter userViewAdapter;
    private DepartmentListAdapter departmentViewAdapter;
    private TextView emptyTv;
    /**
     * Holds the sorted copy shown by the department adapter; department click positions index into
     * it.
     */
    private List<DepartmentsData> departmentDataTObjects = new ArrayList<>();
    /**
     * Member-row clicks look up their row by position in this list.
     */
    private List<MembersData> membersDatas = new ArrayList<>();
    private String curdepartmentName;
    private String curdepartmentId;
    private TextView searchEditText;
    OrgMainPresenter orgMainPresenter = new OrgMainPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name and id come from the department tapped on the previous level, and both may be
        // absent on the top level.
        curdepartmentName = getIntent().getStringExtra("name");
        curdepartmentId = getIntent().getStringExtra("id");
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        if (StringUtils.isEmpty(curdepartmentName)) {
            toolbarTitleTextView.setText("组织架构");
        } else {
            toolbarTitleTextView.setText(curdepartmentName);
        }
        if (StringUtils.isEmpty(curdepartmentId)) {
            // A missing id falls back to "0": a launch with no extras requests getOrgDept("0")
            // under the default title.
            curdepartmentId = "0";
        }
        scrollView = findViewById(R.id.dep_and_user_contract_scrollview);
        searchEditText = findViewById(R.id.contact_organization_input_edittext);
        deparmentRecyclerView = findViewById(R.id.first_dep_and_user_department_listview);
        departmentViewAdapter = new DepartmentListAdapter(this);
        deparmentRecyclerView.setAdapter(departmentViewAdapter);
        deparmentRecyclerView.setFocusable(false);
        deparmentRecyclerView.setHasFixedSize(true);
        deparmentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both lists have nested scrolling turned off, so they scroll together with the enclosing
        // ScrollView instead of separately.
        deparmentRecyclerView.setNestedScrollingEnabled(false);
        userRecyclerView = findViewById(R.id.first_dep_and_user_user_listview);
        userRecyclerView.setHasFixedSize(true);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userRecyclerView.setNestedScrollingEnabled(false);
        userViewAdapter = new MemberListAdapter(this);
        userRecyclerView.setAdapter(userViewAdapter);
        userRecyclerView.setFocusable(false);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        // Focus goes to the scroll view, and both lists were made unfocusable above, so neither
        // list takes focus when the screen opens.
        scrollView.requestFocus();
        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);


        userViewAdapter.setOnItemClickListener(new MemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes membersDatas, and the row's user, IM and base ids are passed on
                // to the details screen.
                MembersData data = membersDatas.get(position);
                Intent intent = new Intent();
                intent.putExtra("id", data.getUserId());
                intent.putExtra("imId", data.getImId());
                intent.putExtra("baseId", data.getBaseId());
                intent.setClass(OrgMainActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });
        userViewAdapter.setOnItemMsgClickListener(new MemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, MembersData data) {

                // A member without an IM id gets a toast saying chat is not possible; this handler
                // takes no other action.
                if (data.getImId() == null || TextUtils.isEmpty(data.getImId())) {
                    ToastUtil.showCenterToast("该联系人无法聊天!");

                }

            }
        });
        userViewAdapter.setOnItemCallClickListener(new MemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, MembersData scheduleData) {
                // The confirmation dialog appears only once call-phone permission is granted. It
                // is not cancelable, so it closes only through its cancel or call button.
                PermissionMgr.checkCallPhonePermission(OrgMainActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        new PanterDialog(OrgMainActivity.this)
                                .setMessage(scheduleData.getPhone())
                                .setNegative("取消")
                                .setPositive("呼叫", new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(PanterDialog dialog) {
                                        // Dialling uses the same number the dialog displayed.
                                        Intent callIntent = IntentUtils.getCallIntent(scheduleData.getPhone());
                                        startActivity(callIntent);
                                    }
                                })
                                .withAnimation(Animation.SLIDE)
                                .isCancelable(false)
                                .show();
                    }
                });
            }
        });

        // getOrgDept uses the attached view right away, so this relies on register having attached
        // the activity; results arrive later through getOrgDeptSuccess or getOrgDeptError.
        orgMainPresenter.getOrgDept(curdepartmentId);

        initListener();
    }

    @Override
    public int layoutID() {
        return R.layout.org_father_act;
    }

    public void initListener() {

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrgMainActivity.this, SearchOrgActivity.class);
                startActivity(intent);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden first so it closes together with the screen.
                hintKbTwo();
                finish();
            }
        });
        departmentViewAdapter.setOnItemClickListener(new DepartmentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // A department with children opens this same activity one level deeper, and a leaf
                // opens OrgChildActivity to list its members. Both pass the department's name and
                // id, which the new screen reads in onCreate.
                if (departmentDataTObjects.get(i).isHasChild()) {
                    Intent intent = new Intent();
                    intent.putExtra("name", departmentDataTObjects.get(i).getName());
                    intent.putExtra("id", departmentDataTObjects.get(i).getId());
                    intent.setClass(OrgMainActivity.this, OrgMainActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("name", departmentDataTObjects.get(i).getName());
                    intent.putExtra("id", departmentDataTObjects.get(i).getId());
                    intent.setClass(OrgMainActivity.this, OrgChildActivity.class);
                    startActivity(intent);
                }

            }
        });

    }


    /**
     * 隐藏键盘
     *
     */
    private void hintKbTwo() {
        // Hides the keyboard only when the input method is active and a focused view has a window
        // token. HIDE_NOT_ALWAYS leaves a keyboard that was forced open in place.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // Pairs with register below: the view is attached there and detached here.
        orgMainPresenter.detachView();
    }

    @Override
    public void register() {
        super.register();
        // Attaching makes this activity the presenter's view, which getOrgDept needs when it is
        // called from onCreate.
        orgMainPresenter.attachView(this);
    }

    @Override
    public void getOrgDeptError() {
        // An error hides the whole scroll view, both lists included, and shows the network or
        // server error message.
        empatyLl.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
    }

    @Override
    public void getOrgDeptSuccess(List<DepartmentsData> dataList) {
        // A null or empty list counts as no data, so a list of size 0 shows the no-more-data
        // message instead of the lists.
        if (dataList == null || dataList.size() <= 0) {
            empatyLl.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            emptyTv.setText("没有更多数据了");
        } else {
            // The incoming list is copied before sorting, so the caller's list keeps its order.
            // Sorting uses DepartmentsData's natural ordering.
            departmentDataTObjects = new ArrayList<>(dataList);
            Collections.sort(departmentDataTObjects);
            departmentViewAdapter.setItems(departmentDataTObjects);
            departmentViewAdapter.notifyDataSetChanged();
            empatyLl.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void searchResult(List<MembersData> members) {
    }
}
