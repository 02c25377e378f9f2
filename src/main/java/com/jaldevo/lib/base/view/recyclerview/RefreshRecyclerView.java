/*
 * Wraps a LoadMoreRecyclerView inside a SwipeRefreshLayout and forwards the layout manager,
 * adapter and paging settings to it. The caller's refresh listener is reached only through
 * notifyRefresh. Three paths go through it: the base class callback, the touch-up override and the
 * nested-scroll-stop override. The refreshNotified flag lets only the first of these reach the
 * caller in each refresh. The flag is cleared only by setRefreshing(false), which
 * refreshComplete() calls, so that must happen before the next pull can notify again.
 */
package com.jaldevo.lib.base.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新 + 上拉加载更多的列表：SwipeRefreshLayout 里放一个 LoadMoreRecyclerView。
 * 下拉松手回调 setOnRefreshListener 的 onRefresh()（每次刷新一次），滑到底回调
 * OnNextPageListener.onNextPage()，数据回来后调用 refreshComplete() 收起刷新圈并允许下一次加载。
 */
public class RefreshRecyclerView extends SwipeRefreshLayout {

    private final LoadMoreRecyclerView recyclerView;
    private OnRefreshListener refreshListener;
    /**
     * True once the caller has been told about the current refresh; reset when refreshing is
     * turned off.
     */
    private boolean refreshNotified;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is created in code and fills this layout, so no child is needed in XML.
        recyclerView = new LoadMoreRecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        // The base class gets a wrapper, so its own callback passes the same once-per-refresh
        // guard as the earlier notifications.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Only turning refreshing off re-arms the notification for the next pull.
        if (!refreshing) {
            refreshNotified = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Read before the base class handles the event, so a switch from idle to refreshing during
        // this ACTION_UP can be detected.
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !wasRefreshing && isRefreshing()) {
            // 松手时就开始刷新，不等刷新圈的动画结束（之后动画结束的回调不会重复刷新）
            notifyRefresh();
        }
        return handled;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        // Same before-and-after check for a pull that arrives through nested scrolling from the
        // child list rather than this view's own touches.
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        if (!wasRefreshing && isRefreshing()) {
            notifyRefresh();
        }
    }

    private void notifyRefresh() {
        // Guard shared by all three paths; the flag is set even when no listener is registered.
        if (!refreshNotified) {
            refreshNotified = true;
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * Disabling this layout turns off pull-to-refresh only; load more is controlled separately by
     * setLoadMoreEnable.
     */
    public void setRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setOnNextPageListener(OnNextPageListener onNextPageListener) {
        recyclerView.setOnNextPageListener(onNextPageListener);
    }

    public void setLoadMoreEnable(boolean enable) {
        recyclerView.setLoadMoreEnable(enable);
    }

    public void refreshComplete() {
        // Stops the spinner and clears the list's loading flag, so call it after either a refresh
        // or a next page.
        setRefreshing(false);
        recyclerView.refreshComplete();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }
}
