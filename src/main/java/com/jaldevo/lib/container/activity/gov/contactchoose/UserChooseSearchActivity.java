/*
 * Lets a user search contacts by keyword and tick people into the selection held in
 * UserChooseActivity's static fields chooseMember, chooseType and chooseMaxNum, which this screen
 * reads and edits in place. A keyword can come from the search button, the keyboard's search
 * action or a history chip, and each one goes to ContactPresenter.searchUser. The member list
 * passed to searchResult is marked against the current selection, filtered by the intent's
 * canChooseId and canParentId, and then shown. Tapping a row toggles it in both the adapter data
 * and chooseMember. Leaving by back or by the toolbar always sets RESULT_OK, so the caller reads
 * the edited static selection.
 */
package com.jaldevo.lib.container.activity.gov.contactchoose;

import android.app.Activity;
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

public class UserChooseSearchActivity extends BaseActivity implements TextView.OnEditorActionListener, ContactContract.View {
    private Toolbar toolbar;
    private ClearEditText searchEt;
    private TextView searchBtn;
    private CommonLvAdapter<MemberData> searchInfoAdapter;
    private ListView searchRecyclerView;
    ContactPresenter searchOrgPresenter = new ContactPresenter();
    private String key;
    private LinearLayout resultLl;
    private LinearLayout searchHisLl;
    private ImageView deleteHisBtn;
    private SkuFlowLayout keyHisFl;
    private LinearLayout empatyLl;
    private TextView emptyTv;
    /**
     * Institution id limits, both overwritten from the intent in onCreate: when either is
     * non-empty, searchResult keeps only members whose insId equals one of them.
     */
    private String canChooseId = "";
    private String canParentId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canChooseId = getIntent().getStringExtra("canChooseId");
        canParentId = getIntent().getStringExtra("canParentId");

