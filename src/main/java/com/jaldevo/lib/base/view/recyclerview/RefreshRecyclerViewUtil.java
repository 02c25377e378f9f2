/*
 * Static helper that applies one shared spinner color to a RefreshRecyclerView.
 */
package com.jaldevo.lib.base.view.recyclerview;

import android.content.res.Resources;

import com.jaldevo.lib.base.R;

/**
 * RefreshRecyclerView 的统一设置
 */
public class RefreshRecyclerViewUtil {

    /**
     * 下拉刷新圈使用应用的主题蓝色
     */
    public static void initRefreshViewColorSchemeColors(RefreshRecyclerView refreshRecyclerView, Resources resources) {
        // Passing a single color keeps the spinner that color throughout instead of cycling
        // through several.
        refreshRecyclerView.setColorSchemeColors(resources.getColor(R.color.color_488DF9));
    }
}
