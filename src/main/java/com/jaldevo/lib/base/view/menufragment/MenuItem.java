/*
 * Plain holder pairing a row label with its click listener; both start null and are read by
 * BottomMenuFragment when it builds its rows.
 */
package com.jaldevo.lib.base.view.menufragment;

/**
 * 底部菜单的一项：文字 + 点击回调
 */
public class MenuItem {
    private String text;
    private MenuItemOnClickListener menuItemOnClickListener;

    public MenuItem() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
