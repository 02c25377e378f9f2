/*
 * Runs the outer-contact keyword search screen. A keyword comes from the edit text, through the
 * keyboard search action or the search button. It is saved to the "SEARCH_OUTER" history, the
 * history chips are redrawn, and SearchOuterPresenter is asked to search. The presenter answers
 * through searchOuterSuccess or searchError, which switch between the result list and the empty
 * panel. register and unRegister attach and detach this activity as the presenter's view. Tapping
 * a row opens MemberDetailsActivity, and each row's call and message buttons check the matching
 * permission before leaving the app.
 */
package com.jaldevo.contact.gov.outercontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.detail.MemberDetailsActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索外联
 **/
public class SearchOuterActivity extends BaseActivity implements TextView.OnEditorActionListener, SearchOuterContract.View {
    private Toolbar toolbar;
    private ClearEditText searchEt;
    /**
     * searchHisLl holds the history chips; resultLl is made visible once any search starts.
     */
    private LinearLayout searchHisLl, resultLl;//搜索历史 ,结果
    private ImageView deleteHisBtn;//删除历史记录
    private SkuFlowLayout keyHisFl;//搜索历史
    private TextView searchBtn;//搜索按钮
    /**
     * Last searched keyword, set by the button, the keyboard action or a history chip.
     */
    private String key;

    private RecyclerView searchOuterRecyclerView;
    /**
     * After a non-empty result this is the same list object the adapter shows, so item clicks can
     * index it with adapter positions.
     */
    private List<OuterMemberData> searchOuterTObjects = new ArrayList<>();
    private SearchOuterListAdapter searchOuterInfoAdapter;
    SearchOuterPresenter searchOuterPresenter = new SearchOuterPresenter();

