// Stand-in (stubs/) for SmartRefreshLayout 1.x's ScrollBoundaryDecider, which is not served.
// The layout asks it, instead of the content's own scroll position, whether a pull may start.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    /** True when the content is at its top, so pulling down refreshes. */
    boolean canRefresh(View content);

    /** True when the content is at its end, so a load-more may start. */
    boolean canLoadMore(View content);
}