        toolbar = findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        searchEt = findViewById(R.id.search_company_act_et);
        searchHisLl = findViewById(R.id.search_history_ll);
        resultLl = findViewById(R.id.search_company_act_result);
        deleteHisBtn = findViewById(R.id.search_delete_history);
        keyHisFl = findViewById(R.id.search_history_content);
        searchEt.setOnEditorActionListener(this);
        searchBtn = findViewById(R.id.search_company_act_btn);
        searchRecyclerView = findViewById(R.id.lv);
        // The adapter is built with null data and is filled by searchResult. The checkbox is made
        // unclickable so a tap reaches the list's item click handler, which owns the checked
        // state; the box only mirrors MemberData.isChecked.
        searchInfoAdapter = new CommonLvAdapter<MemberData>(null, R.layout.item_contact_choose) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, MemberData item) {
                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb);
                TextView contentTv = (TextView) holder.getView(R.id.item_department_content__name);
                TextView numContentTv = (TextView) holder.getView(R.id.item_department_content__num);
                ImageView arrowIv = (ImageView) holder.getView(R.id.iv_arrow);
                arrowIv.setVisibility(View.GONE);
                numContentTv.setVisibility(View.GONE);
                checkBox.setClickable(false);
                contentTv.setText(item.getRealname());
                if (item.isChecked) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        };
        searchRecyclerView.setAdapter(searchInfoAdapter);
        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);
        initListener();
    }

    public void initListener() {
        searchRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For an already checked row, clear the flag and remove the first chooseMember
                // entry with the same userId. The match is by userId, not by object.
                if (searchInfoAdapter.getDatas().get(position).isChecked) {
                    searchInfoAdapter.getDatas().get(position).isChecked = false;
                    for (int i = 0; i < UserChooseActivity.chooseMember.size(); i++) {
                        if (TextUtils.equals(UserChooseActivity.chooseMember.get(i).getUserId(), searchInfoAdapter.getItem(position).getUserId())) {
                            UserChooseActivity.chooseMember.remove(i);
                            break;

                        }
                    }
                } else {
                    // chooseType 1 with chooseMaxNum 1 means single choice: only the tapped row
                    // stays checked, and chooseMember is replaced by a new list holding just this
                    // member, so picking B after A leaves [B]. Any other chooseType skips both the
                    // single-choice and the limit branches.
                    if (UserChooseActivity.chooseType == 1) {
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
                        } else {
                            //选人模式，判断已选人数是否超过最多可选人数
                            if (UserChooseActivity.chooseMember != null && UserChooseActivity.chooseMember.size() > 0) {
                                if (UserChooseActivity.chooseMember.size() + 1 > UserChooseActivity.chooseMaxNum) {
                                    ToastUtil.showCenterToast("最多只能选" + UserChooseActivity.chooseMaxNum + "人");
                                    return;
                                }
                            }
                        }

                    }
                    searchInfoAdapter.getDatas().get(position).isChecked = true;
                    // Any existing entry with this userId is removed before the add, so
                    // chooseMember holds each user at most once.
                    for (int i = 0; i < UserChooseActivity.chooseMember.size(); i++) {
                        if (TextUtils.equals(UserChooseActivity.chooseMember.get(i).getUserId(), searchInfoAdapter.getItem(position).getUserId())) {
                            UserChooseActivity.chooseMember.remove(i);
                            break;
                        }
                    }
                    UserChooseActivity.chooseMember.add(searchInfoAdapter.getItem(position));
                }
                searchInfoAdapter.notifyDataSetChanged();
            }
        });
        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Empty input only shows a toast. Otherwise the history panel is hidden, the result panel
        // is shown and the keyword is sent to the presenter, the same steps as in onEditorAction
        // and the history chips.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    searchOrgPresenter.searchUser(key);

                } else {
                    ToastUtil.showCenterToast("请输入关键字");
                }
            }
        });
        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, only the chip views in keyHisFl are removed. The dialog is built as
                // non-cancelable, and the negative button has no handler.
                new PanterDialog(UserChooseSearchActivity.this).setMessage("确认删除全部历史记录？").setNegative("取消").setPositive("确定", new OnDialogClickListener() {
                    @Override
                    public void onDialogButtonClicked(PanterDialog fragment) {
                        keyHisFl.removeAllViews();
                    }
                }).withAnimation(Animation.SLIDE).isCancelable(false).show();

            }
        });
        // The toolbar path hides the keyboard before finishing; the hardware back key goes through
        // onBackPressed to the same dealBack without hiding it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Reports RESULT_OK with no data intent; the picked members stay in
     * UserChooseActivity.chooseMember.
     */
    private void dealBack() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 给FlowLayout设置数据
     */
    private void setFlowLayoutData(final List<String> childrenList, SkuFlowLayout flowlayout) {
        // Rebuilds the chips from scratch. Each chip captures its own index, so a tap copies that
        // chip's text into the search box and searches for it.
        flowlayout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            CheckBox tv = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            tv.setText(childrenList.get(i));
            final int finalI = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    key = childrenList.get(finalI);
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    searchOrgPresenter.searchUser(key);

                }
            });
            flowlayout.addView(tv);
        }
    }

    /**
     * 关闭软键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists; otherwise the method does nothing.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public int layoutID() {
        return R.layout.activity_contactchoose_search;
    }


    @Override
    public void register() {
        super.register();
        // Attaches this activity as the presenter's view so results can come back; unRegister
        // detaches it.
        searchOrgPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        searchOrgPresenter.detachView();
    }


    /**
     * This screen leaves the other ContactContract.View callbacks empty and uses only
     * searchResult.
     */
    @Override
    public void loadDeptSuccess2(List<DeptData> models) {

    }

    @Override
    public void getShowIdsSuccess(InsData data) {
    }

    @Override
    public void loadDeptSuccess(RspModel<OrgModel> models) {

    }

    @Override
    public void getUserSuccess(List<MemberData> data) {
    }

    @Override
    public void getUserByIdsSuccess(List<MemberData> data) {
    }

    @Override
    public void searchResult(List<MemberData> data) {
        // Each result whose userId appears in chooseMember is set checked, so earlier picks show
        // ticked. The inner loop stops at the first match for each chosen member.
        if (data != null && data.size() > 0) {
            empatyLl.setVisibility(View.GONE);
            searchRecyclerView.setVisibility(View.VISIBLE);
            List<MemberData> list = new ArrayList<>();
            if (UserChooseActivity.chooseMember != null && UserChooseActivity.chooseMember.size() > 0) {
                for (int i = 0; i < UserChooseActivity.chooseMember.size(); i++) {
                    for (int j = 0; j < data.size(); j++) {
                        if (TextUtils.equals(UserChooseActivity.chooseMember.get(i).getUserId(), data.get(j).getUserId())) {
                            data.get(j).isChecked = true;
                            break;
                        }
                    }
                }
            }
            // With canChooseId and canParentId both empty, every result is kept. Otherwise a
            // member is kept only if its non-empty insId equals canChooseId or canParentId. For
            // example, with canChooseId "X" and canParentId empty, insId "X" is kept, while "Y" or
            // null is dropped.
            for (int j = 0; j < data.size(); j++) {
                if (StringUtils.isEmpty(canChooseId) && StringUtils.isEmpty(canParentId)) {
                    list.add(data.get(j));
                } else {
                    if (data.get(j).getInsId() != null && !StringUtils.isEmpty(data.get(j).getInsId())) {
                        String id = data.get(j).getInsId();
                        if (!StringUtils.isEmpty(canChooseId) && id.equals(canChooseId)) {
                            list.add(data.get(j));
                        } else if (!StringUtils.isEmpty(canParentId) && id.equals(canParentId)) {
                            list.add(data.get(j));
                        }
                    }
                }
            }
            // An empty filtered list shows the same no-result message as an empty response and
            // clears the adapter so that old rows disappear.
            if (list != null && list.size() > 0) {
                searchInfoAdapter.setDatas(list, true);
            } else {
                empatyLl.setVisibility(View.VISIBLE);
                searchRecyclerView.setVisibility(View.GONE);
                emptyTv.setText("很抱歉，没有找到相关的结果");
                searchInfoAdapter.clearDatas();
            }
        } else {
            empatyLl.setVisibility(View.VISIBLE);
            searchRecyclerView.setVisibility(View.GONE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
            searchInfoAdapter.clearDatas();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action of the search box is handled and consumed by returning true, and
        // it hides the keyboard even when the input was empty. Other actions return false so
        // default handling runs.
        if (v.getId() == R.id.search_company_act_et) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    searchOrgPresenter.searchUser(key);
                } else {
                    ToastUtil.showCenterToast("请输入关键字");
                }
                if (getCurrentFocus() != null) {
                    KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
                }
                return true;
            }
        }
        return false;
    }
}
