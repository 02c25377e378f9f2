/*
 * Lets the user search push messages by keyword and page through the results, with past keywords
 * shown as tappable chips. A search can start from the search button, the keyboard's search action
 * or a history chip; each sets key, resets pageNo to 1 and asks SearchInfoPresenter for the first
 * page, and the button and keyboard paths also save the keyword under the "push" history category.
 * The presenter calls back loadSuccess, which replaces or appends rows based on the page number in
 * the reply, and completeLoading, which clears the isPullRefresh flag that blocks overlapping
 * refresh and next-page requests. The presenter is attached in register and detached in
 * unRegister.
 */
package com.jaldevo.chat.gov.push.search;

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.chat.gov.R;
import com.jaldevo.chat.gov.push.PushListAdapter;
import com.jaldevo.chat.gov.push.data.PushData;
import com.jaldevo.chat.gov.push.data.PushListData;
import com.jaldevo.chat.gov.push.datail.PushDetailActivity;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.recyclerview.OnNextPageListener;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.recyclerview.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索推送信息页
 */
public class SearchInfoActivity extends BaseActivity implements TextView.OnEditorActionListener,SearchInfoContract.View,OnRecyclerViewItemClickListener {

    /**
     * First page number; a new search and a pull-to-refresh both restart from here.
     */
    private static final int PAGE_STARTING = 1;
    //搜索框 输入框
    private ClearEditText searchEt;
    //搜索按钮
    private TextView searchBtn;

    private RefreshRecyclerView recyclerView;
    private PushListAdapter adapter;
    //查询出来的列表数据
    List<PushData> datas;

    //搜索历史部分
    private LinearLayout searchHisLl;
    //搜索中有结果的部分
    private LinearLayout resultLl;
    //标题
    private Toolbar toolbar;

    //成员变量
    //查询关键字
    private String key;
    private int totalRecords;
    /**
     * Last page number reported by the server, set in loadSuccess or reset to PAGE_STARTING when a
     * search starts.
     */
    private int pageNo;
    private int pageSize = 10;
    /**
     * Read from the launching intent's "msgtype" extra and passed unchanged with every search; it
     * stays null if the extra is absent.
     */
    private String msgtype;
    //判断是否正在加载
    private boolean isPullRefresh = false;


    //查询历史
    private SkuFlowLayout keyHisFl;
    //查询历史删除按钮
    private ImageView deleteHisBtn;


    //构造查询 view处理 data  处理的应用类
    SearchInfoPresenter searchInfoPresenter = new SearchInfoPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        msgtype = this.getIntent().getStringExtra("msgtype");

        toolbar = (Toolbar)findViewById(R.id.app_frag_toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_navigation_right_blue);

        searchEt = (ClearEditText) findViewById(R.id.search_company_act_et);
        searchHisLl = (LinearLayout) findViewById(R.id.search_history_ll);
        resultLl = (LinearLayout) findViewById(R.id.search_company_act_result);
        deleteHisBtn = (ImageView) findViewById(R.id.search_delete_history);
        keyHisFl = (SkuFlowLayout) findViewById(R.id.search_history_content);

        //系统键盘搜索按钮的监听

        searchEt.setOnEditorActionListener(this);
        searchBtn = (TextView) findViewById(R.id.search_company_act_btn);


        recyclerView = (RefreshRecyclerView) findViewById(R.id.push_list_frag);
        //设置layoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on an empty list, and nothing is loaded until the user searches.
        datas = new ArrayList<>();
        adapter = new PushListAdapter(this,datas);
        recyclerView.setAdapter(adapter);
        // The activity itself receives row taps through onItemClick.
        adapter.setListener(this);


