/*
 * Base activity that wraps each subclass layout in a FrameLayout, which replaces the window
 * content, and adds shared UI helpers: a loading dialog, keyboard show and hide, and an H5
 * resource update check. onCreate registers with EventBus, locks portrait, builds the frame,
 * inflates layoutID() into it, and then calls the register() hook. onDestroy undoes this in
 * reverse. For two specific package names, a contact-us overlay button is stacked above the
 * subclass layout. checkH5 shares isDownloading and h5AlertDialog with its listener callbacks. It
 * reports results either through that dialog or through EventBus ids.
 */
package com.jaldevo.lib.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.IntentUtils;
import com.jaldevo.lib.base.basecontainer.ContainerActivity;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.AppUtils;
import com.jaldevo.lib.base.util.EventBusHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper;
import com.jaldevo.lib.base.util.H5UpdateHelper3;
import com.jaldevo.lib.base.util.LogUtils;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.status.Eyes;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.jaldevo.lib.base.view.progressdialog.ZLoadingDialog;
import com.jaldevo.lib.base.view.progressdialog.Z_TYPE;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends ContainerActivity implements BaseView, IRegister {
    /**
     * Re-entry guard for checkH5. It is set before a check starts. Every listener callback except
     * onDownloading clears it.
     */
    private boolean isDownloading = false; //H5 资源是否正在检查/下载
    /**
     * Dialog for the H5 check. checkH5 creates it, and it is shown only in global mode once
     * progress arrives. Listener callbacks dismiss it, and onDestroy dismisses it and nulls it.
     */
    public AlertDialog h5AlertDialog;
    protected Context mContext;
    /**
     * Holder for the content of every setContentView overload. It is null until initContentView
     * runs, and while it is null the View overloads drop their argument.
     */
    private FrameLayout parentFrameLayout;
    /**
     * Overlay button, assigned only for the two package names checked in initContentView. It stays
     * null otherwise, which onResume relies on.
     */
    private ImageView imageView;

    /**
     * Layout of the subclass, inflated into parentFrameLayout during onCreate before any overlay,
     * so the overlay draws above it.
     */
    public abstract int layoutID();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            LogUtils.e( "onCreate bundle===" + savedInstanceState.toString());
        }
        mContext = BaseActivity.this;
        AppUtils.gotoSplashActivity(savedInstanceState, BaseActivity.this);
        // Registration lets onEventBus and subclass subscribers receive posts; onDestroy
        // unregisters.
        EventBusHelper.register(BaseActivity.this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Subclasses calling setContentView afterwards add to the same frame instead of replacing
        // it.
        initContentView(R.layout.activity_baselayout);
        // The hook runs after the views exist, so implementations can look them up.
        register();
        Eyes.setStatusBarLightMode(this, getResources().getColor(R.color.color_base_tab_nav));
        BaseActivity.super.isClickBack = false;
    }

    /**
     * Clears the window content and installs parentFrameLayout as its only child. It then inflates
     * the subclass layout and, for two package names, the overlay layout on top.
     */
    private void initContentView(int systemLayoutId) {
        ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
        contentView.removeAllViews();
        parentFrameLayout = new FrameLayout(this);
        contentView.addView(parentFrameLayout);
        // Goes through the overridden setContentView(int), so it is appended into
        // parentFrameLayout.
        setContentView(layoutID());
        String packageName = BaseApplication.application.getPackageName();
        // Other packages get no overlay, and imageView stays null.
        if (packageName.equals("com.jaldevo.zqtcompany.yxqyd") || packageName.equals("com.jaldevo.zqtcompany.yxqydtest")) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // With attachToRoot true, inflate returns parentFrameLayout itself, so findViewById
            // searches the subclass layout too.
            View view = inflater.inflate(systemLayoutId, parentFrameLayout, true);
            imageView = view.findViewById(R.id.iv_button);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new contact dialog is inflated and built on every tap.
                    View inflate = LayoutInflater.from(BaseActivity.this).inflate(R.layout.dialog_contactus, null);
                    AlertDialog dialog = new AlertDialog.Builder(BaseActivity.this).setView(inflate).create();
                    ImageView imageView = inflate.findViewById(R.id.iv_closedialog);
                    TextView tvCallphone = inflate.findViewById(R.id.tv_callphone);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog!=null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    tvCallphone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the ends are trimmed, and every dash is removed: "123-456-7890"
                            // becomes "1234567890". Inner spaces stay.
                            String phoneNum = tvCallphone.getText().toString().trim().replaceAll("-", "");
                            // Only the granted callback is handled, so the confirm dialog appears
                            // only after the call permission is granted.
                            PermissionMgr.checkCallPhonePermission(BaseActivity.this
                                    , new PermissionMgr.PermissionGrantListener() {
                                        @Override
                                        public void permissionHasGranted(String permission) {
                                            String phone = phoneNum;
                                            new PanterDialog(BaseActivity.this).setMessage(phone)
                                                    .setNegative("取消")
                                                    .setPositive("呼叫",
                                                            new OnDialogClickListener() {
                                                                @Override
                                                                public void onDialogButtonClicked(PanterDialog panterDialog) {
                                                                    // Builds a call intent for the cleaned number and
                                                                    // starts it when the user confirms.
                                                                    Intent intenta = IntentUtils.getCallIntent(phone);
                                                                    startActivity(intenta);
                                                                }
                                                            })
                                                    .withAnimation(Animation.SLIDE)
                                                    .isCancelable(false)
                                                    .show();
                                        }
                                    });
                        }
                    });
                    dialog.show();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches on the simple class name, so any subclass named SplashActivity hides the button.
        // The null check covers packages without the overlay.
        if (getClass().getSimpleName().equals("SplashActivity") && imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置Activity视图
     */
    @Override
    public void setContentView(int systemLayoutId) {
        // Appends rather than replaces, so two calls stack both layouts in the frame.
        if (parentFrameLayout != null) {
            LayoutInflater.from(this).inflate(systemLayoutId, parentFrameLayout, true);
        } else {
            LayoutInflater.from(this).inflate(systemLayoutId, null, false);
        }
    }

    @Override
    public void setContentView(View systemLayoutId) {
        // Dropped silently if the frame does not exist yet.
        if (parentFrameLayout != null) {
            parentFrameLayout.addView(systemLayoutId);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (parentFrameLayout != null) {
            parentFrameLayout.addView(view, params);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // register() also runs on save and restore, so it can run several times on one instance.
        // Implementations must tolerate repeated calls.
        register();
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        register();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Tears down both dialogs before unregistering, then runs the unRegister hook and releases
        // the UMShareAPI instance for this activity.
        super.onDestroy();
        if (h5AlertDialog != null) {
            h5AlertDialog.dismiss();
            h5AlertDialog = null;
        }
        dismissProgress();
        EventBusHelper.unregister(BaseActivity.this);
        unRegister();
        UMShareAPI.get(BaseActivity.this).release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {

    }

    @Override
    public String version() {
        return "1.0.0";
    }

    @Override
    public void register() {

    }

    @Override
    public void unRegister() {

    }

    /**
     * The single loading dialog. It is non-null only while showing.
     */
    private ZLoadingDialog progressDialog;


    @Override
    public void showProgress() {
        // Builds and shows the dialog only if none exists, so repeated calls show one dialog.
        // dismissProgress nulls it, so the next call builds a fresh one.
        if (progressDialog == null) {
            progressDialog = new ZLoadingDialog(this);
            // Looks up the enum constant by name; valueOf throws IllegalArgumentException if no
            // constant has that name.
            progressDialog.setLoadingBuilder(Z_TYPE.valueOf("ROTATE_CIRCLE"))//设置类型
                    .setHintText("加载中……")
                    .setHintTextColor(Color.WHITE)  // 设置字体颜色Color.WHITE
                    .setCanceledOnTouchOutside(false)
                    .setDialogBackgroundColor(Color.parseColor("#cc111111")) // 设置背景色
                    .show();
        }
    }

    @Override
    public void dismissProgress() {
        // Safe to call repeatedly and from onDestroy; it does nothing when no dialog is showing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the call when no view has focus or the focused view has no window token.
        // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void showKeyboard(final View view) {
        // new Handler() binds to the calling thread's looper, so call this from the main thread.
        // The request fires after 500 ms, not immediately.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(view, 0);
                    }
                }, 500);
    }

    /**
     * @param isGlobal: 为true时下载中显示加载弹窗，为false时通过EventBus发送下载进度和结果
     */
    public void checkH5(final boolean isGlobal) {
        // Ignores calls while a check is in flight, so overlapping calls never start two checks.
        if (isDownloading) {
            return;
        }
        // The first-open flag is cleared whenever a check begins, even if the next guard returns.
        if (AppSPManager.getValue(Boolean.class, "IS_FIRST_OPEN")) {
            AppSPManager.saveValue("IS_FIRST_OPEN", false);
        }
        // Returns if the check dialog is already on screen.
        if (h5AlertDialog != null && h5AlertDialog.isShowing()) {
            return;
        }
        // The dialog is created here but not shown; onDownloading shows it, and only in global
        // mode.
        View view = LayoutInflater.from(this).inflate(R.layout.pb, null);
        h5AlertDialog = new AlertDialog.Builder(this)
                .setTitle("资源加载中")
                .setCancelable(false)
                .setView(view).create();
        isDownloading = true;
        String packageName = BaseApplication.application.getPackageName();
        // These four package names use H5UpdateHelper3, and every other package uses
        // H5UpdateHelper. The two listeners below handle each callback the same way.
        if (packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfd") ||
                packageName.equals("com.jaldevo.zqtcompany.yxqyd") ||
                packageName.equals("com.jaldevo.zqt.gov.baseapp.yxzfdtest") ||
                packageName.equals("com.jaldevo.zqtcompany.yxqydtest")) {
            H5UpdateHelper3.checkH5Update(new H5UpdateHelper3.OnH5DownloadListener() {
                @Override
                public void onCheckFailure(String message) {
                    // On failure the dialog is dismissed and nothing is posted, so non-global
                    // callers receive no EventBus notice of it.
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (h5AlertDialog != null) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(String message) {
                    // Same handling as a check failure: the guard is cleared and the dialog
                    // dismissed without a post.
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (h5AlertDialog != null) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    // Global mode shows the dialog once, checked with isShowing, and never
                    // displays the progress number. Non-global mode posts each progress value
                    // under id_h5_download_progress.
                    if (isGlobal) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (h5AlertDialog != null) {
                                    if (!h5AlertDialog.isShowing()) {
                                        h5AlertDialog.show();
                                    }
                                }
                            }
                        });
                    } else {
                        EventBusHelper.post(R.id.id_h5_download_progress, progress);
                    }
                }

                @Override
                public void onDownloadSuccess(String path) {
                    // The dialog is not dismissed here. Of these callbacks only onCheckFailure,
                    // onDownloadFailed, onNoUpdate and unZipSuccess dismiss it. Non-global mode
                    // posts the downloaded path.
                    isDownloading = false;
                    if (isGlobal) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        EventBusHelper.post(R.id.id_h5_download_success, path);
                    }
                }

                @Override
                public void onNoUpdate() {
                    // Dismisses the dialog and posts id_h5_no_update in both modes.
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (h5AlertDialog != null) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                    EventBusHelper.post(R.id.id_h5_no_update);
                }

                @Override
                public void unZipSuccess() {
                    // Dismisses the dialog and posts id_h5_unzip_success in both modes.
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (h5AlertDialog != null) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                    EventBusHelper.post(R.id.id_h5_unzip_success);
                }
            });
        } else {
            // Same callbacks with the same handling as the branch above, through H5UpdateHelper.
            H5UpdateHelper.checkH5Update(new H5UpdateHelper.OnH5DownloadListener() {
                @Override
                public void onCheckFailure(String message) {
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (h5AlertDialog != null) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onDownloadFailed(String message) {
                    // Clears the guard and dismisses the dialog without posting, as onCheckFailure
                    // does.
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (h5AlertDialog != null) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {
                    // Global mode only shows the dialog; non-global mode forwards each progress
                    // value.
                    if (isGlobal) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (h5AlertDialog != null) {
                                    if (!h5AlertDialog.isShowing()) {
                                        h5AlertDialog.show();
                                    }
                                }
                            }
                        });
                    } else {
                        EventBusHelper.post(R.id.id_h5_download_progress, progress);
                    }
                }

                @Override
                public void onDownloadSuccess(String path) {
                    // The dialog is left open, and in non-global mode the path is posted.
                    isDownloading = false;
                    if (isGlobal) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    } else {
                        EventBusHelper.post(R.id.id_h5_download_success, path);
                    }
                }

                @Override
                public void onNoUpdate() {
                    // Dismisses the dialog and posts id_h5_no_update regardless of isGlobal.
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (h5AlertDialog != null) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                    EventBusHelper.post(R.id.id_h5_no_update);
                }

                @Override
                public void unZipSuccess() {
                    // Dismisses the dialog and posts id_h5_unzip_success regardless of isGlobal.
                    isDownloading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (h5AlertDialog != null) {
                                h5AlertDialog.dismiss();
                            }
                        }
                    });
                    EventBusHelper.post(R.id.id_h5_unzip_success);
                }
            });
        }

    }
}
