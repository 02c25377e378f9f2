/*
 * Runs a keyword search for members within one baseId and lets the user tick or untick results,
 * writing each change straight into the static UserChooseActivity.chooseMember list that the
 * choosing screen also reads. A search starts from the search button, the keyboard search action
 * or a history tag, and each calls ContactPresenter.searchUser. The presenter answers through
 * searchResult, which pre-checks rows already present in chooseMember before showing them. The
 * presenter is attached in register and detached in unRegister, so results only arrive between
 * those calls. Leaving always finishes with RESULT_OK, and the selection itself travels through
 * the shared static list, not the result intent.
 */
package com.jaldevo.lib.container.activity.company.contactchoose;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.container.R;

import java.util.ArrayList;
import java.util.List;

public class UserChooseSearchActivity extends BaseActivity implements TextView.OnEditorActionListener,
        ContactContract.View {
    private Toolbar toolbar;
    private ClearEditText searchEt;
    private LinearLayout searchHisLl;
    private LinearLayout resultLl;
    private ImageView deleteHisBtn;

    private LinearLayout empatyLl;
    private TextView emptyTv;
    private SkuFlowLayout keyHisFl;
    private TextView searchBtn;
    private ListView searchRecyclerView;
    /**
     * Read from the "baseId" intent extra, so it stays null when the extra is absent; it is passed
     * unchanged to every searchUser call.
     */
    String baseId;

    private CommonLvAdapter<MemberData> searchInfoAdapter;

    /**
     * Last keyword searched, taken either from the text box or from a tapped history tag.
     */
    private String key;
    ContactPresenter searchOrgPresenter = new ContactPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            baseId = getIntent().getStringExtra("baseId");
        }
        toolbar = (Toolbar) findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        searchEt = (ClearEditText) findViewById(R.id.search_company_act_et);
        searchHisLl = (LinearLayout) findViewById(R.id.search_history_ll);
        resultLl = (LinearLayout) findViewById(R.id.search_company_act_result);
        deleteHisBtn = (ImageView) findViewById(R.id.search_delete_history);
        keyHisFl = (SkuFlowLayout) findViewById(R.id.search_history_content);
        searchEt.setOnEditorActionListener(this);

        searchBtn = findViewById(R.id.search_company_act_btn);
        searchRecyclerView = findViewById(R.id.lv);
        // Starts with no data; rows appear only after searchResult hands the adapter a list.
        searchInfoAdapter = new CommonLvAdapter<MemberData>(null, R.layout.item_contact_choose) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, MemberData entity) {

                CheckBox checkBox = holder.getView(R.id.cb);
                TextView departmentName = holder.getView(R.id.item_department_content__name);
                TextView departmentNum = holder.getView(R.id.item_department_content__num);
                ImageView deleteIv = holder.getView(R.id.iv_arrow);
                // The shared row layout also has an arrow and a count, which this screen hides.
                deleteIv.setVisibility(View.GONE);
                departmentNum.setVisibility(View.GONE);
                // The checkbox ignores taps, so the list item click handler is the only place
                // selection changes, which keeps isChecked and chooseMember in step.
                checkBox.setClickable(false);

                departmentName.setText(entity.getRealname());
                // The box only mirrors entity.isChecked, so a row reused for another member cannot
                // keep the previous member's tick.
                if(entity.isChecked){
                    checkBox.setChecked(true);

                }else{
                    checkBox.setChecked(false);
                }
            }
        };
        searchRecyclerView.setAdapter(searchInfoAdapter);

        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);

        initListener();
    }

    @Override
    public int layoutID() {
        return R.layout.activity_contactchoose_search;
    }

    public void initListener() {
        searchRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Tapping a checked row unchecks it and removes the first chooseMember entry with
                // the same userId; matching is by userId because the list may hold a different
                // object for that member.
                if (searchInfoAdapter.getDatas().get(position).isChecked) {
                    searchInfoAdapter.getDatas().get(position).isChecked = false;
                    // 从已选列表中移除该用户
                    for (int i = 0; i < UserChooseActivity.chooseMember.size(); i++) {
                        if (TextUtils.equals(UserChooseActivity.chooseMember.get(i).getUserId(), searchInfoAdapter.getItem(position).getUserId())) {
                            UserChooseActivity.chooseMember.remove(i);
                            break;
                        }
                    }
                } else {
                    // Selection limits apply only when chooseType is 1; other types add without
                    // any cap.
                    if (UserChooseActivity.chooseType == 1) {
                        // Single select: every other visible row is unchecked, and chooseMember is
                        // replaced by a new list holding just this member. It returns early
                        // because the generic add below would otherwise add the member a second
                        // time.
                        if (UserChooseActivity.chooseMaxNum == 1) {
                            if (searchInfoAdapter != null && searchInfoAdapter.getDatas() != null && searchInfoAdapter.getDatas().size() > 0) {
                                for (int i = 0; i < searchInfoAdapter.getDatas().size(); i++) {
                                    if (i == position) {
                                        searchInfoAdapter.getDatas().get(position).isChecked = true;

                                    } else {
                                        searchInfoAdapter.getDatas().get(i).isChecked = false;

                                    }
                                }
                            }
                            UserChooseActivity.chooseMember = new ArrayList<>();
                            UserChooseActivity.chooseMember.add(searchInfoAdapter.getItem(position));
                            searchInfoAdapter.notifyDataSetChanged();
                            return;
                        } else if (UserChooseActivity.chooseMember != null && UserChooseActivity.chooseMember.size() > 0 && UserChooseActivity.chooseMember.size() + 1 > UserChooseActivity.chooseMaxNum) {
                            ToastUtil.showCenterToast("最多只能选" + UserChooseActivity.chooseMaxNum + "人");
                            return;
                        }
                    }
                    searchInfoAdapter.getDatas().get(position).isChecked = true;
                    // 先移除已选列表中的同一用户，避免重复添加
                    for (int i = 0; i < UserChooseActivity.chooseMember.size(); i++) {
                        if (TextUtils.equals(UserChooseActivity.chooseMember.get(i).getUserId(), searchInfoAdapter.getItem(position).getUserId())) {
                            UserChooseActivity.chooseMember.remove(i);
                            break;
                        }

                    }
                    UserChooseActivity.chooseMember.add(searchInfoAdapter.getItem(position));

                }

                // Refreshes the rows so the checkboxes show the new isChecked values.
                searchInfoAdapter.notifyDataSetChanged();
            }
        });

        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索框不为空
                key = searchEt.getText().toString();
                // An empty keyword only shows a toast and sends no request.
                if (!StringUtils.isEmpty(key)) {
                    // The history panel is swapped for the results panel at once, before the
                    // request has answered.
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    searchOrgPresenter.searchUser(baseId, key);
                } else {
                    ToastUtil.showCenterToast("请输入关键字");
                }
            }
        });

        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by tapping outside it. Confirming clears only the
                // tag views in keyHisFl, so whatever history list filled them is left as it was.
                new PanterDialog(UserChooseSearchActivity.this).setMessage("确认删除全部历史记录？")
                        .setNegative("取消").setPositive("确定", new OnDialogClickListener() {
                    @Override
                    public void onDialogButtonClicked(PanterDialog panterDialog) {
                        keyHisFl.removeAllViews();
                    }
                }).withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay over the screen that
                // is shown next.
                hintKbTwo();
                dealBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        dealBack();
    }

    /**
     * 退出
     */
    private void dealBack() {
        // The result code is the same for the toolbar and for the back key; the caller gets the
        // selection from chooseMember, not from intent extras.
        setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Rebuilds every tag from childrenList. Tapping a tag copies its text into the search box and
     * runs the same search as the button.
     */
    private void setFlowLayoutData(List<String> childrenList, SkuFlowLayout skuFlowLayout) {
        skuFlowLayout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            final CheckBox contentTv = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            contentTv.setText(childrenList.get(i));
            // The anonymous listener needs an effectively final copy of the loop index, and it
            // reads childrenList at tap time with that index.
            final int finalI = i;
            contentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    key = childrenList.get(finalI);
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    // 点击历史记录标签
                    searchOrgPresenter.searchUser(baseId, key);
                }
            });
            skuFlowLayout.addView(contentTv);
        }

    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is only hidden when the input method is active and a focused view has a
        // window token, so a screen with no focus is skipped.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void loadDeptSuccess(RspModel<OrgModel> orgModel) {

    }

    @Override
    public void searchResult(List<MemberData> list) {
        // For each chosen member, the first result with the same userId is marked checked. For
        // example, chosen [A, C] and results [A, B, C] leave A and C ticked and B as the server
        // sent it.
        if (list != null && list.size() > 0) {
            empatyLl.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < UserChooseActivity.chooseMember.size(); i++) {
                for (int j = 0; j < list.size(); j++) {

                    if (TextUtils.equals(UserChooseActivity.chooseMember.get(i).getUserId(), list.get(j).getUserId())) {
                        list.get(j).isChecked = true;
                        break;
                    }

                }


            }
            searchInfoAdapter.setDatas(list, true);

        } else {
            // Both a null and an empty list show the empty view and clear any rows left from an
            // earlier search.
            empatyLl.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.GONE);
            emptyTv.setText("很抱歉，没有找到相关的结果");


            searchInfoAdapter.clearDatas();
        }
    }

    @Override
    public void setAdminSuccess(String str) {

    }

    @Override
    public void changeAdminSuccess(String str) {

    }

    @Override
    public void getDeptUserSuccess(List<MemberData> list) {
    }

    @Override
    public void getUserSuccess(List<MemberData> list) {

    }

    @Override
    public void forwordMsgResult(String result) {

    }

    @Override
    public void getUserByIdsSuccess(List<MemberData> memberData) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action from the search box is handled; returning false for anything else
        // lets the default editor handling run.
        if (v.getId() == R.id.search_company_act_et && actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 搜索框不为空
            key = searchEt.getText().toString();
            if (!StringUtils.isEmpty(key)) {
                resultLl.setVisibility(View.VISIBLE);
                searchHisLl.setVisibility(View.GONE);
                // 点击键盘search按钮
                searchOrgPresenter.searchUser(baseId, key);
            } else {
                ToastUtil.showCenterToast("请输入关键字");
            }
            // The keyboard is hidden whether or not a search was sent, including after the
            // empty-keyword toast.
            if (getCurrentFocus() != null) {
                KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
            }
            return true;
        }
        return false;
    }

    @Override
    public void register() {
        super.register();
        // Attaching here is what lets searchUser deliver to searchResult; unRegister detaches it
        // again.
        searchOrgPresenter.commonAttachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        searchOrgPresenter.commonDetachView();
    }
}