        adapter.notifyDataSetChanged();
        initListener();

    }

    /**
     * Wires every control, so it must run after onCreate has looked up the views, because each
     * listener dereferences those fields.
     */
    public void initListener(){

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish, while the focused view can still supply
                // the window token that hintKbTwo needs.
                hintKbTwo();
                finish();
            }
        });

        searchEt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Tapping the input switches from results back to history and reloads the chips
                // from storage; when the stored history is null or empty, the previous chips stay
                // as they were.
                resultLl.setVisibility(View.GONE);
                searchHisLl.setVisibility(View.VISIBLE);
                List<String> historyList = CurrentSearch.getSearch().getHisSearch("push");
                if (historyList != null && historyList.size() > 0) {
                    setFlowLayoutData(historyList, keyHisFl);
                }
            }
        });


        searchBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                key = searchEt.getText().toString();
                // StringUtils.isEmpty rejects only null or zero-length text, so input of only
                // spaces is still searched and saved to history.
                if (!StringUtils.isEmpty(key)) {

                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    CurrentSearch.getSearch().saveKeyToDB("push",key);
                    // Page 1 is requested, so when the reply reports page 1 it goes through
                    // loadSuccess's replace branch rather than being appended.
                    pageNo = PAGE_STARTING;
                    searchInfoPresenter.loadList(msgtype,key, String.valueOf(pageNo), String.valueOf(pageSize));
                } else {
                    ToastUtil.showCenterToast("关键词不能为空！");
                }
            }
        });

        // 清空历史记录
        deleteHisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be cancelled; only the positive button deletes the stored
                // "push" history and empties the chip layout.
                new PanterDialog(SearchInfoActivity.this).setMessage("确认删除全部历史记录？")
                        .setNegative("取消")
                        .setPositive("确定", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                CurrentSearch.getSearch().removeSearch("push");
                                keyHisFl.removeAllViews();
                            }
                        }).withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
            }
        });

        recyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//设置刷新监听
            @Override
            public void onRefresh() {
                onDoRefresh();
            }
        });

        recyclerView.setOnNextPageListener(new OnNextPageListener() {
            @Override
            public void onNextPage() {
                onDoNextPage();
            }
        });

    }

    //下拉刷新
    protected void onDoRefresh() {
        // Refresh reloads the current key from page 1; if no search has run yet, key is still null
        // and is sent as it is.
        if (!isPullRefresh){
            pageNo = PAGE_STARTING;
            isPullRefresh = true ;
            searchInfoPresenter.loadList(msgtype,key, String.valueOf(pageNo), String.valueOf(pageSize));
        }
    }

    //上拉加载下一页
    protected void onDoNextPage() {
        // With pageNo at 2, this asks for page 3; if that call fails, pageNo stays 2, so the next
        // scroll asks for page 3 again.
        if (!isPullRefresh) {
            // The next page is requested without advancing pageNo, and loadSuccess then overwrites
            // it with the page number the server returns.
            isPullRefresh = true ;
            searchInfoPresenter.loadList(msgtype,key, String.valueOf(pageNo + 1), String.valueOf(pageSize));
        }
    }

    //注册绑定处理器
    @Override
    public void register() {
        // The presenter is attached after super.register and detached in unRegister, and loadList
        // dereferences the attached view at once, so searches can only run between the two.
        super.register();
        searchInfoPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        searchInfoPresenter.detachView();
    }


    /**
     * 填充流式布局的数据
     * @param childrenList
     */
    private void setFlowLayoutData(List<String> childrenList, SkuFlowLayout skuFlowLayout) {
        // Existing chips are removed first, so each call rebuilds the layout instead of adding to
        // it.
        skuFlowLayout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            CheckBox checkBox = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            checkBox.setText(childrenList.get(i));
            // finalX holds the loop index for the click listener. A chip tap searches that keyword
            // but does not save it to history again.
            final int finalX = i;
            //设置点击按钮 搜索
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    key = childrenList.get(finalX);
                    searchEt.setText(key);
                    pageNo = PAGE_STARTING;
                    resultLl.setVisibility(View.VISIBLE);
                    searchHisLl.setVisibility(View.GONE);
                    searchInfoPresenter.loadList(msgtype,key, String.valueOf(pageNo), String.valueOf(pageSize));
                }
            });
            skuFlowLayout.addView(checkBox);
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
     * Handles only the search action from the keyword field. It repeats the search button's steps,
     * then hides the keyboard even when the keyword was empty. Returning true consumes the action,
     * while any other view or action returns false and gets the default handling.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {

        if (view.getId() == R.id.search_company_act_et && actionId == EditorInfo.IME_ACTION_SEARCH) {
            key = searchEt.getText().toString();
            if (!StringUtils.isEmpty(key)) {
                resultLl.setVisibility(View.VISIBLE);
                searchHisLl.setVisibility(View.GONE);
                CurrentSearch.getSearch().saveKeyToDB("push", key);
                pageNo = PAGE_STARTING;
                searchInfoPresenter.loadList(msgtype, key, String.valueOf(pageNo), String.valueOf(pageSize));
            } else {
                ToastUtil.showCenterToast("关键词不能为空！");
            }

            //收起键盘  hideKeyboard
            if (getCurrentFocus() != null) {
                KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
            }

            return true;
        }

        return false;
    }

    /**
     * A total of zero or less calls adapter.setEmpty(0) and turns off load-more without touching
     * pageNo or the list. Otherwise pageNo comes from the reply: page 1 replaces the rows and
     * later pages append them. Load-more stays on while pageNo is below totalPage, so page 2 of 3
     * keeps it on and page 3 of 3 turns it off.
     */
    @Override
    public void loadSuccess(PushListData pushListData) {

        if(pushListData.getTotalNum() <=0){
            adapter.setEmpty(0);
            recyclerView.setLoadMoreEnable(false);
            return;
        }

        pageNo = pushListData.getPageNo();
        if (pageNo == 1) {
            adapter.resetList(pushListData.getItemList());
        } else {
            adapter.addList(pushListData.getItemList());
        }
        //pageNO<总页数
        if (pageNo < pushListData.getTotalPage()) {
            recyclerView.setLoadMoreEnable(true);
        } else {
            recyclerView.setLoadMoreEnable(false);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * The presenter calls this on success, failure and auto-login, so it is the one place that
     * stops the list's refresh state and allows refresh and next-page requests again.
     */
    @Override
    public void completeLoading() {
        recyclerView.refreshComplete();
        isPullRefresh = false;
    }

    @Override
    public int layoutID() {
        return R.layout.search_push_act;
    }


    //点击详情事件
    @Override
    public void onItemClick(View view, Object item) {
        PushData pushData=(PushData) item;
        String title="";
        if (pushData.getAppname()!=null&&!TextUtils.isEmpty(pushData.getAppname())){
            title=pushData.getAppname().split("\\s+")[0];
        }
        Intent intent=new Intent();
        intent.putExtra("title",title);
        intent.putExtra("msgType",pushData.getMsgtype());
        intent.putExtra("appid",pushData.getAppid());
        intent.setClass(this, PushDetailActivity.class);
        startActivity(intent);



    }
}
