// Stand-in (stubs/) for Umeng share's ShareAction (com.umeng.socialize), which is not served, and
// for the share service behind it, which can't be reached here. open() shows a share board (a
// dialog listing the targets given to setDisplayList); a pick closes it and calls the board
// listener. share() reports through the callback what really happens: onStart, then onError with
// the reason, since the target's client app is not installed or, when it is, the share service
// is not available. Only the members the app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private Object media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private AlertDialog board;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** The targets the share board lists, in this order. */
    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    /** Shows the share board; picking a target closes it and calls the board listener. */
    public void open() {
        close();
        String[] labels = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            labels[i] = displayList[i].getLabel();
        }
        board = new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, (dialog, which) -> {
                    dialog.dismiss();
                    SHARE_MEDIA picked = displayList[which];
                    if (boardListener != null) {
                        boardListener.onclick(new SnsPlatform(picked), picked);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        board.show();
    }

    /** Closes the share board if it is showing. */
    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
        board = null;
    }

    /** Shares the media to the platform and reports the outcome through the callback. */
    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Throwable error;
        if (platform == null) {
            error = new IllegalStateException("no share platform set");
        } else if (media == null) {
            error = new IllegalStateException("nothing to share");
        } else if (platform.getClientPackage() == null) {
            error = new IllegalStateException("share to " + platform.getLabel() + " unavailable");
        } else if (!clientInstalled(platform.getClientPackage())) {
            error = new IllegalStateException(platform.getLabel() + " not installed ("
                    + platform.getClientPackage() + ")");
        } else {
            error = new IllegalStateException("share service unavailable");
        }
        if (callback != null) {
            callback.onError(platform, error);
        }
    }

    private boolean clientInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
