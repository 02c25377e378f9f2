// Stand-in (stubs/) for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout),
// which is not served. The pull-down gesture and the spinner are androidx SwipeRefreshLayout's
// (served); this class adds the refresh/load-more states the app reads and drives its listeners:
// a pull or autoRefresh() runs onRefresh, the content's list reaching its end (or autoLoadMore())
// runs onLoadMore, finishRefresh/finishLoadMore end the states. It has no footer view and reads
// no XML attributes (the app configures it from code). Only the members the app calls, plus
// autoLoadMore() so a load can be started without a scroll gesture.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    /** The spinner view SwipeRefreshLayout adds itself; every other child is content. */
    private final View spinner;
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
    private boolean wasAtEnd;

    /** Checked before each frame is drawn, so it sees every scroll of the content. */
    private final ViewTreeObserver.OnPreDrawListener endWatcher = () -> {
        loadMoreIfAtEnd();
        return true;
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = getChildCount() > 0 ? getChildAt(0) : null;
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
            return decider != null ? !decider.canRefresh(content) : getScrollable().canScrollVertically(-1);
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
            setRefreshing(false);
            // As in the library, the state leaves Refreshing after the finish animation, so a
            // caller reading getState() right after finishRefresh() still sees Refreshing.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (state == RefreshState.Refreshing) {
                    state = RefreshState.None;
                }
            });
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

    /** Starts a load when the content's list has just been scrolled to its end. */
    private void loadMoreIfAtEnd() {
        View content = getContent();
        if (content == null || !enableAutoLoadMore || !canStartLoadMore()) {
            return;
        }
        View scrollable = getScrollable();
        boolean atEnd = decider != null ? decider.canLoadMore(content)
                : scrollable.canScrollVertically(-1) && !scrollable.canScrollVertically(1);
        boolean reached = atEnd && !wasAtEnd;
        wasAtEnd = atEnd;
        if (reached) {
            beginLoadMore();
        }
    }

    /** The first child other than the spinner (SwipeRefreshLayout moves the spinner around). */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** The visible list, scroll view or web view inside the content, else the content itself. */
    private View getScrollable() {
        View content = getContent();
        View found = findScrollable(content);
        return found != null ? found : content;
    }

    private static View findScrollable(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollingChild || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(endWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(endWatcher);
        super.onDetachedFromWindow();
    }
}
