/*
 * Shows the members of one department. onCreate reads the department name and id from the
 * launching intent, sets up the toolbar and a member list, then asks OrgChildPresenter for that
 * department's users. The presenter reports back through getUserSuccess or getUserError, which
 * switch between the list and an empty-state panel. Tapping a row opens member details with that
 * row's ids, the call button goes through a permission check and a confirmation dialog, and the
 * search field opens SearchOrgActivity. The presenter must already be attached through register
 * when getUsers runs, because the request uses the view at once.
 */
package com.jaldevo.contact.gov.orgstructure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.adapter.MemberListAdapter;
import com.jaldevo.contact.gov.detail.MemberDetailsActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

import java.util.ArrayList;
import java.util.List;

public class OrgChildActivity extends BaseActivity implements OrgChildContract.View {
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private LinearLayout empatyLl;
    private RecyclerView userRecyclerView;
    private MemberListAdapter userViewAdapter;
    private TextView emptyTv;
    /**
     * Starts empty and is replaced by the list from getUserSuccess. The same list is handed to the
     * adapter, so a clicked position indexes the row that was shown.
     */
    private List<MembersData> membersDatas = new ArrayList<>();
    private String curdepartmentName;
    private String curdepartmentId;
    private TextView searchEditText;
    /**
     * Created along with the activity; it can reach the screen only while attached through
     * register and unRegister below.
     */
    OrgChildPresenter orgChildPresenter = new OrgChildPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent. The blocks below then fill in a default title and a default
        // id.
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
            // With no id extra the request is made for department "0": an intent carrying only a
            // name still calls getUsers("0").
            curdepartmentId = "0";
        }
        searchEditText = findViewById(R.id.contact_organization_input_edittext);
        userRecyclerView = findViewById(R.id.first_dep_and_user_listview);
        userRecyclerView.setHasFixedSize(true);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        userRecyclerView.setNestedScrollingEnabled(false);
        userViewAdapter = new MemberListAdapter(this);
        userRecyclerView.setAdapter(userViewAdapter);
        userRecyclerView.setFocusable(false);
        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        // getUsers calls showProgress on the attached view straight away, so this relies on
        // register having attached this activity first; results arrive later through
        // getUserSuccess or getUserError.
        orgChildPresenter.getUsers(curdepartmentId);
        initListener();

    }

    @Override
    public int layoutID() {
        return R.layout.org_child_act;
    }

    public void initListener() {

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OrgChildActivity.this, SearchOrgActivity.class);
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

        userViewAdapter.setOnItemClickListener(new MemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes membersDatas, the list given to the adapter in getUserSuccess.
                // The row's user, IM and base ids are passed on to the details screen.
                MembersData data = membersDatas.get(position);
                Intent intent = new Intent();
                intent.putExtra("id", data.getUserId());
                intent.putExtra("imId", data.getImId());
                intent.putExtra("baseId", data.getBaseId());
                intent.setClass(OrgChildActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });
        userViewAdapter.setOnItemMsgClickListener(new MemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, MembersData data) {
                if (data.getImId() == null || TextUtils.isEmpty(data.getImId())) {
                }
            }
        });
        userViewAdapter.setOnItemCallClickListener(new MemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, MembersData scheduleData) {
                // The dialog is built only after call-phone permission is granted. It shows the
                // number and dials only when the positive button is pressed.
                PermissionMgr.checkCallPhonePermission(OrgChildActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permissionName) {
                        // The dialog is not cancelable, so it closes only through its cancel or
                        // call button.
                        new PanterDialog(OrgChildActivity.this)
                                .setMessage(scheduleData.getPhone())
                                .setNegative("取消")
                                .setPositive("呼叫", new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(PanterDialog dialog) {
                                        // The call intent is built from the same phone number the
                                        // dialog displayed.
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
    public void register() {
        super.register();
        // Attaching makes this activity the presenter's view, which getUsers needs when it is
        // called from onCreate.
        orgChildPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // Pairs with register above: the view is attached there and detached here.
        orgChildPresenter.detachView();
    }

    @Override
    public void getUserError() {
        // On a failed request the list is hidden and the empty panel shows a network or server
        // error message.
        empatyLl.setVisibility(View.VISIBLE);
        userRecyclerView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
    }

    @Override
    public void getUserSuccess(List<MembersData> membersDatas) {
        // A null or empty result counts as no data. A list of size 0, for example, hides the
        // RecyclerView and shows the no-more-data message instead.
        if (membersDatas != null && membersDatas.size() > 0) {
            empatyLl.setVisibility(View.GONE);
            userRecyclerView.setVisibility(View.VISIBLE);
            this.membersDatas = membersDatas;
            userViewAdapter.setItems(this.membersDatas);
            userViewAdapter.notifyDataSetChanged();
        } else {
            empatyLl.setVisibility(View.VISIBLE);
            userRecyclerView.setVisibility(View.GONE);
            emptyTv.setText("没有更多数据了");
        }
    }

    @Override
    public void searchResult(List<MembersData> members) {

    }
}
