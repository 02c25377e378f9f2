/*
 * Shows the home page as a local H5 page inside a JSWebView, with pull-to-refresh around it and
 * two header buttons. The page is loaded from the unpacked H5 bundle when the view is created, on
 * every resume, on pull-to-refresh and after the bundle is unzipped. Event-bus messages tie the
 * web view to the download flow: they show or dismiss the host activity's download dialog and end
 * the refresh spinner when a load finishes. The field mScroll is shared by the web view's scroll
 * listener and the refresh layout's boundary decider, so refresh is only allowed near the top of
 * the page.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.jaldevo.contact.gov.cosquare.CoSquareActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.FullScreenDialog;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.container.util.WebViewUtil;
import com.jaldevo.lib.container.webview.JSWebView;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.DialogData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述:H5首页
 */
public class HomeMainFragmentH5 extends BaseFragment implements View.OnClickListener {

  /**
   * Local file URL of index.html inside the downloaded H5 directory; it only resolves once that
   * bundle has been unpacked there.
   */
  public static String H5_MAIN_URL = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/ZQT_Home/ZQT_Home/index.html";

  private JSWebView webView;
  private ProgressBar progressBar;
  private ImageView ivSearch;
  private ImageView ivAdd;
  private SmartRefreshLayout srl;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    View rootView = View.inflate(getContext(), R.layout.homepage_frag_main1, null);
    initView(rootView);

    ivSearch.setOnClickListener(this);
    ivAdd.setOnClickListener(this);

    //内置浏览器相关
    WebViewUtil.initWebViewClient(webView, progressBar, getActivity());
    WebViewUtil.initWebChromeClient(webView, progressBar, getActivity());
    // Both JS API setups cast the host to ContainerActivity, so this fragment can only be hosted
    // by a ContainerActivity or a ClassCastException is thrown.
    WebViewUtil.initPublicJsApis(webView, (ContainerActivity) getActivity());
    WebViewUtil.initPrivateJsApis(webView, (ContainerActivity) getActivity());

    //  默认缩放
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Loads only when the native index exists; otherwise the view stays blank until an unzip event
    // arrives in onEventBus.
    if (H5UpdateHelper.checkHasNativeIndex()) {
      webView.loadUrl(H5_MAIN_URL);
    }
  }

  /**
   * View.setOnScrollChangeListener, used below, needs API 23.
   */
  @RequiresApi(api = 23)
  private void initView(View root) {
    webView = root.findViewById(R.id.wv_webview);
    progressBar = root.findViewById(R.id.pb_webview);
    ivSearch = root.findViewById(R.id.iv_search);
    ivAdd = root.findViewById(R.id.iv_add);
    srl = root.findViewById(R.id.srl);
    srl.setEnableLoadMore(false);
    srl.setEnableAutoLoadMore(false);
    srl.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        webView.loadUrl(H5_MAIN_URL);
      }
    });
    // Pull-to-refresh is allowed only while the page is scrolled 100 px or less from the top; for
    // example mScroll 250 makes canRefresh false and also turns refresh off.
    srl.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
      @Override
      public boolean canRefresh(View content) {
        srl.setEnableRefresh(mScroll <= 100);
        return mScroll <= 100;
      }

      @Override
      public boolean canLoadMore(View content) {
        // Load-more is never allowed, and refresh is switched off here too; canRefresh or the
        // scroll listener turns it back on.
        srl.setEnableRefresh(false);
        return false;
      }
    });
    webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
      @Override
      public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Stores the position for the boundary decider above.
        mScroll = scrollY;
        if (scrollY <= 100 && srl != null) {
          //手指向下滑动
          if (oldScrollY - scrollY > 0) {
            srl.setEnableRefresh(true);
          }
        }
      }
    });

  }

  /**
   * Vertical scroll offset of the web view in pixels, written by the scroll listener and read by
   * canRefresh.
   */
  int mScroll = 0;


  @Override
  public void onResume() {
    super.onResume();
    if (BaseConstants.isClickURL) {
      BaseConstants.isClickURL = false;
    }

    ((BaseActivity) getActivity()).checkH5(false);
    // The page reloads on every resume, so returning to this tab shows a fresh copy.
    if (H5UpdateHelper.checkHasNativeIndex()) {
      webView.loadUrl(H5_MAIN_URL);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_add:
        //设置弹窗
        List<DialogData> list = new ArrayList<>();
        // Builds seven rows titled "0test" to "6test" for the dialog.
        for (int i = 0; i < 7; i++) {
          DialogData temp = new DialogData();
          temp.title = i + "test";
          list.add(temp);
        }

        CommonLvAdapter adapter = new CommonLvAdapter<DialogData>(list, R.layout.item_dialog) {
          @Override
          public void convert(CommonLvViewHolder holder, int position, DialogData item) {

            AvatarImageView ivAvatar = holder.getView(R.id.iv);
            TextView tvTitle = holder.getView(R.id.tv);
            tvTitle.setText(item.title);
          }
        };
        FullScreenDialog dialog = new FullScreenDialog<DialogData>(getContext(), adapter);
        dialog.setOnItemClickListener(new FullScreenDialog.OnItemClickListener() {
          @Override
          public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
            // Looks the tapped row up by position in the adapter's own data.
            ToastUtil.showCenterToast("===" + ((DialogData) adapter.getDatas().get(position)).title);
          }
        });
        dialog.show();

        break;
      case R.id.iv_search:
        Intent myIntent = new Intent();
        myIntent.setClass(getContext(), CoSquareActivity.class);
        startActivity(myIntent);
        break;
    }
  }

  @Override
  public void onEventBus(Message message) {
    super.onEventBus(message);
    AlertDialog h5AlertDialog = ((BaseActivity) getActivity()).h5AlertDialog;
    switch (message.what) {
      case R.id.id_webview_load_finish:
        // Ends the pull-to-refresh spinner once the page has finished loading.
        srl.finishRefresh();
        break;
      case R.id.id_h5_download_progress:
        // Progress messages arrive repeatedly; the isShowing check makes only the first one show
        // the dialog.
        if (h5AlertDialog != null && !h5AlertDialog.isShowing()) {
          h5AlertDialog.show();
        }
        break;
      case R.id.id_h5_unzip_success:
        // After unzipping, the dialog is closed and the new bundle is loaded.
        if (h5AlertDialog != null) {
          h5AlertDialog.dismiss();
        }
        webView.loadUrl(H5_MAIN_URL);
        webView.loadUrl(H5_MAIN_URL);
        break;
      case R.id.id_h5_unzip_success_slient:
        // Silent unzip reloads the page without touching any dialog.
        webView.loadUrl(H5_MAIN_URL);
        webView.loadUrl(H5_MAIN_URL);
        break;
    }
  }
}
