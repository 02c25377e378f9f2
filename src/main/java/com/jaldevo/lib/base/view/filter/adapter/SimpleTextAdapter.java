/*
 * Renders each item as one checkable text row whose text comes from the subclass's provideText.
 * The list's single-choice mode sets the checked state, and a color state list switches the text
 * color to match.
 */
package com.jaldevo.lib.base.view.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.jaldevo.lib.base.view.filter.util.UIUtil;
import com.jaldevo.lib.base.view.filter.view.FilterCheckedTextView;

import java.util.List;

/**
 * 只显示一行文字的筛选列表适配器，选中的行文字为蓝色。
 * 子类提供 provideText，可在 initCheckedTextView 里调整每行的样式。
 */
public abstract class SimpleTextAdapter<T> extends BaseBaseAdapter<T> {

    public SimpleTextAdapter(List<T> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterCheckedTextView textView;
        // A recycled row is reused as it is. Only a newly built row gets layout params, style and
        // the initCheckedTextView hook, so that hook runs once per view, not once per bind.
        if (convertView instanceof FilterCheckedTextView) {
            textView = (FilterCheckedTextView) convertView;
        } else {
            textView = new FilterCheckedTextView(context);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // The first state set matches checked rows and the empty set matches every other
            // state, so the empty set must come last.
            textView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                    new int[]{Color.parseColor("#488DF9"), Color.parseColor("#333333")}));
            // Left and vertical padding are converted from dp; the right padding is zero.
            textView.setPadding(UIUtil.dp(context, 15), UIUtil.dp(context, 12), 0, UIUtil.dp(context, 12));
            initCheckedTextView(textView);
        }
        // Text is set on every bind, because a reused row still shows its previous item.
        textView.setText(provideText(list.get(position)));
        return textView;
    }

    /**
     * 子类可重写，调整每行文字的样式（如内边距、背景）
     */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
    }

    public abstract String provideText(T t);
}
