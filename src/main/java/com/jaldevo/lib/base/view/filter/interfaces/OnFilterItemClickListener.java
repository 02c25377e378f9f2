/*
 * Callback that receives the clicked item itself rather than its position.
 */
package com.jaldevo.lib.base.view.filter.interfaces;

/**
 * 筛选列表的一项被点中
 */
public interface OnFilterItemClickListener<T> {
    void onItemClick(T item);
}
