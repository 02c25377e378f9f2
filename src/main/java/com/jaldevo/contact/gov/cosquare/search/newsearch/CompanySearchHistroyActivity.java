/*
 * Company search entry screen that shows stored history as tappable chips, three fixed suggestion
 * labels and a search box. Every way of choosing a term starts CompanyNewSearchActivity with the
 * term in "companyStr" and the incoming "type" passed through. History is kept under the "company"
 * key of CurrentSearch. A term is saved only when it is submitted from the keyboard's search
 * action. The chips are rebuilt in onStart, so a term saved before leaving the screen shows on
 * return. The back icon and a cancel label swap visibility as the box is used.
 */
package com.jaldevo.contact.gov.cosquare.search.newsearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.contact.gov.R;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

import java.util.List;

/**
 * 搜索历史获取
 */
public class CompanySearchHistroyActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private ClearEditText searchHistroyActEt;
    /**
     * The last submitted keyword, set in onEditorAction.
     */
    String key;
    private ImageView searchDeleteHistory;
    private SkuFlowLayout searchHistoryContent;
    private ImageView imgBack;
    @Override
    public int layoutID(){
        return R.layout.new_search_histroy_act;
    }
    private TextView searchTvItem1,searchTvItem2,searchTvItem3,search_tv_cancel;
    /**
     * Defaults to 0 when the intent has no "type" extra, and is forwarded unchanged to each search
     * launch.
     */
    int type ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getIntent();
        type = getIntent().getIntExtra("type",0);
        if(type == 0){
            searchHistroyActEt.setHint("搜索你想找的企业名、人名等");
        }else if(type == 1){
            searchHistroyActEt.setHint("搜索你想找的企业名、人名等");
        }else{
            searchHistroyActEt.setHint("搜索你想找的企业名、人名等");
        }
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the stored history is null or empty, the flow layout is left as it is and any chips
        // already shown stay. Deletion clears them directly instead.
        List<String> childrenList=CurrentSearch.getSearch().getHisSearch("company");
        if(childrenList!=null){
            if(childrenList!=null&&childrenList.size()>0){
                setFlowLayoutData(childrenList, searchHistoryContent);

            }
        }
    }
    private void initListener() {
        searchHistroyActEt.setOnEditorActionListener(this);
        // Tapping the box swaps the back icon for the cancel label; the cancel handler swaps them
        // back.
        searchHistroyActEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgBack.setVisibility(View.GONE);
                search_tv_cancel.setVisibility(View.VISIBLE);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchTvItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each suggestion label searches for its own displayed text. Nothing is saved to
                // history on this path.
                String content = ((TextView)v).getText().toString();
                Intent intent = new Intent();
                intent.putExtra("companyStr",content);
                intent.putExtra("type",type);
                intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                startActivity(intent);
            }
        });
        searchTvItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = ((TextView)v).getText().toString();
                Intent intent = new Intent();
                intent.putExtra("companyStr",content);
                intent.putExtra("type",type);
                intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                startActivity(intent);
            }
        });
        searchTvItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = ((TextView)v).getText().toString();
                Intent intent = new Intent();
                intent.putExtra("companyStr",content);
                intent.putExtra("type",type);
                intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                startActivity(intent);
            }
        });
        searchDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming deletes all "company" history and empties the flow layout at once.
                // onStart would not clear the chips for an empty list.
                new PanterDialog(CompanySearchHistroyActivity.this).setMessage("确认删除全部历史记录？").setNegative("取消").
                        setPositive("确定", new OnDialogClickListener() {
                            @Override
                            public void onDialogButtonClicked(PanterDialog dialog) {
                                CurrentSearch.getSearch().removeSearch("company");
                                searchHistoryContent.removeAllViews();
                            }
                        }).withAnimation(Animation.SLIDE).isCancelable(false).show();
            }
        });
        searchHistroyActEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Fires before any change to the text, whether typed or set in code, so the cancel
                // label shows as soon as the text changes.
                imgBack.setVisibility(View.GONE);
                search_tv_cancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search_tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared first because setText triggers beforeTextChanged, which
                // shows cancel and hides back. The two visibility calls after it must come last to
                // leave the back icon showing.
                searchHistroyActEt.setText("");
                v.setVisibility(View.GONE);
                imgBack.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView() {
        imgBack=(ImageView)findViewById(R.id.img_back);
        searchHistroyActEt = (ClearEditText) this.findViewById(R.id.search_histroy_act_et);
        searchDeleteHistory = (ImageView) this.findViewById(R.id.search_delete_history);
        searchHistoryContent = (SkuFlowLayout) this.findViewById(R.id.search_history_content);
        searchTvItem1=this.findViewById(R.id.search_tv_item1);
        searchTvItem2=this.findViewById(R.id.search_tv_item2);
        searchTvItem3=this.findViewById(R.id.search_tv_item3);
        search_tv_cancel = findViewById(R.id.search_tv_cancel);
    }

    /**
     * 显示历史记录
     */
    private void setFlowLayoutData(final List<String> childrenList, SkuFlowLayout flowlayout) {
        // Clearing first keeps repeated onStart calls from adding duplicate chips.
        flowlayout.removeAllViews();
        for (int i = 0; i < childrenList.size(); i++) {
            // A copy is made for each iteration so that each chip's handler launches with its own
            // entry; for example, the second chip always uses childrenList.get(1).
            final int index = i;
            final CheckBox checkBox = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
            checkBox.setText(childrenList.get(i));
            checkBox.setBackgroundResource(R.drawable.search_histroy_shape);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("companyStr",childrenList.get(index));
                    intent.putExtra("type",type);
                    intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                    startActivity(intent);
                }
            });
            flowlayout.addView(checkBox);
        }
    }

    /**
     * 触发软键盘上搜索按钮事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled here. Returning true consumes it, while
        // other actions return false so they get default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //处理事件
            key = searchHistroyActEt.getText().toString();
            // StringUtils.isEmpty rejects only null or zero-length text, so a key made of spaces
            // is still saved and searched.
            if(!StringUtils.isEmpty(key)){
                Intent intent = new Intent();
                intent.putExtra("companyStr",key);
                intent.putExtra("type",type);
                intent.setClass(CompanySearchHistroyActivity.this, CompanyNewSearchActivity.class);
                // The key is saved before the launch, so it appears among the chips when this
                // screen starts again.
                CurrentSearch.getSearch().saveKeyToDB("company",key);
                startActivity(intent);
            }else{
                ToastUtil.showCenterToast("请输入关键字");
            }
            // The keyboard is hidden whether or not a search was started.
            if (getCurrentFocus() != null) {
                KeyBoardUtil.hideKeyboard(getCurrentFocus(),this);
            }
            return true;
        }
        return false;
    }
}
