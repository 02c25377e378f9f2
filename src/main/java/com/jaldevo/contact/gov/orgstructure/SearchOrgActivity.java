/*
 * Searches organization members by keyword, keeps a keyword history and lists the matches. The
 * search button and the keyboard's search action both read the typed keyword, save it under the
 * "SEARCH_ORG" history key, rebuild the history chips and pass the keyword to the presenter's
 * searchUser. Tapping a history chip searches again without saving. The presenter answers through
 * searchResult or searchError, which switch between the result list and the empty panel. register
 * attaches this activity to the presenter and unRegister detaches it, so results reach the view
 * only while it is attached.
 */
package com.jaldevo.contact.gov.orgstructure;

import android.annotation.SuppressLint;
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
import com.jaldevo.common.gov.db.search.CurrentSearch;
import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.adapter.MemberListAdapter;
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

public class SearchOrgActivity extends BaseActivity implements TextView.OnEditorActionListener, SearchOrgContract.View {

  private Toolbar toolbar;

  /**
   * Last keyword searched. It is set by the search button, by the keyboard search action or by a
   * history chip.
   */
  private String key;
  private ClearEditText searchEt;
  private LinearLayout searchHisLl;
  private LinearLayout resultLl;
  private ImageView deleteHisBtn;
  private SkuFlowLayout keyHisFl;
  private TextView searchBtn;
  private RecyclerView searchRecyclerView;
  private MemberListAdapter searchInfoAdapter;
  /**
   * Data that item clicks index into. searchResult replaces it, and it starts as an empty list, so
   * a click index must come from the list currently shown.
   */
  private List<MembersData> searchTObjects = new ArrayList<>();
  private LinearLayout empatyLl;
  private TextView emptyTv;

  /**
   * Created with the activity. Its constructor fetches the Retrofit instance used for every
   * search.
   */
  SearchOrgPresenter searchOrgPresenter = new SearchOrgPresenter();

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

    searchRecyclerView = (RecyclerView) findViewById(R.id.fragment_search_alluser_listview);
    searchInfoAdapter = new MemberListAdapter(this);
    searchRecyclerView.setAdapter(searchInfoAdapter);
    searchRecyclerView.setFocusable(false);
    // Tells RecyclerView that adapter changes do not change the view's own size, so it can skip
    // relayout when items change.
    searchRecyclerView.setHasFixedSize(true);
    searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    searchRecyclerView.setNestedScrollingEnabled(false);

    empatyLl = (LinearLayout) findViewById(R.id.empty_Ll);
    emptyTv = (TextView) findViewById(R.id.empty_tv);


    // The history panel is visible from the start, and its chips are filled from stored keywords
    // before any search runs.
    searchHisLl.setVisibility(View.VISIBLE);
    setHistory();

