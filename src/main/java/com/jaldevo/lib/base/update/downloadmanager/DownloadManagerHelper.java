/*
 * Downloads an APK with the platform DownloadManager once storage permission is granted, then
 * opens the system package installer on the finished file. updateForNotification stores the URL in
 * static fields and calls startDownload. The permission callback registers a
 * DownloadBroadcastReceiver, with this helper as its DownloadContract, for download-complete
 * broadcasts, enqueues the request and keeps the returned id. downloadComplete rebuilds the
 * destination path from the same folder and file-name parts and launches it. downloadCancel
 * removes the queued download by that id, so it relies on the callback having run first.
 */
package com.jaldevo.lib.base.update.downloadmanager;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.AppUtils;
import com.jaldevo.lib.base.util.MIMETypeUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;

import java.io.File;

/**
 * <p>
 * 利用 DownloadManager 下载 apk
 * </p>
 */

public class DownloadManagerHelper implements DownloadContract {

    /**
     * Mode values stored in TYPE; updateForNotification records TYPE_NOTIFICATION.
     */
    public static final int TYPE_DIALOG = 1;
    public static final int TYPE_NOTIFICATION = 2;

    private static int TYPE;

    /**
     * url and filePath are static, so every instance shares them and the latest
     * updateForNotification call overwrites them; the permission callback reads url when it runs,
     * not when the download was requested.
     */
    private static String url = "";
    private static String filePath = "";
    private Context mContext;

    private DownloadManager manager;
    public static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private static Intent intent;

    /**
     * mContext builds the FileProvider URI and starts the installer in downloadComplete, so it
     * must still be usable when the download finishes.
     */
    public DownloadManagerHelper(Context context) {
        this.mContext = context;
    }

    public void updateForNotification(FragmentActivity fragmentActivity, String url, String filePath) {
        TYPE = TYPE_NOTIFICATION;
        DownloadManagerHelper.url = url;
        DownloadManagerHelper.filePath = filePath;

        startDownload(fragmentActivity);
    }

    /**
     * Id returned by enqueue; it stays 0 until the permission callback has run.
     */
    private long downloadId;

    private void startDownload(FragmentActivity context) {

        // Receiver registration, request building and enqueueing all happen inside the grant
        // callback, so none of them occur unless the permission is granted.
        PermissionMgr.checkSDcardPermission(context, new PermissionMgr.PermissionGrantListener() {
            @Override
            public void permissionHasGranted(String permissionName) {

                // The helper passes itself as the DownloadContract, so the receiver can call back
                // into downloadComplete and downloadCancel.
                DownloadBroadcastReceiver downloadBroadcastReceiver = new DownloadBroadcastReceiver(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE,
                        DownloadManager.ACTION_NOTIFICATION_CLICKED,
                        DownloadManagerHelper.this);
                // Only the completion broadcast is subscribed here.
                IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

                context.registerReceiver(downloadBroadcastReceiver, intentFilter);
                manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.addRequestHeader("Referer", "*.appvendor.example");
                // The file lands in the public Downloads folder under LAST_PACKAGE_NAME, named
                // after the app; downloadComplete must build the same location, or its exists()
                // check fails and nothing is installed.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, BaseApplication.LAST_PACKAGE_NAME + "/" + AppUtils.getAppName() + ".apk");
                // With VISIBILITY_HIDDEN the system shows no progress notification for this
                // download.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

                // manager and downloadId are assigned only here, and downloadCancel reads both of
                // them.
                downloadId = manager.enqueue(request);

            }
        });
    }

    /**
     * Does nothing when the expected APK file is absent; otherwise it opens the file with
     * ACTION_VIEW and the MIME type reported by MIMETypeUtil.
     */
    @Override
    public void downloadComplete() {

        File apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + BaseApplication.LAST_PACKAGE_NAME + "/" + AppUtils.getAppName() + ".apk");
        if (apkFile.exists()) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //通过FileProvider创建一个content类型的Uri
                Uri contentUri = null;
                contentUri = FileProvider.getUriForFile(mContext, CommonConstants.APPLICATION_ID + ".provider", apkFile);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.addCategory(Intent.CATEGORY_DEFAULT);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(contentUri, MIMETypeUtil.getMIMEType(apkFile));
                mContext.startActivity(install);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory("android.intent.category.DEFAULT");
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(apkFile);
                intent.setDataAndType(uri, MIMETypeUtil.getMIMEType(apkFile));
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Removing the download by id through DownloadManager stops it and deletes what was
     * downloaded, then a centred toast is shown.
     */
    @Override
    public void downloadCancel() {
        manager.remove(downloadId);
        ToastUtil.showCenterToast("下载已取消");
    }
}
