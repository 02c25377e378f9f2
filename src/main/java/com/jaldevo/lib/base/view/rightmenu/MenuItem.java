/*
 * Holds the icon and text of one TopRightMenu row; TopRightMenu hides the icon view when the icon
 * is null.
 */
package com.jaldevo.lib.base.view.rightmenu;

import android.graphics.drawable.Drawable;

/**
 * 右上角弹出菜单的一项：图标 + 文字
 */
public class MenuItem {
    private Drawable icon;
    private String text;

    public MenuItem(Drawable icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