    initListener();
  }

  /**
   * Rebuilds the chips from stored keywords. On a null or empty list it returns without touching
   * the layout, so stale chips stay until removed elsewhere.
   */
  private void setHistory() {
    List<String> hisKeys = CurrentSearch.getSearch().getHisSearch("SEARCH_ORG");
    if (hisKeys != null && hisKeys.size() > 0) {
      setFlowLayoutData(hisKeys, keyHisFl);
    }
  }

  /**
   * 监听器事件
   */
  @SuppressWarnings("deprecation")
  public void initListener() {
    // 搜索点击事件
    searchEt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    // 点击搜索
    searchBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // StringUtils.isEmpty only rejects null or zero length, so a keyword of only spaces, such
        // as "  ", is still saved and searched.
        key = searchEt.getText().toString();
        if (!StringUtils.isEmpty(key)) {
          resultLl.setVisibility(View.VISIBLE);

          // Saving before setHistory makes the new keyword show up as a chip at once.
          CurrentSearch.getSearch().saveKeyToDB("SEARCH_ORG", key);
          setHistory();
          searchOrgPresenter.searchUser(key);
        } else {
          ToastUtil.showCenterToast("请输入关键字");
          // Nothing is saved or searched, and the result area keeps its current visibility.
          return;

        }

      }
    });
    // 删除全部的历史记录
    deleteHisBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        PanterDialog dialog = new PanterDialog(SearchOrgActivity.this);
        // The dialog cannot be dismissed by tapping outside it. Only the positive button clears
        // the history.
        dialog.setMessage("确认删除全部历史记录？").setNegative("取消").setPositive("确定", new OnDialogClickListener() {
          @Override
          public void onDialogButtonClicked(PanterDialog dialog) {
            CurrentSearch.getSearch().removeSearch("SEARCH_ORG");
            // The views are cleared by hand because setHistory would leave the old chips in place
            // once the stored list is empty.
            keyHisFl.removeAllViews();
          }
        }).withAnimation(Animation.SLIDE).isCancelable(false).show();
      }
    });

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Hides the keyboard before finish so it does not stay open over the previous screen.
        hintKbTwo();
        finish();
      }
    });

    // 点击事件
    searchInfoAdapter.setOnItemMsgClickListener(new MemberListAdapter.onItemMsgListener() {
      @Override
      public void onMsgClick(int position, MembersData data) {
        if (data.getImId() != null) {
          TextUtils.isEmpty(data.getImId());
        }

      }
    });

    searchInfoAdapter.setOnItemCallClickListener(new MemberListAdapter.onItemCallListener() {
      @Override
      public void onCallClick(int position, final MembersData data) {
        // The confirmation dialog appears only after the call permission is granted. The call
        // starts only when the user presses the positive button.
        PermissionMgr.checkCallPhonePermission(SearchOrgActivity.this, new PermissionMgr.PermissionGrantListener() {
          @Override
          public void permissionHasGranted(String permissionName) {
            PanterDialog callDialog = new PanterDialog(SearchOrgActivity.this);
            callDialog.setMessage(data.getPhone()).setNegative("取消").setPositive("呼叫", new OnDialogClickListener() {
              // The permission was already checked through PermissionMgr before this dialog could
              // open.
              @SuppressLint("MissingPermission")
              @Override
              public void onDialogButtonClicked(PanterDialog dialog) {
                Intent intent = IntentUtils.getCallIntent(data.getPhone());
                startActivity(intent);

              }
            }).withAnimation(Animation.SLIDE).isCancelable(false).show();

          }
        });

      }
    });

    searchInfoAdapter.setOnItemClickListener(new MemberListAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int postion) {
        // The position is looked up in searchTObjects. In the non-empty result branch of
        // searchResult this is the same list handed to the adapter.
        MembersData info = searchTObjects.get(postion);
        Intent intent = new Intent();
        // Passes the user id, IM id and base id as extras to the member detail screen.
        intent.putExtra("id", info.getUserId());
        intent.putExtra("imId", info.getImId());
        intent.putExtra("baseId", info.getBaseId());
        intent.setClass(SearchOrgActivity.this, MemberDetailsActivity.class);
        startActivity(intent);
      }
    });
  }

  /**
   * 根据历史记录的关键字显示相应的标签
   */
  private void setFlowLayoutData(final List<String> childrenList, SkuFlowLayout keyHisFl_) {
    // Clearing first keeps repeated calls, one after each save, from stacking duplicate chips.
    keyHisFl_.removeAllViews();
    for (int i = 0; i < childrenList.size(); i++) {
      // The loop index is copied into a final local so that each chip's listener keeps its own
      // position.
      final int finalX = i;
      final CheckBox checkBox = (CheckBox) View.inflate(SearchOrgActivity.this, R.layout.item_flowlayout_content, null); // 动态的加载数据到布局中
      checkBox.setText(childrenList.get(i));
      checkBox.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A chip search does not call saveKeyToDB, so clicking a chip leaves the stored history
          // as it is.
          key = childrenList.get(finalX);
          searchEt.setText(key);
          resultLl.setVisibility(View.VISIBLE);
          searchOrgPresenter.searchUser(key);
        }
      });

      keyHisFl_.addView(checkBox);
    }

  }

  // 隐藏键盘的方法
  @SuppressWarnings("deprecation")
  private void hintKbTwo() {
    // Hides the keyboard only when the input method is active and a focused view with a window
    // token exists. Otherwise it does nothing.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm.isActive() && getCurrentFocus() != null) {
      if (getCurrentFocus().getWindowToken() != null) {
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  @Override
  public int layoutID() {
    return R.layout.org_search_act;
  }

  @Override
  public void register() {
    super.register();
    searchOrgPresenter.attachView(this);
  }

  @Override
  public void unRegister() {
    super.unRegister();
    searchOrgPresenter.detachView();
  }

  @Override
  public void searchError() {
    // Shows the empty panel with an error message and hides the list. The adapter's items and
    // searchTObjects stay unchanged.
    empatyLl.setVisibility(View.VISIBLE);
    searchRecyclerView.setVisibility(View.GONE);
    emptyTv.setText("网络或服务器出现异常");
  }

  @Override
  public void searchResult(List<MembersData> itemList) {
    // With, for example, three members, the list is shown and searchTObjects points to that same
    // three-item list, so positions 0 to 2 resolve in onItemClick.
    if (itemList != null && itemList.size() > 0) {
      empatyLl.setVisibility(View.GONE);
      searchRecyclerView.setVisibility(View.VISIBLE);
      searchTObjects = itemList;
      searchInfoAdapter.setItems(searchTObjects);
      searchInfoAdapter.notifyDataSetChanged();
    } else {
      // Covers both a null list and an empty list. The list is hidden and the "no results" message
      // is shown.
      empatyLl.setVisibility(View.VISIBLE);
      searchRecyclerView.setVisibility(View.GONE);
      emptyTv.setText("很抱歉，没有找到相关的结果");
      searchTObjects = new ArrayList<>();
      searchInfoAdapter.setItems(itemList);
      searchInfoAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Handles only the search action from the keyword field. Returning true consumes the event,
    // and false leaves any other action to default handling.
    if (v.getId() == R.id.search_company_act_et && actionId == EditorInfo.IME_ACTION_SEARCH) {
      key = searchEt.getText().toString();
      if (!StringUtils.isEmpty(key)) {
        resultLl.setVisibility(View.VISIBLE);

        CurrentSearch.getSearch().saveKeyToDB("SEARCH_ORG", key);
        setHistory();
        searchOrgPresenter.searchUser(key);
      } else {
        // 关键字为空
        ToastUtil.showCenterToast("请输入关键字");

      }

      // 收起软键盘
      if (getCurrentFocus() != null) {
        // The keyboard is hidden whether or not a search ran.
        KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
      }
      return true;
    }
    return false;
  }
}
