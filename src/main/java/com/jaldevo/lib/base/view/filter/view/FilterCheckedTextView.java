/*
 * A checkable text view with the two standard constructors, so it can be built in code or inflated
 * from XML; the owning list's choice mode sets its checked flag.
 */
package com.jaldevo.lib.base.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

/**
 * 筛选列表里的一行文字，选中状态由列表的单选模式设置
 */
public class FilterCheckedTextView extends AppCompatCheckedTextView {

    public FilterCheckedTextView(Context context) {
        super(context);
    }

    public FilterCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
