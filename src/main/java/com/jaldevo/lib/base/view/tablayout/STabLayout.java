package com.jaldevo.lib.base.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 * TabLayout whose tabs stretch to fill the strip and share its width equally.
 */
public class STabLayout extends TabLayout {

    public STabLayout(Context context) {
        super(context);
    }

    public STabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public STabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 改变默认的单个 Tab 的左右间距
    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // Runs after super.addTab, so the tab's view already exists before its layout params are
        // replaced.
        setTab(tab);
    }

    // 通过反射取得 Tab 的视图，使其铺满并平分宽度
    void setTab(Tab tab) {
        Field field_mView = null;
        try {
            // Reads Tab's view field ("view" in Material Components) by reflection. If the field
            // is absent, the exception is only printed and the tab keeps its default sizing.
            field_mView = Tab.class.getDeclaredField("view");
            field_mView.setAccessible(true);
            LinearLayout layout_mView = (LinearLayout) field_mView.get(tab);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 on every tab view gives each one an equal share of the row.
            params.weight = 1;
            layout_mView.setLayoutParams(params);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
