/*
 * A single-column, single-choice list that hands the clicked item, not its position, to an
 * OnFilterItemClickListener. It is set up by chaining adapter and onItemClick, then filled with
 * setList, which also resets and sets the checked row. The adapter must be set before setList is
 * called or a row is clicked.
 */
package com.jaldevo.lib.base.view.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaldevo.lib.base.view.filter.adapter.BaseBaseAdapter;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterItemClickListener;

import java.util.List;

/**
 * 单列单选筛选列表：adapter(...).onItemClick(...) 后 setList(数据, 选中位置)
 */
public class SingleListView<T> extends ListView implements AdapterView.OnItemClickListener {

    private BaseBaseAdapter<T> mAdapter;
    private OnFilterItemClickListener<T> mOnItemClickListener;

    public SingleListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setDivider(new ColorDrawable(Color.parseColor("#EEEEEE")));
        setDividerHeight(1);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setBackgroundColor(Color.WHITE);
        // The view registers itself as its own item-click listener and forwards clicks to
        // mOnItemClickListener.
        setOnItemClickListener(this);
    }

    public SingleListView<T> adapter(BaseBaseAdapter<T> adapter) {
        this.mAdapter = adapter;
        setAdapter(adapter);
        return this;
    }

    public SingleListView<T> onItemClick(OnFilterItemClickListener<T> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * @param checkedPosition 选中的位置，-1 表示不选
     */
    public void setList(List<T> list, int checkedPosition) {
        mAdapter.setList(list);
        // Choices are cleared before checking so the old checked position does not remain on the
        // new data.
        clearChoices();
        if (checkedPosition >= 0) {
            setItemChecked(checkedPosition, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter's current list, so it reflects the last setList.
        T item = mAdapter.getItem(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(item);
        }
    }
}
