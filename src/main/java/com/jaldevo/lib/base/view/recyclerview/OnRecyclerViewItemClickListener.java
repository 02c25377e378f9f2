/*
 * Click callback that passes the clicked view and an untyped data object.
 */
package com.jaldevo.lib.base.view.recyclerview;

import android.view.View;

/**
 * 列表项点击，data 为该项的数据
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, Object data);
}
