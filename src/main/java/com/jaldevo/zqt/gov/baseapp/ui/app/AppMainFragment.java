/*
 * Shows the user's own apps in a grid and the full app catalogue as a grouped list, both loaded
 * through AppMainPresenter behind a pull-to-refresh. refresh issues two requests and records them
 * in requestCount. Each catalogue or own-app callback lowers that count through finishLoading, so
 * the spinner stops once both have answered. Each successful load also requests per-app counts,
 * which are written into both the grid items and the catalogue items. In edit mode the user adds
 * catalogue apps to the grid or removes them, with each catalogue item's canAdd flag kept in step,
 * and saving posts the chosen relIds.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.NoScrollGridView;
import com.jaldevo.lib.base.view.NoScrollListView;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.app.adapter.AppGridListAdapter;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppFatherData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppMenuData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.DividAppData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.SinglePageData;
import com.jaldevo.zqt.gov.baseapp.ui.app.search.SearchAppActivity;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.AppCountClients;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;
import com.jaldevo.zqt.gov.baseapp.ui.login.UserLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用中心
 */

public class AppMainFragment extends BaseFragment implements AppMainContract.View {

  /**
   * Pull-to-refresh container; its indicator is stopped by finishLoading or by the list's scroll
   * listener.
   */
  private SmartRefreshLayout srl;
  private NoScrollListView listView;
  /**
   * Catalogue groups; replaced on each getAllAppSuccess and set to an empty list when there are
   * none, which lets onResume detect that a reload is needed.
   */
  private List<AppMenuData> appFatherDataList = new ArrayList<>();
  private LinearLayout empatyLl;
  private TextView emptyTv;
  /**
   * Lets the first onResume skip reloading, because onCreateView's autoRefresh already starts the
   * loads.
   */
  private boolean isfirst = true;
  private boolean isforward = false;
  private TextView editBtn;
  AppMainPresenter appMainPresenter = new AppMainPresenter();
  /**
   * Edit mode toggled by editBtn; it is copied into each grid item's and catalogue item's isEdit
   * to switch how they are drawn.
   */
  private boolean isEdit = false;
  /**
   * onActivityResult reloads the user's apps when a result with this code carries data.
   */
  private static final int REQUEST_CODE_EDIT_APP = 666;
  private ImageView ivBack;
  private NoScrollGridView gv;
  private TextView searchTv;
  private CommonLvAdapter<HomeAppData> myAppAdapter;
  private AppGridListAdapter appGridAdapter;

