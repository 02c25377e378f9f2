/*
 * Drop-down menu anchored to a view and configured by chained setters that store fields and return
 * this. The first showAsDropDown inflates the list and builds a PopupWindow 140 dp wide, then
 * caches it, so the height and animation settings are fixed after that first show. Items live in a
 * list read by the inner adapter. Clicking a row dismisses the popup and then reports the row's
 * position. When dimming is on, showing sets the Activity window alpha to 0.75, and the dismiss
 * listener sets it back to 1.
 */
package com.jaldevo.lib.base.view.rightmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaldevo.lib.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的下拉菜单。构造时只记下 Activity（可在子线程构造），弹窗在 showAsDropDown 时才创建。
 */
public class TopRightMenu {

    private final Activity mContext;
    /**
     * Filled by addMenuList and read by the adapter; positions reported to the click listener
     * index into this list.
     */
    private final List<MenuItem> menuItems = new ArrayList<>();
    private int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean showIcon = true;
    private boolean dimBackground = true;
    private boolean needAnimationStyle = true;
    /**
     * Applied only if needAnimationStyle is still true when the popup is first built.
     */
    private int animationStyle = R.style.TRM_ANIM_STYLE;
    private OnMenuItemClickListener onMenuItemClickListener;
    private PopupWindow mPopupWindow;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    public TopRightMenu(Activity context) {
        this.mContext = context;
    }

    public TopRightMenu setHeight(int height) {
        // Zero or negative means wrap content: setHeight(0) gives WRAP_CONTENT, while
        // setHeight(300) gives 300 px.
        this.popHeight = height <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
        return this;
    }

    public TopRightMenu showIcon(boolean show) {
        this.showIcon = show;
        return this;
    }

    public TopRightMenu dimBackground(boolean dim) {
        this.dimBackground = dim;
        return this;
    }

    public TopRightMenu needAnimationStyle(boolean need) {
        this.needAnimationStyle = need;
        return this;
    }

    public TopRightMenu setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    public TopRightMenu addMenuList(List<MenuItem> list) {
        // Appends, so repeated calls add up; a null list throws NullPointerException.
        menuItems.addAll(list);
        return this;
    }

    public TopRightMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
        return this;
    }

    public TopRightMenu showAsDropDown(View anchor, int xoff, int yoff) {
        if (mPopupWindow == null) {
            // Inflated without a parent, so the popup's size comes from width and popHeight below
            // rather than the layout root.
            View content = LayoutInflater.from(mContext).inflate(R.layout.trm_popup_menu, null);
            ListView listView = content.findViewById(R.id.trm_list);
            listView.setAdapter(new MenuAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses before calling the listener, so the menu is already closing when
                    // the caller acts on the choice.
                    dismiss();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position);
                    }
                }
            });
            // 140 dp in pixels; at density 3 this is 420 px.
            int width = (int) (mContext.getResources().getDisplayMetrics().density * 140);
            // Focusable, so the back key and outside touches close the menu.
            mPopupWindow = new PopupWindow(content, width, popHeight, true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (needAnimationStyle) {
                mPopupWindow.setAnimationStyle(animationStyle);
            }
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (dimBackground) {
                        setBackgroundAlpha(1f);
                    }
                }
            });
        }
        // Skips showing when the menu is already visible, so repeated taps neither show it again
        // nor dim again.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
            if (dimBackground) {
                setBackgroundAlpha(0.75f);
            }
        }
        return this;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void setBackgroundAlpha(float alpha) {
        // Changes the alpha of the whole Activity window; the dismiss listener sets it back to 1.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * Reads menuItems directly; each row's position doubles as its id.
     */
    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given one; the icon, its visibility and the text are all set
            // again below, so a reused row keeps none of its old content.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.trm_item_menu, parent, false);
            }
            MenuItem item = getItem(position);
            ImageView icon = convertView.findViewById(R.id.trm_menu_item_icon);
            TextView text = convertView.findViewById(R.id.trm_menu_item_text);
            icon.setImageDrawable(item.getIcon());
            // The icon shows only when icons are turned on and this item has one.
            icon.setVisibility(showIcon && item.getIcon() != null ? View.VISIBLE : View.GONE);
            text.setText(item.getText());
            return convertView;
        }
    }
}
