/*
 * Callback carrying the chosen menu position, its display title and each filter value as a string.
 */
package com.jaldevo.lib.base.view.filter.interfaces;

/**
 * 筛选完成：position 为菜单序号，title 为显示在菜单上的文字，其余为各筛选条件的值
 */
public interface OnFilterDoneListener {
    void onFilterDone(int position, String title, String adcode, String industry, String status,
                      String capital, String year, String sorter);
}
