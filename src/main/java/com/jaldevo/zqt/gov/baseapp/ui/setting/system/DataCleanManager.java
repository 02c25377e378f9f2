package com.jaldevo.zqt.gov.baseapp.ui.setting.system;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存: empties the app's internal and external cache directories and any extra directories
 * the caller names. The saved login, databases and preferences are left alone.
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context, String... filepath) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
        if (filepath != null) {
            for (String path : filepath) {
                deleteContents(new File(path));
            }
        }
    }

    /** Deletes everything inside dir, keeping dir itself. */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
