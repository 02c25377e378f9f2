/*
 * Keeps an adapter's items in a list and swaps that list on setList; a null list becomes an empty
 * one, so getCount returns 0 instead of failing.
 */
package com.jaldevo.lib.base.view.filter.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选列表适配器的基类，数据放在 list 里
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;

    public BaseBaseAdapter(List<T> list, Context context) {
        this.list = list == null ? new ArrayList<T>() : list;
        this.context = context;
    }

    public void setList(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        // notifyDataSetChanged makes an attached ListView query getCount and getView again for the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }
}
