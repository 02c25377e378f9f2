/*
 * Filter header over a content area. XML children are moved into a content frame below a row of
 * equal-width title tabs, and a semi-transparent mask frame is stacked over the content in the
 * same place. setMenuAdapter builds one tab and at most one panel per menu index. Tapping a tab
 * shows its panel inside the mask and highlights the tab; tapping it again or tapping the mask
 * calls close(). Whether a panel is open comes from the mask's visibility, while currentPosition
 * records which one.
 */
package com.jaldevo.lib.base.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldevo.lib.base.view.filter.adapter.MenuAdapter;

/**
 * 下拉筛选菜单：顶部一排菜单标题，点标题在内容上方展开对应的筛选视图（半透明遮罩盖住内容），
 * 再点同一标题或点遮罩收起。布局里写在 DropDownMenu 里的子 View 作为内容，显示在标题栏下方。
 */
public class DropDownMenu extends RelativeLayout {

    private final LinearLayout tabBar;
    private final FrameLayout contentLayout;
    private final FrameLayout maskLayout;
    private final FrameLayout menuContainer;
    /**
     * Indexed by menu position and sized in setMenuAdapter. An entry stays null when the adapter
     * returned no view for that index.
     */
    private View[] menuViews = new View[0];
    /**
     * Per-menu bottom margin from the adapter, used as pixels. A value above 0 also makes the
     * panel fill the mask height.
     */
    private int[] bottomMargins = new int[0];
    /**
     * -1 while closed; otherwise the open menu's index, used to tell a repeat tap (close) from a
     * tap on another tab (switch).
     */
    private int currentPosition = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabBar = new LinearLayout(context);
        // A generated id lets the content and mask frames be placed BELOW the tab bar in this
        // RelativeLayout.
        tabBar.setId(View.generateViewId());
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        contentLayout = new FrameLayout(context);
        maskLayout = new FrameLayout(context);
        maskLayout.setBackgroundColor(Color.parseColor("#88000000"));
        maskLayout.setVisibility(GONE);
        maskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        menuContainer = new FrameLayout(context);
        // Clickable, so taps inside a panel are consumed here instead of reaching the mask and
        // closing the menu.
        menuContainer.setClickable(true);
        maskLayout.addView(menuContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are attached, so they can be moved into the content frame.
        setUpLayout();
    }

    private void setUpLayout() {
        // 布局中写的子 View 移到内容区
        while (getChildCount() > 0) {
            // Always taking index 0 after the previous one is removed walks the children in order,
            // so they keep their stacking order in the content frame.
            View child = getChildAt(0);
            removeViewAt(0);
            contentLayout.addView(child);
        }
        // The tab bar is 44 dp high, and the mask is added last so it draws above the content.
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.addRule(BELOW, tabBar.getId());
        addView(contentLayout, contentParams);
        LayoutParams maskParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskParams.addRule(BELOW, tabBar.getId());
        addView(maskLayout, maskParams);
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        tabBar.removeAllViews();
        menuContainer.removeAllViews();
        // When the view was not inflated, the frames are not yet children, so they are attached
        // here before the tabs are filled.
        if (tabBar.getParent() == null) {
            setUpLayout();
        }
        menuViews = new View[adapter.getMenuCount()];
        bottomMargins = new int[adapter.getMenuCount()];
        for (int i = 0; i < adapter.getMenuCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getMenuTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(Color.parseColor("#333333"));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowing() && currentPosition == position) {
                        close();
                    } else {
                        show(position);
                    }
                }
            });
            // Zero width with weight 1 splits the bar equally; for example, 4 menus on a 360 px
            // bar give 90 px per tab.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            // Panels start GONE inside the shared container, and show() makes only the chosen one
            // visible.
            View view = adapter.getView(i, menuContainer);
            bottomMargins[i] = adapter.getBottomMargin(i);
            if (view != null) {
                menuViews[i] = view;
                view.setVisibility(GONE);
                menuContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void show(int position) {
        currentPosition = position;
        for (int i = 0; i < menuViews.length; i++) {
            if (menuViews[i] != null) {
                menuViews[i].setVisibility(i == position ? VISIBLE : GONE);
            }
        }
        // 有底部留白的视图占满遮罩区（减去留白），否则按内容高度
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) menuContainer.getLayoutParams();
        // Example: bottomMargin 0 keeps the container at its content height. bottomMargin 200
        // makes it fill the mask minus 200 px, and that bottom strip still belongs to the mask, so
        // tapping it closes the menu.
        containerParams.height = bottomMargins[position] > 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        containerParams.bottomMargin = bottomMargins[position];
        menuContainer.setLayoutParams(containerParams);
        if (menuViews[position] != null) {
            // The panel's height follows the container so a fill-height panel really stretches. It
            // is changed in place, and the container's setLayoutParams above requests the layout
            // that applies it.
            menuViews[position].getLayoutParams().height = bottomMargins[position] > 0
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Highlights the selected tab and resets the others. Every tabBar child is a TextView
        // added in setMenuAdapter, which makes the cast hold.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(Color.parseColor(i == position ? "#488DF9" : "#333333"));
        }
        maskLayout.setVisibility(VISIBLE);
    }

    public void setPositionIndicatorText(int position, String text) {
        // Positions outside the current tabs are ignored.
        if (position >= 0 && position < tabBar.getChildCount()) {
            ((TextView) tabBar.getChildAt(position)).setText(text);
        }
    }

    public void close() {
        // Hiding the mask hides every panel with it. The panels' own visibility is left for the
        // next show() to reset.
        maskLayout.setVisibility(GONE);
        currentPosition = -1;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(Color.parseColor("#333333"));
        }
    }

    public boolean isShowing() {
        // The open state is derived from the mask rather than from currentPosition.
        return maskLayout.getVisibility() == VISIBLE;
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel; for example, 44 dp at density 2.75 is 121 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }
}