  /**
   * Outstanding load requests started by refresh; see finishLoading.
   */
  private int requestCount = 0;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.app_frag_main, container, false);
    ivBack = view.findViewById(R.id.iv);
    ivBack.setImageResource(BaseConstants.IV_BACK_RESOURCE_ID);
    srl = view.findViewById(R.id.srl);
    gv = view.findViewById(R.id.app_frag_main_myapp);

    searchTv = view.findViewById(R.id.app_frag_main_search);

    // Loading more is off because the screen only reloads as a whole.
    srl.setEnableLoadMore(false);
    srl.setEnableAutoLoadMore(false);
    // The one load when the screen opens: the pull listener set in initListener runs refresh().
    srl.autoRefresh();
    listView = view.findViewById(R.id.app_frag_rv);
    appGridAdapter = new AppGridListAdapter(getContext(), new ArrayList<>());
    listView.setAdapter(appGridAdapter);

    editBtn = view.findViewById(R.id.app_frag_main_btn);
    // Stays disabled until getAllAppSuccess or getAllAppError enables it, so edit mode cannot
    // start before the catalogue's canAdd flags exist; refresh disables it again.
    editBtn.setEnabled(false);


    // Starts with no data; getCustomAppSuccess fills it later through setDatas.
    myAppAdapter = new CommonLvAdapter<HomeAppData>(null, R.layout.item_homeapp_gridview) {
      @Override
      public void convert(CommonLvViewHolder holder, int position, HomeAppData appData) {
        ImageView ivAppIcon = (ImageView) holder.getView(R.id.iv_item_homeapp);
        TextView tvAppTitle = (TextView) holder.getView(R.id.tv_item_homeapp);
        ImageView ivAppAdd = (ImageView) holder.getView(R.id.item_homeapp_add);

        RelativeLayout rlAppHot = (RelativeLayout) holder.getView(R.id.item_homeapp_rlnum);
        TextView tvHot = (TextView) holder.getView(R.id.item_homeapp_tvnum);
        // In edit mode each cell shows the delete badge instead of the count badge.
        if (appData.isEdit) {
          ivAppAdd.setVisibility(View.VISIBLE);
          ivAppAdd.setImageResource(R.mipmap.ic_app_delete);
          rlAppHot.setVisibility(View.GONE);
        } else {
          ivAppAdd.setVisibility(View.GONE);
          // Count badge: zero or below is hidden, 1 to 99 shows the number, and anything higher
          // shows "99+", so a count of 150 displays "99+".
          if (appData.getCountClient() < 1) {
            rlAppHot.setVisibility(View.GONE);
          } else if (appData.getCountClient() < 100) {
            rlAppHot.setVisibility(View.VISIBLE);
            tvHot.setText(String.valueOf(appData.getCountClient()));
          } else {
            rlAppHot.setVisibility(View.VISIBLE);
            tvHot.setText("99+");
          }

        }
        // An empty avatar uses the default icon, and one starting with "http" is loaded as is. Any
        // other avatar is treated as a path and prefixed with a download base URL, chosen by
        // whether the package name contains "test". For example, "a.png" in a non-test package
        // loads BASE_DOWNLOAD_URL_YXCOM + "a.png".
        if (appData.getAvatar() == null || StringUtils.isEmpty(appData.getAvatar())) {
          ivAppIcon.setImageResource(R.mipmap.ic_app_default);
        } else {
          if (appData.getAvatar().startsWith("http")) {
            CommonUtils.setImageByUrl(getActivity(), ivAppIcon, appData.getAvatar());
          } else {
            String packageName = BaseApplication.application.getPackageName();
            if (!StringUtils.isEmpty(packageName) && packageName.contains("test")) {
              CommonUtils.setImageByUrl(getActivity(), ivAppIcon, CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + appData.getAvatar());
            } else {
              CommonUtils.setImageByUrl(getActivity(), ivAppIcon, CommonConstants.BASE_DOWNLOAD_URL_YXCOM + appData.getAvatar());
            }
          }
        }
        tvAppTitle.setText(appData.getTitle());
      }
    };

    gv.setAdapter(myAppAdapter);

    empatyLl = view.findViewById(R.id.empty_Ll);

    emptyTv = view.findViewById(R.id.empty_tv);


    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        // With no load pending, any scroll also stops a refresh indicator that is still running.
        if (requestCount <= 0) {
          srl.finishRefresh();
        }
        // Pull-to-refresh is allowed only while the first row is visible, so dragging down
        // mid-list scrolls instead of reloading.
        if (firstVisibleItem == 0) {
          srl.setEnableRefresh(true);
        } else {
          srl.setEnableRefresh(false);
        }
      }
    });

    initListener();

    return view;
  }

  private void initListener() {

    gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isEdit) {//编辑状态，移除自定义应用

          // The removed app's relId is used to mark the matching catalogue item addable again. The
          // lookup covers each group's direct list and each of its sub-categories.
          String relId = myAppAdapter.getDatas().get(position).relId;

          for (int i = 0; i < appFatherDataList.size(); i++) {
            AppMenuData appFatherData = appFatherDataList.get(i);

            SinglePageData singlePageData = appFatherData.getAppList();
            List<DividAppData> dividAppDataList = appFatherData.getAppTypeChildren();

            if (singlePageData != null) {
              List<AppData> datas = singlePageData.getItemList();

              alterCanAdd(relId, datas);
            }

            if (dividAppDataList != null && dividAppDataList.size() > 0) {

              for (int j = 0; j < dividAppDataList.size(); j++) {
                DividAppData dividAppData = dividAppDataList.get(j);

                if (dividAppData != null) {
                  List<AppData> datas = dividAppData.getAppList().getItemList();
                  alterCanAdd(relId, datas);
                }

              }
            }
            refreshStatus();
          }

          // The item is removed only after the flags are updated, so position still indexes the
          // same list it was read from.
          myAppAdapter.getDatas().remove(position);
          myAppAdapter.notifyDataSetChanged();

        } else {//非编辑状态，跳转到应用
          // Outside edit mode, a tap opens the app's address in the H5 container. The wrapper
          // returns "" for a missing url or name and null for a missing id.
          HomeAppData appData = myAppAdapter.getDatas().get(position);

          if (appData == null || appData.getAddress() == null || StringUtils.isEmpty(appData.getAddress())) {
            ToastUtil.showCenterToast("应用url配置不存在");
          } else {
            ContainerApp containerApp = new ContainerApp() {
              @Override
              public String getUrl() {
                if (appData == null || appData.getAddress() == null) {
                  return "";
                }
                return appData.getAddress();
              }

              @Override
              public String getId() {
                if (appData == null || appData.getId() == null) {
                  return null;
                }
                return appData.getId();
              }

              @Override
              public String getName() {
                if (appData == null || appData.getTitle() == null) {
                  return "";
                }
                return appData.getTitle();
              }
            };
            ContainerUtil.openPublicH5(getContext(), containerApp);
          }
        }
      }
    });

    srl.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refresh();
      }
    });

    ivBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getActivity().finish();
      }
    });

    appGridAdapter.setOnAppClickListener(new AppGridListAdapter.OnAppClickListener() {
      @Override
      public void onAppClick(AppData appData) {
        if (isEdit) {
          // An addable catalogue item is copied field by field into a new HomeAppData and appended
          // to the grid. Its isEdit is set to true so the new cell shows the delete badge at once.
          // Clearing canAdd makes a second tap show the "already added" toast instead.
          if (appData.canAdd) {
            HomeAppData homeAppData = new HomeAppData();
            homeAppData.setContent(appData.getContent());
            homeAppData.setId(appData.getId());
            homeAppData.relId = appData.relId;
            homeAppData.setAvatar(appData.getAvatar());
            homeAppData.setCity(appData.getCity());
            homeAppData.setTitle(appData.getTitle());
            homeAppData.setAddress(appData.getAddress());
            homeAppData.setIsAcctive(appData.getIsActive());
            homeAppData.setRecommend(appData.isRecommend());
            homeAppData.setType(appData.getType());
            homeAppData.setPcAddress(appData.getPcAddress());
            homeAppData.isEdit = true;
            myAppAdapter.getDatas().add(homeAppData);
            myAppAdapter.notifyDataSetChanged();
            appData.canAdd = false;
            refreshStatus();
          } else {
            ToastUtil.showCenterToast("已添加过该应用");
          }

        } else {//非编辑状态，跳转到应用

          if (appData == null || appData.getAddress() == null || StringUtils.isEmpty(appData.getAddress())) {
            ToastUtil.showCenterToast("应用url配置不存在");
          } else {
            ContainerApp containerApp = new ContainerApp() {
              @Override
              public String getUrl() {
                if (appData == null || appData.getAddress() == null) {
                  return "";
                }
                return appData.getAddress();
              }

              @Override
              public String getId() {
                if (appData == null || appData.getId() == null) {
                  return null;
                }
                return appData.getId();
              }

              @Override
              public String getName() {
                if (appData == null || appData.getTitle() == null) {
                  return "";
                }
                return appData.getTitle();
              }
            };

            ContainerUtil.openPublicH5(getContext(), containerApp);
          }
        }
      }
    });

    editBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Saving refuses an empty grid. Otherwise it sets the SingleUtil refresh flag, leaves edit
        // mode and posts the grid's relIds in display order; postSuccess then reloads the user's
        // apps.
        if (isEdit) {
          //保存
          if (myAppAdapter.getDatas().size() == 0) {
            ToastUtil.showCenterToast("至少保留1个应用");
            return;
          }
          SingleUtil.getInstance().setRefrsh(true);
          isEdit = false;
          editBtn.setText("编辑");

          List<String> strs = new ArrayList<>();

          for (HomeAppData homeAppData : myAppAdapter.getDatas()) {
            strs.add(homeAppData.relId);
          }

          appMainPresenter.postApp(strs);

        } else {
          isEdit = true;
          editBtn.setText("完成");
        }
        // Copies the new mode into each grid item so the delete badges appear or disappear.
        for (int i = 0; i < myAppAdapter.getDatas().size(); i++) {
          myAppAdapter.getDatas().get(i).isEdit = isEdit;
          myAppAdapter.notifyDataSetChanged();
        }
        // Recomputes every catalogue item's canAdd and isEdit against the grid as it now stands.
        updateStatus();

      }
    });

    searchTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(getContext(), SearchAppActivity.class);
        startActivity(intent);
      }
    });


  }

  /**
   * Walks each group's direct app list and each sub-category list, letting checkCanAdd set the
   * flags, then refreshes the catalogue adapter.
   */
  private void updateStatus() {
    for (int i = 0; i < appFatherDataList.size(); i++) {
      AppMenuData appFatherData = appFatherDataList.get(i);

      SinglePageData singlePageData = appFatherData.getAppList();
      List<DividAppData> dividAppDataList = appFatherData.getAppTypeChildren();

      if (singlePageData != null) {
        List<AppData> datas = singlePageData.getItemList();

        checkCanAdd(datas);
      }

      if (dividAppDataList != null && dividAppDataList.size() > 0) {

        for (int j = 0; j < dividAppDataList.size(); j++) {
          DividAppData dividAppData = dividAppDataList.get(j);

          if (dividAppData != null) {
            List<AppData> datas = dividAppData.getAppList().getItemList();
            checkCanAdd(datas);
          }

        }
      }
      refreshStatus();
    }
  }

  private void refreshStatus() {
    appGridAdapter.notifyDataSetChanged();
    appGridAdapter.setCanAdd();
  }

  /**
   * Sets canAdd to true on the first item whose relId equals the given one and stops there;
   * TextUtils.equals also counts two nulls as equal. A null or empty list does nothing.
   */
  private void alterCanAdd(String relId, List<AppData> datas) {
    if (datas == null || datas.size() <= 0) {
      return;
    }
    for (int k = 0; k < datas.size(); k++) {
      AppData appData = datas.get(k);
      if (TextUtils.equals(appData.relId, relId)) {
        appData.canAdd = true;
        break;
      }
    }
  }


  /**
   * Each item takes the current isEdit, and canAdd becomes true only when no grid item shares its
   * relId. For example, with grid relIds [a, b] and catalogue items a and c, a gets false and c
   * gets true. A null or empty list does nothing.
   */
  private void checkCanAdd(List<AppData> datas) {
    if (datas == null || datas.size() <= 0) {
      return;
    }
    for (int k = 0; k < datas.size(); k++) {
      AppData appData = datas.get(k);

      boolean hasInMyApp = false;
      appData.isEdit = isEdit;
      if (myAppAdapter.getDatas() != null && myAppAdapter.getDatas().size() > 0) {
        for (HomeAppData homeAppData : myAppAdapter.getDatas()) {
          if (TextUtils.equals(homeAppData.relId, appData.relId)) {
            hasInMyApp = true;
            break;
          }
        }
      }

      if (hasInMyApp) {
        appData.canAdd = false;
      } else {
        appData.canAdd = true;
      }
    }

  }


  /**
   * Attaches this fragment as the presenter's view; unRegister detaches it again.
   */
  @Override
  public void register() {
    super.register();

    appMainPresenter.attachView(AppMainFragment.this);
  }

  @Override
  public void unRegister() {
    super.unRegister();
    appMainPresenter.detachView();
  }

  /**
   * Clears the stored user and opens the login screen in a new, cleared task, then finishes the
   * host activity.
   */
  @Override
  public void onAutoLogin() {
    CurrentUser.getCurrentUser().removeCurrentUser();
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.setClass(getActivity(), UserLoginActivity.class);
    startActivity(intent);
    getActivity().finish();
  }

  @Override
  public void getCustomAppSuccess(List<HomeAppData> list) {

    // This response counts against requestCount whether or not the list is empty.
    finishLoading();
    appMainPresenter.getCountClients();

    if (list != null && list.size() > 0) {

      // Because isEdit is part of the loop condition, the loop runs only in edit mode, where it
      // marks the fresh items so they show delete badges. A null or empty list keeps the grid's
      // previous data.
      for (int k = 0; k < list.size() && isEdit; k++) {
        list.get(k).isEdit = isEdit;
      }
      myAppAdapter.setDatas(list, true);
    }

  }

  @Override
  public void getCustomAppFailed() {
    finishLoading();
  }

  /**
   * Every grid item's count is reset to 0 and then set from the entry whose clientId matches its
   * id, ignoring case. For example, clientId "ABC" with count 5 gives id "abc" the value 5. If
   * several entries match, the last one wins.
   */
  @Override
  public void getCountClientsSuccess(List<AppCountClients> list) {
    for (HomeAppData homeAppData : myAppAdapter.getDatas()) {
      homeAppData.setCountClient(0);
      for (AppCountClients appCountClients : list) {
        if (appCountClients.getClientId().equalsIgnoreCase(homeAppData.getId())) {
          homeAppData.setCountClient(appCountClients.getCount());
        }
      }
    }
    myAppAdapter.notifyDataSetChanged();

    //更新所有应用列表的计数
    if (appFatherDataList != null) {
      for (AppMenuData appMenuData : appFatherDataList) {
        // A group with sub-categories updates only those sub-category lists; its direct app list
        // is updated only when it has no sub-categories.
        if (appMenuData.getAppTypeChildren() != null && appMenuData.getAppTypeChildren().size() > 0) {
          for (DividAppData dividAppData : appMenuData.getAppTypeChildren()) {
            if (dividAppData.getAppList() != null
                    && dividAppData.getAppList().getItemList() != null
                    && dividAppData.getAppList().getItemList().size() > 0) {
              for (AppData appData : dividAppData.getAppList().getItemList()) {
                appData.setCountClient(0);
                for (AppCountClients appCountClients : list) {
                  if (appCountClients.getClientId().equalsIgnoreCase(appData.getId())) {
                    appData.setCountClient(appCountClients.getCount());
                  }
                }
              }
            }
          }
        } else if (appMenuData != null && appMenuData.getAppList() != null
                && appMenuData.getAppList().getItemList() != null && appMenuData.getAppList().getItemList().size() > 0) {
          for (AppData appData : appMenuData.getAppList().getItemList()) {
            appData.setCountClient(0);
            for (AppCountClients appCountClients : list) {
              if (appCountClients.getClientId().equalsIgnoreCase(appData.getId())) {
                appData.setCountClient(appCountClients.getCount());
              }
            }
          }
        }
      }

    }
    if (appGridAdapter != null) {
      refreshStatus();
    }
  }

  @Override
  public void getCountClientsFailed() {

  }

  @Override
  public void getAllAppSuccess(AppFatherData appFatherData) {
    // Enables editing and requests counts on every successful catalogue load.
    finishLoading();
    editBtn.setEnabled(true);
    appMainPresenter.getCountClients();
    // A non-empty result replaces the groups and recomputes canAdd against the grid. An empty
    // result shows the "no more data" message and leaves an empty list, so the next onResume
    // fetches the catalogue again.
    if (appFatherData.getAppTypeChildren() != null && appFatherData.getAppTypeChildren().size() > 0) {
      listView.setVisibility(View.VISIBLE);
      empatyLl.setVisibility(View.GONE);
      appFatherDataList = appFatherData.getAppTypeChildren();
      appGridAdapter.resetData(appFatherDataList);
      updateStatus();
    } else {
      appFatherDataList = new ArrayList<>();
      empatyLl.setVisibility(View.VISIBLE);
      listView.setVisibility(View.GONE);
      emptyTv.setText("没有更多数据了");
    }
  }

  @Override
  public void getAllAppError() {
    finishLoading();
    // Editing is enabled even on failure, and the list is replaced by the network-error message.
    editBtn.setEnabled(true);

    empatyLl.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    emptyTv.setText("网络或服务器出现异常");
  }

  /**
   * The spinner stops only when the count reaches exactly 0. After refresh sets it to 2, the first
   * callback takes it to 1 and the second to 0, which stops the spinner. A response with nothing
   * pending takes it below zero, and then this method leaves the spinner alone.
   */
  private void finishLoading() {
    requestCount--;
    if (requestCount == 0) {
      srl.finishRefresh();
    }
  }


  @Override
  public void postSuccess() {
    // Marks the user's app list as changed, then reloads the grid from the server.
    CurrentUser.getCurrentUser().updateRefreshApp(true);
    appMainPresenter.getCustomApp();

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE_EDIT_APP && data != null) {
      appMainPresenter.getCustomApp();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    isforward = false;
  }

  /**
   * The first resume is skipped. Later resumes refetch only whichever list is currently empty.
   */
  @Override
  public void onResume() {
    super.onResume();
    isforward = true;

    if (isfirst) {
      isfirst = false;
    } else {
      if (myAppAdapter.getDatas().size() == 0) {
        appMainPresenter.getCustomApp();
      }
      if (appFatherDataList.size() == 0) {
        appMainPresenter.getAllApp();
      }

    }
  }

  /**
   * Disables editing until the catalogue answers, then issues both loads and leaves requestCount
   * at 2, one for each callback.
   */
  public void refresh() {
    editBtn.setEnabled(false);
    requestCount = 0;
    appMainPresenter.getAllApp();
    requestCount++;
    appMainPresenter.getCustomApp();
    requestCount++;
  }


}
