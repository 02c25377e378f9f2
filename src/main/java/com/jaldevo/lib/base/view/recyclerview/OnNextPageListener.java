/*
 * Single callback fired by LoadMoreRecyclerView when its last item becomes visible.
 */
package com.jaldevo.lib.base.view.recyclerview;

/**
 * 列表滑到底部、需要加载下一页时回调
 */
public interface OnNextPageListener {
    void onNextPage();
}
