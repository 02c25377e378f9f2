package com.jaldevo.lib.container.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;

import androidx.annotation.Nullable;

import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.container.R;
import com.jaldevo.lib.container.fragment.ContainerH5V1Fragment;
import com.jaldevo.lib.container.webview.JSWebView;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.File;

public class ContainerH5V1Activity extends BaseActivity {
    /**
     * One instance receives the forwarded results and back presses.
     */
    public ContainerH5V1Fragment containerH5V1Fragment = new ContainerH5V1Fragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // R.id.fragment_container must exist in webview_act.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, containerH5V1Fragment).commit();
    }

    @Override
    public int layoutID() {
        return R.layout.webview_act;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed straight to the fragment; super is not called.
        containerH5V1Fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; dealBack handles it.
        containerH5V1Fragment.dealBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, because isFinishing is not checked.
        clearCache(this);
    }

    /**
     * Clears the webview cache.
     *
     * @param context The context.
     */
    public static void clearCache(Context context) {
        // Any failure is printed and swallowed so that onDestroy always completes.
        try {
            // From Lollipop on, removal is asynchronous with no callback. Older versions need
            // CookieSyncManager created before use and synced afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            // A temporary JSWebView is built only to call clearCache(true).
            JSWebView webView = new JSWebView(context);
            webView.clearCache(true);
            webView.destroy();
            // app_webview lies beside the cache dir in the app data folder. Using the current time
            // as the cutoff makes every existing file eligible.
            clearCacheFolder(new File(context.getCacheDir().getParent() + "/app_webview"),
                    System.currentTimeMillis());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Clears a folder in the system.
     *
     * @param dir         The folder of the system needs cleaning
     * @param numDays     Files last modified before this time (in milliseconds) are deleted
     * @return            The number of deleted files
     */
    private static int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        // A null or non-directory argument returns 0.
        if (dir != null && dir.isDirectory()) {
            try {
                // If listFiles returns null, the exception is caught and the count so far is
                // returned.
                for (File child : dir.listFiles()) {
                    //First delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }

                    //Then delete the files and subdirectories in this dir
                    //Only empty directories can be deleted, so subdirs have been done first
                    if (child.lastModified() < numDays) {
                        // A failed delete, such as a non-empty directory, is neither counted nor
                        // reported.
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return deletedFiles;
    }
}
