// Stand-in (stubs/) for SmartRefreshLayout 1.x's RefreshState, which is not served.
// The states the stand-in SmartRefreshLayout moves through; the app compares with Refreshing.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading
}
