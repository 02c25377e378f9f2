// Stand-in (stubs/) for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener, which is not served:
// one listener for both refresh and load-more.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
