/*
 * Shows the list of governments the signed-in user can enter, loaded by a presenter. Choosing one
 * stores it as the current organization and restarts the main screen in a fresh task. An intent
 * extra type equal to 1 adds a back arrow and changes how a single-item list is flagged in the
 * adapter. Pull-to-refresh and taps on the empty view reload the list. Logout goes through
 * SystemSettingViewModel, whose emitted result clears the user and opens login.
 */
package com.jaldevo.zqt.gov.baseapp.ui.login.gov;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.service.web.Resource;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.BadgeNumberManager;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.jaldevo.zqt.gov.baseapp.ui.main.UserMainActivity;
import com.jaldevo.zqt.gov.baseapp.ui.setting.system.SystemSettingViewModel;

import java.util.ArrayList;
import java.util.List;

public class GovChooseActivity extends BaseActivity implements GovChooseContract.View {
    private Toolbar toolbar;
    private View toolbarLine;
    private TextView toolbarTv;
    private TextView logoutTv;
    private LinearLayout rootLl;

    private RefreshRecyclerView recyclerView;
    GovChooseListAdapter adapter;
    private SystemSettingViewModel systemSettingViewModel;
    GovChoosePresenter comChoosePresenter = new GovChoosePresenter();

    /**
     * Guards against overlapping pull-to-refresh loads; it is set when a pull starts and cleared
     * in completeLoading.
     */
    private boolean isPullRefresh = false;

    /**
     * Read from the intent in onCreate, defaulting to 0 when the extra is absent.
     */
    private int type = 0;

    private List<Gov> data = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#F5F4F9"));

        toolbarLine = findViewById(R.id.common_single_line);
        toolbarTv = findViewById(R.id.common_toolbar_title);
        toolbarTv.setText("选择政府");
        toolbarLine.setVisibility(View.GONE);

        logoutTv = findViewById(R.id.login_out);
        rootLl = findViewById(R.id.gov_choose_act_bg);

        type = getIntent().getIntExtra("type", 0);
        // A back arrow is added only for type 1; for any other value no navigation icon is set on
        // the toolbar.
        if (type == 1) {
            toolbar.setNavigationIcon(R.mipmap.ic_back_black_notext);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // The observer is registered here, before the logout click can call getDetail, so its
        // result is never missed.
        systemSettingViewModel = ViewModelProviders.of(this).get(SystemSettingViewModel.class);
        observe();

        // The adapter starts with an empty list; items arrive through loadSuccess after the
        // loadList call below.
        adapter = new GovChooseListAdapter(this, new ArrayList<Gov>());

        recyclerView = findViewById(R.id.gov_choose_act_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        recyclerView.setRefreshEnable(true);
        comChoosePresenter.loadList();

        initListener();
    }


    private void initListener() {

        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A second pull while one is still pending is ignored until completeLoading resets
                // the flag.
                if (!isPullRefresh) {
                    isPullRefresh = true;
                    comChoosePresenter.loadList();
                }
            }
        });

        adapter.setOnItemDetailClickListener(new GovChooseListAdapter.onItemDetailListener() {
            @Override
            public void onDetailClick(int position, Gov gov) {
                // The gov's label id is stored as both the last-login label and the base id, its
                // name as the last organization name, and the gov itself as the current gov. The
                // app and contact refresh flags are set before the main screen is opened.
                UserDetails userDetails = CurrentUser.getCurrentUser().getUserDetails();
                userDetails.setLastLoginLabelId(gov.getLabelId());
                userDetails.setLastLoginOrgName(gov.getName());
                userDetails.setBaseId(gov.getLabelId());
                CurrentUser.getCurrentUser().updateCurrentUser(userDetails);
                CurrentUser.getCurrentUser().updateCurrentGov(gov);
                CurrentUser.getCurrentUser().updateRefreshApp(true);
                CurrentUser.getCurrentUser().updateRefreshContact(true);
                Intent intent = new Intent();
                // CLEAR_TASK together with NEW_TASK replaces the whole back stack with the main
                // screen, so Back does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(GovChooseActivity.this, UserMainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        adapter.setEmptyClickListener(new GovChooseListAdapter.OnEmptyClickListener() {
            @Override
            public void onEmptyClick() {
                // Retrying from the empty view calls loadList directly, without going through the
                // isPullRefresh guard.
                comChoosePresenter.loadList();
            }
        });

        logoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts logout; the actual sign-out happens in the observer set up in observe().
                systemSettingViewModel.getDetail();
            }
        });
    }

    @Override
    public int layoutID() {
        return R.layout.gov_choose_act;
    }

    @Override
    public void register() {
        comChoosePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        comChoosePresenter.detachView();
    }


    private void observe() {
        // Each emission causes a full sign-out, whatever its status: all notifications are
        // cancelled, the badge is reset to 0, the stored user is removed, and login opens in a
        // cleared task.
        systemSettingViewModel.getMutableLiveData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> stringResource) {
                // Cancel all the notifications
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.cancelAll();

                BadgeNumberManager.from(mContext).setBadgeNumber(0);

                dismissProgress();


                CurrentUser.getCurrentUser().removeCurrentUser();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(GovChooseActivity.this, UserLoginActivity.class);
                startActivity(intent);
                finish();

                if (stringResource.getStatus() != 3 && stringResource.getStatus() != 2 && stringResource.getStatus() != 1) {
                    stringResource.getStatus();
                }
            }
        });
    }

    @Override
    public void loadError() {
        // Error state uses a white background and empty mode 1, distinct from mode 0 used for an
        // empty result in loadSuccess.
        rootLl.setBackgroundColor(getResources().getColor(R.color.white));
        adapter.setEmpty(1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAutoLogin() {
        // The session has expired: the stored user is cleared and login opens in a new, cleared task.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(this, UserLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void completeLoading() {
        // Stops the refresh indicator and releases the pull guard so the next pull can load again.
        recyclerView.refreshComplete();
        isPullRefresh = false;
    }

    @Override
    public void loadSuccess(List<Gov> items) {
        // Rebuilt on every success, so earlier results never accumulate.
        data = new ArrayList<>();
        if (items != null && items.size() > 0) {
            rootLl.setBackgroundColor(Color.parseColor("#F5F4F9"));
            data.addAll(items);
            // resetFale receives false only when type is 1 and there is exactly one item, and true
            // otherwise. For example, type 1 with one item gives false, while type 0 with one item
            // gives true.
            if (type == 1) {
                if(data != null && data.size() == 1) {
                    adapter.resetFale(false);
                }else{
                    adapter.resetFale(true);
                }
            }else{
                adapter.resetFale(true);
            }
            // The adapter gets the incoming list itself, not the data copy.
            adapter.resetList(items);
            adapter.notifyDataSetChanged();
        } else {
            // Covers a null or empty list: the flag is cleared, the background turns white and
            // empty mode 0 is shown.
            adapter.resetFale(false);
            rootLl.setBackgroundColor(getResources().getColor(R.color.white));
            adapter.setEmpty(0);
            adapter.notifyDataSetChanged();
        }
    }
}
