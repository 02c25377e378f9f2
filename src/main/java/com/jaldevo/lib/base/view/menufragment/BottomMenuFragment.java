/*
 * A dialog fragment pinned full-width to the bottom of the screen, listing one text row per
 * MenuItem above a fixed cancel row. setMenuItems must run before the view is created, because
 * onCreateView builds the rows once from the current list. Each row's click handling comes from
 * its item's own listener; the cancel row only dismisses.
 */
package com.jaldevo.lib.base.view.menufragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevo.lib.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的菜单（如“拍摄 / 从手机相册选择 / 取消”）。setMenuItems 后 show(getFragmentManager(), tag)。
 */
public class BottomMenuFragment extends DialogFragment {

    /**
     * Starts empty so onCreateView has nothing to iterate if setMenuItems is never called.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems == null ? new ArrayList<MenuItem>() : menuItems;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DatePickerBottomDialog);
        // The title feature must be requested before any content is added to the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom gravity with MATCH_PARENT width makes the sheet span the screen edge to edge
            // at the bottom.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.windowAnimations = R.style.DatePickerDialogAnim;
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_menu_fragment, container, false);
        LinearLayout itemsLayout = view.findViewById(R.id.bottom_menu_items);
        for (MenuItem menuItem : menuItems) {
            // Inflating with the parent but attachToRoot false applies the parent's layout params
            // without adding the view; addView below adds it.
            TextView itemView = (TextView) inflater.inflate(R.layout.item_bottom_menu, itemsLayout, false);
            itemView.setText(menuItem.getText());
            // A null listener leaves the row with no click action.
            itemView.setOnClickListener(menuItem.getMenuItemOnClickListener());
            itemsLayout.addView(itemView);
        }
        view.findViewById(R.id.bottom_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss avoids an exception if the click lands after the host
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
