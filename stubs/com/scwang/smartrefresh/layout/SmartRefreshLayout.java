// Stand-in (stubs/) for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout),
// which is not served. The pull-down gesture and the spinner are androidx SwipeRefreshLayout's
// (served); this class adds the refresh/load-more states the app reads and drives its listeners:
// a pull or autoRefresh() runs onRefresh, scrolling the content to its end (or autoLoadMore())
// runs onLoadMore, finishRefresh/finishLoadMore end the states. It has no footer view and reads
// no XML attributes (the app configures it from code). Only the members the app calls, plus
// autoLoadMore() so a load can be started without a scroll gesture.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    /** Children SwipeRefreshLayout adds itself (its spinner); the content comes after them. */
    private final int ownChildren;
    private RefreshState state = RefreshState.None;
    // Named in full: inside this class the simple name is SwipeRefreshLayout's own listener type.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private ScrollBoundaryDecider decider;
    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSetByCode;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher = this::loadMoreIfAtEnd;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ownChildren = getChildCount();
        // The user's pull-down, recognised by SwipeRefreshLayout.
        super.setOnRefreshListener(() -> {
            if (state == RefreshState.None) {
                beginRefresh();
            } else if (state != RefreshState.Refreshing) {
                setRefreshing(false);
            }
        });
        setOnChildScrollUpCallback((parent, child) -> {
            View content = getContent();
            if (content == null) {
                return false;
            }
            return decider != null ? !decider.canRefresh(content) : content.canScrollVertically(-1);
        });
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** Setting a load-more listener turns loading on, unless setEnableLoadMore chose already. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSetByCode) {
            enableLoadMore = true;
        }
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
    }

    public void setScrollBoundaryDecider(ScrollBoundaryDecider decider) {
        this.decider = decider;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        setEnabled(enable);
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
        loadMoreSetByCode = true;
    }

    /** Whether reaching the end of the content starts a load by itself. */
    public void setEnableAutoLoadMore(boolean enable) {
        enableAutoLoadMore = enable;
    }

    public RefreshState getState() {
        return state;
    }

    /**
     * Starts a refresh as if the user had pulled: spinner on, then onRefresh. Posted, so a
     * listener set later in the same setup pass is the one that runs.
     */
    public void autoRefresh() {
        post(() -> {
            if (enableRefresh && state == RefreshState.None) {
                beginRefresh();
            }
        });
    }

    /** Starts a load as if the content had been scrolled to its end; posted like autoRefresh. */
    public void autoLoadMore() {
        post(() -> {
            if (canStartLoadMore()) {
                beginLoadMore();
            }
        });
    }

    @Override
    public void finishRefresh() {
        if (state == RefreshState.Refreshing) {
            state = RefreshState.None;
            setRefreshing(false);
        }
    }

    @Override
    public void finishLoadMore() {
        if (state == RefreshState.Loading) {
            state = RefreshState.None;
        }
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMoreData = true;
    }

    private void beginRefresh() {
        state = RefreshState.Refreshing;
        // A new refresh starts the paging over, so loads are allowed again.
        noMoreData = false;
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private boolean canStartLoadMore() {
        return enableLoadMore && !noMoreData && state == RefreshState.None && loadMoreListener != null;
    }

    private void beginLoadMore() {
        state = RefreshState.Loading;
        loadMoreListener.onLoadMore(this);
    }

    /** Runs on every scroll in the window: a load starts once the content has reached its end. */
    private void loadMoreIfAtEnd() {
        View content = getContent();
        if (content == null || !enableAutoLoadMore || !canStartLoadMore()
                || !content.canScrollVertically(-1)) {
            return;
        }
        boolean atEnd = decider != null ? decider.canLoadMore(content) : !content.canScrollVertically(1);
        if (atEnd) {
            beginLoadMore();
        }
    }

    private View getContent() {
        return getChildCount() > ownChildren ? getChildAt(ownChildren) : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        super.onDetachedFromWindow();
    }
}
