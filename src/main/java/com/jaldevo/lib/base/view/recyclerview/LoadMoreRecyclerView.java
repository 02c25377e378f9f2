/*
 * Extends RecyclerView to request the next page when its last item scrolls into view. Every scroll
 * callback runs checkLoadMore, which calls onNextPage at most once per load, because the loading
 * flag stays set until refreshComplete or setLoadMoreEnable clears it. Only LinearLayoutManager
 * and its subclasses, and StaggeredGridLayoutManager, are recognized. With any other layout
 * manager no page is ever requested.
 */
package com.jaldevo.lib.base.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 可加载更多的 RecyclerView：打开 setLoadMoreEnable(true) 后，最后一项出现在屏幕上时回调一次
 * onNextPage()；加载结束后调用 refreshComplete()（或再次 setLoadMoreEnable）才会回调下一次。
 */
public class LoadMoreRecyclerView extends RecyclerView {

    private OnNextPageListener onNextPageListener;
    private boolean loadMoreEnable;
    /**
     * Set just before onNextPage is called, and blocks further requests until it is cleared.
     */
    private boolean loading;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // 布局后可见范围变化时也会以 (0, 0) 回调，所以一屏放得下时也能继续加载
                checkLoadMore();
            }
        });
    }

    public void setOnNextPageListener(OnNextPageListener onNextPageListener) {
        this.onNextPageListener = onNextPageListener;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
        // Also clears loading, so enabling again lets the next scroll trigger a request even if
        // the last one never completed.
        this.loading = false;
    }

    public void refreshComplete() {
        loading = false;
    }

    private void checkLoadMore() {
        // Returns early when load more is off, a page is already loading, or no listener is set.
        if (!loadMoreEnable || loading || onNextPageListener == null) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // An empty list never requests a page, so the caller must load the first page itself.
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return;
        }
        // Starts at -1, so an unrecognized layout manager never passes the end check below.
        int lastVisible = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, and the largest is the furthest
            // item shown; spans reporting {8, 9} give 9.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int position : last) {
                lastVisible = Math.max(lastVisible, position);
            }
        }
        // With 10 items this fires once position 9 is visible.
        if (lastVisible >= layoutManager.getItemCount() - 1) {
            loading = true;
            onNextPageListener.onNextPage();
        }
    }
}
