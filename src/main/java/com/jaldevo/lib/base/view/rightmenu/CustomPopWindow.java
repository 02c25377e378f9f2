/*
 * Wraps a PopupWindow whose settings are gathered by PopupWindowBuilder, which writes directly
 * into a private CustomPopWindow instance. create() builds the PopupWindow from those fields. The
 * show methods then display it, and when dimming is on they lower the host Activity window's alpha
 * to 0.5. The dismiss listener puts the alpha back to 1, then forwards to the caller's listener.
 * Show calls made before create() do nothing, and dimming happens only when the context is an
 * Activity.
 */
package com.jaldevo.lib.base.view.rightmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 自定义内容的弹窗，用 PopupWindowBuilder 链式创建：setView、size、enableOutsideTouchableDissmiss、
 * enableBackgroundDark、setOnDissmissListener，然后 create() 再 showAsDropDown / showAtLocation。
 */
public class CustomPopWindow {

    private final Context mContext;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Used both as the PopupWindow's focusable flag and as its outside-touchable flag.
     */
    private boolean mOutsideTouchDismiss = true;
    private boolean mBackgroundDark;
    private PopupWindow.OnDismissListener mOnDismissListener;
    /**
     * Null until create(); every show and dismiss method checks it first.
     */
    private PopupWindow mPopupWindow;

    private CustomPopWindow(Context context) {
        this.mContext = context;
    }

    private CustomPopWindow build() {
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, mOutsideTouchDismiss);
        mPopupWindow.setOutsideTouchable(mOutsideTouchDismiss);
        // The transparent drawable gives the popup a background while keeping the content view's
        // own look.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every dismissal, including outside touches, so the window alpha is always
        // restored before the caller's listener runs.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mBackgroundDark) {
                    setWindowAlpha(1f);
                }
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow != null) {
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
            // Dims only after the popup is shown; with dimming off this does nothing.
            darken();
        }
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
            darken();
        }
        return this;
    }

    /**
     * Does nothing if the popup was never created or is already hidden; otherwise the dismiss
     * listener restores the alpha.
     */
    public void dissmiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void darken() {
        if (mBackgroundDark) {
            setWindowAlpha(0.5f);
        }
    }

    private void setWindowAlpha(float alpha) {
        // Any context other than an Activity has no window here to dim, so the call is skipped.
        if (mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Changes the alpha of the whole Activity window; 0.5 dims it and 1 restores it.
            lp.alpha = alpha;
            window.setAttributes(lp);
        }
    }

    /**
     * Writes into the wrapped instance's private fields; one builder holds one instance, and
     * calling create() again builds a new PopupWindow on that same instance.
     */
    public static class PopupWindowBuilder {
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        /**
         * Takes pixel values or ViewGroup.LayoutParams constants; both default to WRAP_CONTENT.
         */
        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean dismiss) {
            mCustomPopWindow.mOutsideTouchDismiss = dismiss;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mCustomPopWindow.mBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mCustomPopWindow.mOnDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
