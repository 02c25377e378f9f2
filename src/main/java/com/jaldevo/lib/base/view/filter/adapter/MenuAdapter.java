/*
 * Describes the menus a drop-down menu shows: how many there are, and for each position its title,
 * expanded view and bottom gap.
 */
package com.jaldevo.lib.base.view.filter.adapter;

import android.view.View;
import android.widget.FrameLayout;

/**
 * DropDownMenu 的菜单适配器：菜单个数、标题、展开后的视图和视图距底部的留白
 */
public interface MenuAdapter {

    int getMenuCount();

    String getMenuTitle(int position);

    /**
     * @return 展开的视图距下拉区域底部的距离（像素），0 表示高度自适应
     */
    int getBottomMargin(int position);

    View getView(int position, FrameLayout parentContainer);
}
