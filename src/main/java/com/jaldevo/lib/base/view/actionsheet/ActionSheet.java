/*
 * Bottom-anchored dialog fragment that lists one button per title above a cancel button. A Builder
 * writes the options straight into a new ActionSheet's fields, and show() adds it to the
 * FragmentManager; onCreateDialog and onCreateView then build the dialog from those fields.
 * Clicking an option sets isCancel to false, reports the index and dismisses. onDismiss then tells
 * the listener once whether the sheet closed as a cancel.
 */
package com.jaldevo.lib.base.view.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jaldevo.lib.base.R;

/**
 * 底部操作菜单：若干个操作按钮 + 取消按钮。用 createBuilder(...) 链式创建后 show()。
 * 点操作按钮先回调 onOtherButtonClick，关闭时总会回调 onDismiss（isCancel 表示是否取消关闭）。
 */
public class ActionSheet extends DialogFragment {

    /**
     * Tag under which show() adds the fragment to the FragmentManager.
     */
    private static final String TAG = "actionSheet";

    private String cancelButtonTitle = "取消";
    private String[] otherButtonTitles = new String[0];
    private boolean cancelableOnTouchOutside = true;
    private ActionSheetListener listener;
    /**
     * Starts true, so closing by outside touch, back press or the cancel button all report as a
     * cancel; only an option click sets it to false.
     */
    private boolean isCancel = true;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.DatePickerBottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read from the field the Builder set, so that setting must be made before show() creates
        // the dialog.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom gravity with full width anchors the sheet to the lower edge of the screen.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = R.style.DatePickerDialogAnim;
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.action_sheet, container, false);
        LinearLayout itemsLayout = view.findViewById(R.id.action_sheet_items);
        // Buttons are inflated in title order, so the index given to onOtherButtonClick equals the
        // position in the titles array. An empty array leaves only the cancel button.
        for (int i = 0; i < otherButtonTitles.length; i++) {
            TextView button = (TextView) inflater.inflate(R.layout.item_action_sheet, itemsLayout, false);
            button.setText(otherButtonTitles[i]);
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismissing because onDismiss reads it, so the listener gets the
                    // click callback first and the dismiss callback second.
                    isCancel = false;
                    if (listener != null) {
                        listener.onOtherButtonClick(ActionSheet.this, index);
                    }
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws once
                    // the host's state has been saved.
                    dismissAllowingStateLoss();
                }
            });
            itemsLayout.addView(button);
        }
        TextView cancel = view.findViewById(R.id.action_sheet_cancel);
        cancel.setText(cancelButtonTitle);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // The listener is cleared before it is called, so onDismiss reaches it at most once
            // even if a dismiss is triggered again from inside the callback.
            ActionSheetListener l = listener;
            listener = null;
            l.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        /**
         * Each Builder owns one ActionSheet instance. Every setter writes into it directly, and
         * show() returns that same instance.
         */
        private final ActionSheet actionSheet = new ActionSheet();

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            actionSheet.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            // null becomes an empty array so onCreateView can loop without a null check. A
            // non-null array is stored as passed.
            actionSheet.otherButtonTitles = titles == null ? new String[0] : titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            actionSheet.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            actionSheet.listener = listener;
            return this;
        }

        public ActionSheet show() {
            // Adding the fragment runs as a FragmentManager transaction, so the dialog and views
            // exist only once that transaction executes.
            actionSheet.show(fragmentManager, TAG);
            return actionSheet;
        }
    }
}
