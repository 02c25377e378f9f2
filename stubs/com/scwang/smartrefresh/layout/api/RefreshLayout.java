// Stand-in (stubs/) for SmartRefreshLayout 1.x's RefreshLayout interface, which is not served.
// Only what the app's listeners call on the layout they are handed: ending a refresh or a load.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();

    /** Ends the load and stops further loads until the next refresh starts. */
    void finishLoadMoreWithNoMoreData();
}
