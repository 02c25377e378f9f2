/*
 * Shows the task module as a locally downloaded H5 page in a JSWebView inside a pull-to-refresh
 * layout. The page loads only if index.html exists at the fixed download path. That check runs
 * when the view is created, on each pull refresh, and when the fragment becomes visible. flag lets
 * becoming visible trigger a load only until the first load, while the static isChangeAccount
 * forces one extra reload when set. The search icon opens CoSquareActivity and the add icon opens
 * a dialog of sample rows.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevo.contact.gov.cosquare.CoSquareActivity;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeTaskFragmentH5 extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so the value is shared by every instance; onHiddenChanged clears it after the single
     * reload it triggers.
     */
    public static boolean isChangeAccount;
    private JSWebView webView;
    private ProgressBar progressBar;
    /**
     * Stays true until the page has been loaded once, and only onHiddenChanged reads it.
     */
    private boolean flag = true;

    private ImageView ivSearch, ivAdd;

    private SmartRefreshLayout srl;


    private static final String ZQT_Block_Task = "ZQT_Block_Task";
    /**
     * Resolves to DOWNLOAD_H5_FILE_PATH/ZQT_Block_Task/ZQT_Block_Task/index.html, the same file
     * checked on disk before each load.
     */
    private static final String H5_MAIN_TASK_URL = "file://" + H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + ZQT_Block_Task + "/" + ZQT_Block_Task + "/index.html";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = View.inflate(getContext(), R.layout.homepage_frag_task, null);

        initView(view);

        ivSearch.setOnClickListener(this);
        ivAdd.setOnClickListener(this);

        // Clients and JS APIs are attached before any loadUrl in onViewCreated. The casts require
        // the host activity to be a ContainerActivity, or a ClassCastException is thrown.
        WebViewUtil.initWebViewClient(webView, progressBar, getActivity());
        WebViewUtil.initWebChromeClient(webView, progressBar, getActivity());
        WebViewUtil.initPublicJsApis(webView, (ContainerActivity) getActivity());
        WebViewUtil.initPrivateJsApis(webView, (ContainerActivity) getActivity());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        File destDir = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + ZQT_Block_Task + File.separator + ZQT_Block_Task + "/index.html");
        //首次进入判断本地压缩包是否下载成功，有任务模块的包
        if (destDir.exists()) {
            // Clearing flag stops the next onHiddenChanged from loading the page a second time.
            flag = false;
            webView.loadUrl(H5_MAIN_TASK_URL);
        }
    }

    private void initView(View view) {
        webView = view.findViewById(R.id.wv_webview);
        progressBar = view.findViewById(R.id.pb_webview);

        ivSearch = view.findViewById(R.id.iv_search);
        ivAdd = view.findViewById(R.id.iv_add);

        srl = view.findViewById(R.id.srl);
        // Load-more is off, so pull-down refresh is the only gesture that reloads.
        srl.setEnableLoadMore(false);
        srl.setEnableAutoLoadMore(false);
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                File destDir = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + ZQT_Block_Task + File.separator + ZQT_Block_Task + "/index.html");
                if (destDir.exists()) {
                    flag = false;
                    webView.loadUrl(H5_MAIN_TASK_URL);
                }
                // The refresh indicator closes after a fixed 2000 ms, whether or not the page has
                // finished loading. The Handler posts to the looper of the thread running
                // onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl.finishRefresh();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Called when the fragment is shown or hidden by a transaction; when visible it loads the page
     * if that has not happened yet.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            File destDir = new File(H5UpdateHelper.DOWNLOAD_H5_FILE_PATH + "/" + ZQT_Block_Task + File.separator + ZQT_Block_Task + "/index.html");
            if (destDir.exists() && flag) {
                flag = false;
                webView.loadUrl(H5_MAIN_TASK_URL);
            }
            // This reload runs without checking that the file exists. If flag is still true and
            // the file exists, both branches run and the page loads twice in a row.
            if (isChangeAccount) {
                isChangeAccount = false;
                webView.loadUrl(H5_MAIN_TASK_URL);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_search) {
            Intent intent = new Intent();
            intent.setClass(getContext(), CoSquareActivity.class);
            startActivity(intent);
        } else if (id == R.id.iv_add) {

            // Fills the dialog with seven rows titled "0test" through "6test".
            List<DialogData> list = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                DialogData data = new DialogData();
                data.title = i + "test";
                list.add(data);
            }
            CommonLvAdapter adapter = new CommonLvAdapter<DialogData>(list, R.layout.item_dialog) {
                @Override
                public void convert(CommonLvViewHolder holder, int position, DialogData item) {
                    AvatarImageView imageView = (AvatarImageView) holder.getView(R.id.iv);
                    TextView tv = (TextView) holder.getView(R.id.tv);
                    tv.setText(item.title);
                }
            };
            FullScreenDialog dialog = new FullScreenDialog<DialogData>(getContext(), adapter);
            dialog.setOnItemClickListener(new FullScreenDialog.OnItemClickListener() {
                @Override
                public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the adapter's data list, so tapping the third row shows
                    // "===2test".
                    ToastUtil.showCenterToast("===" + ((DialogData)adapter.getDatas().get(position)).title);

                }
            });
            dialog.show();
        }
    }


}
