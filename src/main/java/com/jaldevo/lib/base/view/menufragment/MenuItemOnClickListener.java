/*
 * Closes the bound menu and then passes the view and the menu item to onClickMenuItem.
 */
package com.jaldevo.lib.base.view.menufragment;

import android.view.View;

/**
 * 底部菜单项的点击：先关闭菜单，再回调 onClickMenuItem
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {

    private final BottomMenuFragment bottomMenuFragment;
    private final MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.bottomMenuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        // Dismissing is skipped when the fragment is not attached, for example when it is already
        // closed, but the callback still runs.
        if (bottomMenuFragment != null && bottomMenuFragment.isAdded()) {
            bottomMenuFragment.dismissAllowingStateLoss();
        }
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