    private LinearLayout empatyLl;
    private TextView emptyTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1.设置当前activity相关信息
        toolbar = findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID); // 设置导航按钮
        searchEt = findViewById(R.id.search_company_act_et);
        searchHisLl = findViewById(R.id.search_history_ll);
        resultLl = findViewById(R.id.search_company_act_result);
        deleteHisBtn = findViewById(R.id.search_delete_history);
        keyHisFl = findViewById(R.id.search_history_content);
        searchEt.setOnEditorActionListener(this);
        searchBtn = findViewById(R.id.search_company_act_btn);
        searchOuterRecyclerView = findViewById(R.id.fragment_search_alluser_listview);
        searchOuterInfoAdapter = new SearchOuterListAdapter(this);
        searchOuterRecyclerView.setAdapter(searchOuterInfoAdapter);
        searchOuterRecyclerView.setFocusable(false);
        searchOuterRecyclerView.setHasFixedSize(true);
        searchOuterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchOuterRecyclerView.setNestedScrollingEnabled(false);
        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        // The history panel is always shown on entry; the result area stays hidden until the first
        // search.
        searchHisLl.setVisibility(View.VISIBLE);
        setHistory();
        initListener();
    }

    /**
     * Loads the stored keywords and redraws them as chips. When the history is null or empty the
     * flow layout is left as it is, so clearing the history must also remove the chips itself.
     */
    private void setHistory() {
        List<String> searchHistory = CurrentSearch.getSearch().getHisSearch("SEARCH_OUTER");
        if (searchHistory != null && searchHistory.size() > 0) {
            setFlowLayoutData(searchHistory, keyHisFl);
        }
    }

    public void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintKbTwo();
                finish();
            }
        });


        // Same flow as the keyboard search action, except that the keyboard is not hidden here.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    // The keyword is saved before setHistory runs, so the redrawn chips already
                    // include it.
                    CurrentSearch.getSearch().saveKeyToDB("SEARCH_OUTER", key);//搜索历史
                    setHistory();
                    searchOuterPresenter.searchOuterUser(key);
                } else {
                    // An empty field starts no search and shows a centred toast instead.
                    ToastUtil.showCenterToast("请输入关键字");
                }
            }
        });

        // Clearing history asks for confirmation first; only the positive button removes the
        // stored keywords.
        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PanterDialog(SearchOuterActivity.this)
                        .setMessage("确认删除全部历史记录？")
                        .setNegative("取消")
                        .setPositive("确定", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                CurrentSearch.getSearch().removeSearch("SEARCH_OUTER");
                                // Needed because setHistory does nothing for an empty history and
                                // would not clear the chips.
                                keyHisFl.removeAllViews();
                            }
                        }).withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });

        searchOuterInfoAdapter.setOnItemClickListener(new SearchOuterListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position indexes the list stored in searchOuterSuccess; the member
                // is passed to the detail screen under the "outer" key.
                OuterMemberData searchOuterTObject = searchOuterTObjects.get(position);
                Intent intent = new Intent();
                intent.putExtra("outer", searchOuterTObject);
                intent.setClass(SearchOuterActivity.this, MemberDetailsActivity.class);
                startActivity(intent);

            }
        });

        // The adapter has already recorded the contact as recent before this runs. Then the call
        // permission is checked, and the number is shown in a dialog so the call starts only after
        // "呼叫" is pressed.
        searchOuterInfoAdapter.setOnItemCallClickListener(new SearchOuterListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, OuterMemberData data) {
                PermissionMgr.checkCallPhonePermission(SearchOuterActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        new PanterDialog(SearchOuterActivity.this)
                                .setMessage(data.getPhone())
                                .setNegative("取消")
                                .setPositive("呼叫", new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(PanterDialog dialog) {
                                        Intent callIntent = IntentUtils.getCallIntent(data.getPhone());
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

        // After the SMS permission check, the messaging app opens with the member's phone number
        // and an empty body.
        searchOuterInfoAdapter.setOnItemMsgClickListener(new SearchOuterListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, OuterMemberData data) {
                PermissionMgr.checkSMSPermission(SearchOuterActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        Intent thisIntent = IntentUtils.getSendSmsIntent(data.getPhone(), "");
                        startActivity(thisIntent);
                    }
                });
            }
        });

        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    /**
     * Rebuilds the layout from scratch: each keyword becomes a CheckBox inflated from
     * item_flowlayout_content. For example, a history of ["a","b"] gives two chips, and tapping
     * the second searches for "b".
     */
    private void setFlowLayoutData(final List<String> childrenList, SkuFlowLayout parentFlowLayout) {
        parentFlowLayout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            CheckBox cb = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            cb.setText(childrenList.get(i));
            // Copied into a final local so each click listener keeps its own keyword index.
            final int index = i;

            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A chip tap fills the field and searches at once, without saving the keyword
                    // again or hiding the keyboard.
                    key = childrenList.get(index);
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                     /*发送网络请求*/
                    searchOuterPresenter.searchOuterUser(key);
                }
            });
            parentFlowLayout.addView(cb);
        }
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists, so leaving the screen without focus does nothing.
     */
    private void hintKbTwo() {   //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action from the search field is handled; any other view or action
        // returns false and keeps its default handling.
        if (v.getId() == R.id.search_company_act_et) {//search
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    key = searchEt.getText().toString();
                    if (!StringUtils.isEmpty(key)) {
                        resultLl.setVisibility(View.VISIBLE);
                        CurrentSearch.getSearch().saveKeyToDB("SEARCH_OUTER", key);//搜索历史
                        setHistory();  //同步历史
                        searchOuterPresenter.searchOuterUser(key);
                    } else {
                        ToastUtil.showCenterToast("请输入关键字");
                    }
                    // The keyboard is hidden even when the keyword was empty and no search ran.
                    if (getCurrentFocus() != null) {
                        KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);//隐藏键盘
                    }
                    // Returning true consumes the search action so the editor does not handle it
                    // further.
                    return true;
            }
        }
        return false;
    }

    @Override
    public int layoutID() {
        return R.layout.org_search_act;
    }

    @Override
    public void register() {
        super.register();
        searchOuterPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        searchOuterPresenter.detachView();
    }



    /**
     * Shows the network-error text in the empty panel and hides the list; the adapter's current
     * items are not changed.
     */
    @Override
    public void searchError() {
        empatyLl.setVisibility(View.VISIBLE);
        searchOuterRecyclerView.setVisibility(View.GONE);
        emptyTv.setText("网络或服务器出现异常");
    }

    @Override
    public void searchOuterSuccess(List<OuterMemberData> searchOuterTObjects) {
        // A non-null list with at least one member shows the list; null or an empty list shows the
        // "no results" text instead.
        if (searchOuterTObjects != null && searchOuterTObjects.size() > 0) {
            empatyLl.setVisibility(View.GONE);
            searchOuterRecyclerView.setVisibility(View.VISIBLE);
            this.searchOuterTObjects = searchOuterTObjects;
            searchOuterInfoAdapter.setItems(searchOuterTObjects);
            searchOuterInfoAdapter.notifyDataSetChanged();
        } else {
            empatyLl.setVisibility(View.VISIBLE);
            searchOuterRecyclerView.setVisibility(View.GONE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
            // The activity's list is reset so a stale row cannot be opened by index.
            this.searchOuterTObjects = new ArrayList<>();
            searchOuterInfoAdapter.setItems(searchOuterTObjects);
            searchOuterInfoAdapter.notifyDataSetChanged();
        }
    }
}
