/*
 * Base ListView adapter that keeps its own list of items and hands each row to a subclass to bind.
 * getView gets a reused or newly inflated row through CommonLvViewHolder, looks up the item for
 * the position and passes holder, position and item to convert. The setDatas and clearDatas
 * methods change the list and then call notifyDataSetChanged so the list view redraws.
 */
package com.jaldevo.lib.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonLvAdapter<T> extends BaseAdapter {

    /**
     * Items from callers are added into this list with addAll. getDatas returns this same list, so
     * changes made through it need a manual notifyDataSetChanged.
     */
    protected List<T> mDatas = new ArrayList<>();
    protected int mLayoutId;
    /**
     * Overwritten on every getView call, so it only ever holds the item of the row bound last.
     */
    private T item;

    public CommonLvAdapter(List<T> mDatas, int mLayoutId) {
        // A null list is treated as empty.
        this.mDatas.addAll(mDatas == null ? new ArrayList<T>() : mDatas);
        this.mLayoutId = mLayoutId;
    }

    public void setDatas(List<T> datas) {
        // Appends rather than replaces: 3 held items plus 2 new ones gives a count of 5. Use
        // setDatas(datas, true) to replace.
        this.mDatas.addAll(datas == null ? new ArrayList<T>() : datas);
        notifyDataSetChanged();
    }

    public void setDatas(List<T> datas, boolean isClear) {
        if (isClear) {
            this.mDatas.clear();
        }
        this.mDatas.addAll(datas == null ? new ArrayList<T>() : datas);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        this.mDatas.clear();
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonLvViewHolder holder = CommonLvViewHolder.get(convertView, parent, mLayoutId);
        try {
            // An empty list or an out-of-range position gives a null item, so convert must handle
            // null.
            item = mDatas.size() > 0 ? mDatas.get(position) : null;
        } catch (Exception e) {
            item = null;
            e.printStackTrace();
        }
        convert(holder, position, item);
        return holder.getConvertView();
    }

    public abstract void convert(CommonLvViewHolder holder, int position, T item);
}
