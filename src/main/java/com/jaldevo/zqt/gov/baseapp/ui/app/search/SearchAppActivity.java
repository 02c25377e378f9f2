/*
 * Search screen for apps. onCreate binds the views and shows saved keywords stored under "app" as
 * tappable chips. A search starts from the button, the keyboard's search action or a chip, and
 * each path stores the keyword in key before calling the presenter. The presenter answers through
 * getResult, getError or onAutoLogin, which switch between the result grid and the empty panel.
 * The presenter holds this view only between register and unRegister. Tapping a result opens its
 * address in the H5 container.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.app.adapter.AppGridAdapter;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.SinglePageData;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchAppActivity extends BaseActivity implements TextView.OnEditorActionListener, SearchAppContract.View {
    private Toolbar toolbar;
    private ClearEditText searchEt;
    private LinearLayout searchHisLl,resultLl;
    private ImageView deleteHisBtn;
    private SkuFlowLayout keyHisFl;
    private TextView searchBtn;
    /**
     * The keyword of the latest search, written by the button, the keyboard action and the chip
     * listeners alike.
     */
    private String key;
    /**
     * This list is given to the adapter at construction; getResult later replaces the adapter's
     * data through setData.
     */
    private List<AppData> appData = new ArrayList<>();
    private AppGridAdapter appGridAdapter;
    private GridView gridView;
    private LinearLayout empatyLl;
    private TextView emptyTv;

    /**
     * Created with the activity, but the presenter only receives this view in register(); its
     * callbacks reach the screen through that attached view.
     */
    SearchAppPresenter searchAppPresenter = new SearchAppPresenter();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        searchEt = (ClearEditText) findViewById(R.id.search_company_act_et);
        searchHisLl = (LinearLayout) findViewById(R.id.search_history_ll);
        resultLl = (LinearLayout) findViewById(R.id.search_company_act_result);
        deleteHisBtn = (ImageView) findViewById(R.id.search_delete_history);
        keyHisFl = (SkuFlowLayout) findViewById(R.id.search_history_content);
        searchEt.setOnEditorActionListener(this);
        searchBtn = (TextView) findViewById(R.id.search_company_act_btn);
        gridView = (GridView) findViewById(R.id.search_app_act);
        appGridAdapter = new AppGridAdapter(this, appData);
        gridView.setAdapter(appGridAdapter);
        empatyLl = (LinearLayout) findViewById(R.id.empty_Ll);
        emptyTv = (TextView) findViewById(R.id.empty_tv);

        searchHisLl.setVisibility(View.VISIBLE);
        // The "app" key is the same one saveKeyToDB and removeSearch use, so only this screen's
        // history is loaded here.
        List<String> data = CurrentSearch.getSearch().getHisSearch("app");
        // For null or empty history the flow layout is left as it was inflated.
        if (data != null && data.size() > 0) {
            setFlowLayoutData(data, keyHisFl);
        }
        // This must run after the adapter is created, since it sets the adapter's click listener.
        initListener();
    }




    //数据监听的方法
    public void initListener() {
        //返回上一页
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //搜索方法
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so only an empty field shows the toast; a keyword of
                // spaces is saved and searched.
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    //本地存放关键字
                    CurrentSearch.getSearch().saveKeyToDB("app", key);
                    // The presenter shows progress and later calls getResult, getError or
                    // onAutoLogin on this activity.
                    searchAppPresenter.searchApp(key);


                } else {
                    ToastUtil.showCenterToast("请输入关键字");
                }
            }
        });
        //清空相关信息监听事件
        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog can't be cancelled, so the user must choose; only the positive button
                // deletes anything.
                new PanterDialog(SearchAppActivity.this).setMessage("确认删除全部历史记录？")
                        .setNegative("取消")
                        .setPositive("确定", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                //删除本地数据库的方法
                                CurrentSearch.getSearch().removeSearch("app");
                                // The chips are removed by hand because history is not reloaded
                                // after deletion.
                                keyHisFl.removeAllViews();
                            }
                        }).withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });


        appGridAdapter.setOnAppClickListener(new AppGridAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppData appData) {
                // A null or empty address shows a toast and opens nothing.
                if (appData != null && appData.getAddress() !=null && !StringUtils.isEmpty(appData.getAddress())) {

                    // Adapts the tapped AppData to the container's interface; since the outer
                    // check passed, getUrl here always returns the address.
                    ContainerApp app = new ContainerApp() {

                        @Override
                        public String getUrl() {
                            if (appData != null && appData.getAddress() != null) {
                                return appData.getAddress();
                            } else {
                                return "";
                            }
                        }

                        @Override
                        public String getId() {
                            if (appData != null && appData.getAddress() != null) {
                                return appData.getId();
                            } else {
                                return null;
                            }
                        }

                        @Override
                        public String getName() {
                            if (appData != null && appData.getTitle() != null) {
                                return appData.getTitle();
                            } else {
                                return "";
                            }
                        }
                    };
                    // The container is opened with the context from ContextUtil, not with this
                    // activity.
                    ContainerUtil.openPublicH5(ContextUtil.getContext(), app);

                } else {
                    ToastUtil.showCenterToast("应用url配置不存在");
                }
            }
        });
    }


    /**
     * Rebuilds the chips from scratch: clears the layout, then adds one CheckBox per keyword in
     * list order.
     */
    private void setFlowLayoutData(List<String> childrenList, SkuFlowLayout skuFlowLayout) {
        skuFlowLayout.removeAllViews();

        for (int i = 0; i < childrenList.size(); i++) {
            final CheckBox checkBox = (CheckBox) View.inflate(SearchAppActivity.this, R.layout.item_flowlayout_content, null);
            checkBox.setText(childrenList.get(i));
            // The loop index is copied so each listener reads its own keyword.
            final int finalI = i;
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chip search fills the field and runs the query but does not save the
                    // keyword again or hide the keyboard.
                    key = childrenList.get(finalI);
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                    searchAppPresenter.searchApp(key);
                }
            });
            skuFlowLayout.addView(checkBox);
        }
    }


    @Override
    public void register() {
        super.register();
        // The presenter gets this view here, after the base registration.
        searchAppPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        searchAppPresenter.detachView();
    }

    @Override
    public int layoutID() {
        return R.layout.search_app_act;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action on the search field is handled; any other action returns false so
        // default handling goes on.
        if (v.getId() == R.id.search_company_act_et) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                key = searchEt.getText().toString();

                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    //本地存放关键字
                    CurrentSearch.getSearch().saveKeyToDB("app", key);

                    searchAppPresenter.searchApp(key);


                } else {
                    ToastUtil.showCenterToast("请输入关键字");
                }

                // The keyboard is hidden whether or not a keyword was entered.
                if (this.getCurrentFocus() != null) {
                    KeyBoardUtil.hideKeyboard(this.getCurrentFocus(), this);
                }
                // Returning true consumes the action.
                return true;
            }
        }
        return false;
    }

    @Override
    public void getError() {
        // The grid is hidden but keeps its old data; the empty panel shows a network or server
        // error message.
        empatyLl.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
    }

    @Override
    public void getResult(SinglePageData data) {
        // data itself is not null-checked; a null or empty item list shows the no-results message
        // and empties the adapter.
        if (data.getItemList() != null && data.getItemList().size() > 0) {
            empatyLl.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            appGridAdapter.setData(data.getItemList());
            appGridAdapter.notifyDataSetChanged();
        } else {
            empatyLl.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
            appGridAdapter.setData(new ArrayList<AppData>());
            appGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAutoLogin() {
        // The stored user is cleared, and NEW_TASK with CLEAR_TASK drops the back stack so the
        // login screen starts alone.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent itent = new Intent();
        itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        itent.setClass(this, UserLoginActivity.class);
        startActivity(itent);
        finish();
    }
}
