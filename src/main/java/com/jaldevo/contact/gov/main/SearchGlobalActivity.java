/*
 * Lets the user type or pick a keyword, runs two member searches through the presenter, and shows
 * the results in two lists, with an empty-result message once both lists come back empty. A
 * keyword sent by the search button or the keyboard search action is saved to a history store
 * under one shared key and rebuilt as tappable chips. Tapping a chip reruns both searches without
 * saving the keyword again. Two flags are reset before each search and record which result
 * callback returned nothing, because the two callbacks arrive separately and in either order. Rows
 * in either list open the detail screen, and the call and SMS buttons go through a permission
 * check first.
 */
package com.jaldevo.contact.gov.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.adapter.MemberListAdapter;
import com.jaldevo.contact.gov.detail.MemberDetailsActivity;
import com.jaldevo.contact.gov.outercontact.SearchOuterListAdapter;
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

public class SearchGlobalActivity extends BaseActivity implements  TextView.OnEditorActionListener , SearchGlobalContract.View {

    private Toolbar toolbar;
    private LinearLayout resultLl;
    private LinearLayout searchHisLl;
    private ImageView deleteHisBtn;
    private TextView searchBtn;


    /**
     * Last keyword searched; set by the search button, the keyboard search action or a tapped
     * history chip.
     */
    private String key;
    private ClearEditText searchEt;
    private ClearEditText searchEditText;

    private SkuFlowLayout keyHisFl;

    private LinearLayout orgSearchLl;
    private RecyclerView searchRecyclerView;
    /**
     * Backing list used to turn a tapped row position into a member; searchResult replaces it on
     * each result, so it stays in step with the adapter's items.
     */
    private List<MembersData> searchTObjects = new ArrayList<>();
    private MemberListAdapter searchInfoAdapter;
    private LinearLayout outSearchLl;
    private RecyclerView searchOuterRecyclerView;
    /**
     * Same role as searchTObjects for the second list; searchOuterSuccess replaces it on each
     * result.
     */
    private List<OuterMemberData> searchOuterTObjects = new ArrayList<>();
    private SearchOuterListAdapter searchOuterInfoAdapter;

    private LinearLayout empatyLl;
    private TextView emptyTv;

    /**
     * Set to true when the respective callback delivers no rows for the current search. Both flags
     * go back to false before every search, and the empty view appears only when both are true: if
     * one list returns 3 rows and the other none, only the second flag is true and the empty view
     * stays hidden.
     */
    private boolean isOuterNull = false;
    private boolean isOrgNull= false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        searchEt = findViewById(R.id.search_company_act_et);
        searchHisLl = findViewById(R.id.search_history_ll);
        resultLl = findViewById(R.id.search_company_act_result);
        deleteHisBtn = findViewById(R.id.search_delete_history);
        keyHisFl = findViewById(R.id.search_history_content);
        searchEt.setOnEditorActionListener(this);
        searchBtn = findViewById(R.id.search_company_act_btn);
        orgSearchLl = findViewById(R.id.fragment_search_org_ll);
        searchRecyclerView = findViewById(R.id.fragment_search_alluser_listview);
        searchInfoAdapter = new MemberListAdapter(this);
        searchRecyclerView.setAdapter(searchInfoAdapter);
        // Both lists are made non-focusable and non-nested-scrolling; setHasFixedSize tells
        // RecyclerView that changes to the items do not change the list's own size.
        searchRecyclerView.setFocusable(false);
        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setNestedScrollingEnabled(false);

        outSearchLl = findViewById(R.id.fragment_search_outer_ll);
        searchOuterRecyclerView = findViewById(R.id.fragment_search_outer_listview);
        searchOuterInfoAdapter = new SearchOuterListAdapter(this);
        searchOuterRecyclerView.setAdapter(searchOuterInfoAdapter);
        searchOuterRecyclerView.setFocusable(false);
        searchOuterRecyclerView.setHasFixedSize(true);
        searchOuterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchOuterRecyclerView.setNestedScrollingEnabled(false);

        empatyLl = findViewById(R.id.empty_Ll);
        emptyTv = findViewById(R.id.empty_tv);

        // The history section starts visible and is filled from the stored keywords before the
        // listeners are wired.
        searchHisLl.setVisibility(View.VISIBLE);
        setHistory();

