/*
 * Builds and shows a modal loading dialog whose look is set through chained setters, each of which
 * stores a field and returns this. The first show() creates the Dialog from those fields, and
 * later calls reuse that same Dialog, so setters called after the first show() do not change it.
 * dismiss() does nothing until show() has been called once.
 */
package com.jaldevo.lib.base.view.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.jaldevo.lib.base.R;

/**
 * 加载中对话框：转圈 + 提示文字。链式设置后 show()，对话框在第一次 show() 时创建。
 */
public class ZLoadingDialog {

    private final Context mContext;
    private Dialog mDialog;
    private Z_TYPE mType = Z_TYPE.ROTATE_CIRCLE;
    private String mHintText;
    private int mHintTextColor = Color.WHITE;
    private boolean mCanceledOnTouchOutside = true;
    /**
     * ARGB color: the leading cc byte is the alpha, 204 of 255, so the panel stays partly
     * see-through.
     */
    private int mDialogBackgroundColor = Color.parseColor("#cc111111");

    public ZLoadingDialog(Context context) {
        this.mContext = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.mType = type;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        this.mHintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        this.mHintTextColor = color;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.mCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        this.mDialogBackgroundColor = color;
        return this;
    }

    public Dialog show() {
        // The Dialog is created only on the first call, reading every field once at that moment.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.ZLoadingDialogStyle);
            mDialog.setContentView(R.layout.dialog_z_loading);
            View container = mDialog.findViewById(R.id.z_loading_container);
            // Builds the drawable in code so the color comes from a field; 8 dp becomes pixels by
            // screen density, for example 16 px at density 2.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(mDialogBackgroundColor);
            bg.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    mContext.getResources().getDisplayMetrics()));
            container.setBackground(bg);
            TextView hint = mDialog.findViewById(R.id.z_loading_hint);
            // A null or empty hint hides the text view, so only the spinner shows; the text color
            // is applied only when there is text.
            if (mHintText == null || mHintText.length() == 0) {
                hint.setVisibility(View.GONE);
            } else {
                hint.setText(mHintText);
                hint.setTextColor(mHintTextColor);
            }
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        }
        mDialog.show();
        return mDialog;
    }

    /**
     * Does nothing if show() was never called; the Dialog is kept, so a later show() reuses it.
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