        initListener();



    }

    /**
     * Reads the stored keywords under the shared history key and rebuilds the chips. When the
     * store returns null or an empty list, the existing chips are left as they are, so clearing
     * history must also remove the views directly.
     */
    private void setHistory() {
        final List<String> childrenList = CurrentSearch.getSearch().getHisSearch("SEARCH_ADDRESS_LIST_");
        if (childrenList != null && childrenList.size() > 0) {
            setFlowLayoutData(childrenList, keyHisFl);
        }
    }


    public void initListener(){

        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // A non-empty keyword shows the results area, is saved and redrawn as a chip, resets both
        // empty flags and starts both searches. The flags are reset before the calls, or a stale
        // true flag would show the empty message as soon as one new callback came back empty. An
        // empty field only shows a toast asking for a keyword.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    CurrentSearch.getSearch().saveKeyToDB("SEARCH_ADDRESS_LIST_", key);
                    setHistory();
                    isOrgNull= false;
                    isOuterNull=false;
                    contactMainPresenter.searchUser(key);
                    contactMainPresenter.searchOuterUser(key);
                }else{
                    ToastUtil.showCenterToast("请输入关键字");
                }

            }
        });

        // After the user confirms in a non-cancelable dialog, this removes the stored history and
        // clears the chips itself, because setHistory would leave the old chips in place when the
        // list is empty.
        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new PanterDialog(SearchGlobalActivity.this)
                        .setMessage("确认删除全部历史记录？")
                        .setNegative("取消")
                        .setPositive("确定", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                CurrentSearch.getSearch().removeSearch("SEARCH_ADDRESS_LIST_");
                                keyHisFl.removeAllViews();
                            }
                        }).withAnimation(Animation.SLIDE).isCancelable(false).show();

            }
        });

        // Hides the soft keyboard before finishing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKbTwo();
                finish();
            }
        });

        searchInfoAdapter.setOnItemMsgClickListener(new MemberListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position,MembersData data) {
                if(data.getImId()!=null){
                    if (!TextUtils.isEmpty(data.getImId())){
                    }
                }
            }
        });

        // After the call-phone permission is granted, a dialog shows the member's phone, and only
        // its positive button starts the call intent built from that number.
        searchInfoAdapter.setOnItemCallClickListener(new MemberListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position,MembersData membersData) {
                PermissionMgr.checkCallPhonePermission(SearchGlobalActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        new PanterDialog(SearchGlobalActivity.this).setMessage(membersData.getPhone()).setNegative("取消").setPositive("呼叫", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                Intent it = IntentUtils.getCallIntent(membersData.getPhone());
                                startActivity(it);
                            }
                        })
                                .withAnimation(Animation.SLIDE).isCancelable(false).show();
                    }
                });

            }
        });

        // The position indexes searchTObjects, and the member's user id, IM id and base id go to
        // the detail screen as extras.
        searchInfoAdapter.setOnItemClickListener(new MemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MembersData data = searchTObjects.get(position);
                Intent intent = new Intent();
                intent.putExtra("id",data.getUserId());
                intent.putExtra("imId",data.getImId());
                intent.putExtra("baseId",data.getBaseId());
                intent.setClass(SearchGlobalActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });


        // A row in the second list passes the whole OuterMemberData under the "outer" extra to the
        // same detail screen.
        searchOuterInfoAdapter.setOnItemClickListener(new SearchOuterListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OuterMemberData data = searchOuterTObjects.get(position);
                Intent intent = new Intent();
                intent.putExtra("outer",data);
                intent.setClass(SearchGlobalActivity.this, MemberDetailsActivity.class);
                startActivity(intent);
            }
        });

        // Same flow as the member call button: permission check, then a confirm dialog with the
        // phone, then the call intent.
        searchOuterInfoAdapter.setOnItemCallClickListener(new SearchOuterListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, OuterMemberData data) {

                PermissionMgr.checkCallPhonePermission(SearchGlobalActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        final OuterMemberData data1 = data;
                        new PanterDialog(SearchGlobalActivity.this).setMessage(data1.getPhone()).setNegative("取消").setPositive("呼叫", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                Intent it = IntentUtils.getCallIntent(data.getPhone());
                                startActivity(it);
                            }
                        })
                                .withAnimation(Animation.SLIDE).isCancelable(false).show();
                    }
                });

            }
        });


        // After the SMS permission is granted, this opens an SMS intent with an empty body for the
        // phone number, or shows the no-number toast when the phone is empty.
        searchOuterInfoAdapter.setOnItemMsgClickListener(new SearchOuterListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, OuterMemberData data) {

                PermissionMgr.checkSMSPermission(SearchGlobalActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        if(!StringUtils.isEmpty(data.getPhone())){
                            Intent it = IntentUtils.getSendSmsIntent(data.getPhone(),"");
                            startActivity(it);
                        }else{
                            ToastUtil.showCenterToast(R.string.no_phone_num);
                        }

                    }
                });

            }
        });
    }

    /**
     * Clears the layout and adds one inflated CheckBox chip per keyword, in list order.
     */
    private void setFlowLayoutData(final List<String> childrenList, SkuFlowLayout layout) {
        layout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            final CheckBox view = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            view.setText(childrenList.get(i));
            // Copies the loop index into a final local so the anonymous listener can capture it;
            // the listener reads the keyword from childrenList at that index.
            final int finalX = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A chip puts its keyword into the field and runs both searches with the flags
                    // reset. It does not save the keyword again, so tapping a chip never
                    // duplicates it in history.
                    key = childrenList.get(finalX);
                    searchEt.setText(key);
                    resultLl.setVisibility(View.VISIBLE);
                    isOrgNull= false;
                    isOuterNull=false;
                    contactMainPresenter.searchUser(key);
                    contactMainPresenter.searchOuterUser(key);
                }
            });
            layout.addView(view);
        }
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists; otherwise it does nothing.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Only hides the empty view; both lists and both empty flags stay as they were.
     */
    @Override
    public void searchError() {
        empatyLl.setVisibility(View.GONE);
    }

    @Override
    public void searchResult(List<MembersData> data) {
        // With rows, this shows the section, hands the list to the adapter and hides the empty
        // view. With null or no rows, it hides the section, resets the backing list and sets
        // isOrgNull.
        if(data!=null&&data.size()>0){
            orgSearchLl.setVisibility(View.VISIBLE);
            searchTObjects = data;
            searchInfoAdapter.setItems(data);
            searchInfoAdapter.notifyDataSetChanged();
            empatyLl.setVisibility(View.GONE);
        }else{
            orgSearchLl.setVisibility(View.GONE);
            searchTObjects = new ArrayList<>();
            searchInfoAdapter.setItems(data);
            searchInfoAdapter.notifyDataSetChanged();
            isOrgNull= true;
        }
        // Both result callbacks run this same check, so whichever arrives second sees both flags
        // set and shows the empty message.
        if(isOrgNull&&isOuterNull){
            orgSearchLl.setVisibility(View.GONE);
            outSearchLl.setVisibility(View.GONE);
            empatyLl.setVisibility(View.VISIBLE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
        }
    }

    @Override
    public void searchOuterSuccess(List<OuterMemberData> data) {
        // Mirrors searchResult for the second list, setting isOuterNull when no rows arrive.
        if(data!=null &&data.size()>0){
            outSearchLl.setVisibility(View.VISIBLE);
            searchOuterTObjects = data;
            searchOuterInfoAdapter.setItems(searchOuterTObjects);
            searchOuterInfoAdapter.notifyDataSetChanged();
            empatyLl.setVisibility(View.GONE);
        }else{
            isOuterNull = true;
            outSearchLl.setVisibility(View.GONE);
            searchOuterTObjects = new ArrayList<>();
            searchOuterInfoAdapter.setItems(data);
            searchOuterInfoAdapter.notifyDataSetChanged();
        }
        if(isOrgNull&&isOuterNull){
            orgSearchLl.setVisibility(View.GONE);
            outSearchLl.setVisibility(View.GONE);
            empatyLl.setVisibility(View.VISIBLE);
            emptyTv.setText("很抱歉，没有找到相关的结果");
        }
    }

    /**
     * Created with the activity and attached in register, detached in unRegister; its callbacks
     * report back through the View methods below.
     */
    SearchGlobalPresenter contactMainPresenter = new SearchGlobalPresenter();

    @Override
    public int layoutID() {
        return R.layout.search_global_act;
    }

    @Override
    public void register(){
        super.register();
        contactMainPresenter.attachView(this);
    }

    @Override
    public void unRegister(){
        super.unRegister();
        contactMainPresenter.detachView();
    }

    /**
     * Handles only the IME search action from the search field. It runs the same steps as the
     * search button, then hides the keyboard from the focused view, and returns true to consume
     * the event. Any other action or view returns false and is left to the system.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_company_act_et) {
            if(actionId== EditorInfo.IME_ACTION_SEARCH){
                key = searchEt.getText().toString();
                if (!StringUtils.isEmpty(key)) {
                    resultLl.setVisibility(View.VISIBLE);
                    CurrentSearch.getSearch().saveKeyToDB("SEARCH_ADDRESS_LIST_", key);
                    setHistory();
                    isOrgNull= false;
                    isOuterNull=false;
                    contactMainPresenter.searchUser(key);
                    contactMainPresenter.searchOuterUser(key);
                }else{
                    ToastUtil.showCenterToast("请输入关键字");
                }
                if (getCurrentFocus() != null) {
                    KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
                }

                return true;
            }
            return false;
        }
        return false;
    }
}
