package com.jaldevo.lib.base.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CommonLvViewHolder {

    private View mConvertView;
    private SparseArray<View> mViews;

    public CommonLvViewHolder(ViewGroup parent, int layoutId) {
        this.mConvertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // The tag lets get() recover this holder from a recycled convertView.
        mConvertView.setTag(this);
        mViews = new SparseArray<View>();
    }

    /**
     * 复用 convertView 上的 ViewHolder，convertView 为空时新建
     *
     * @param convertView 可复用的 View
     * @param parent      父布局
     * @param layoutId    布局 id
     * @return ViewHolder
     */
    public static CommonLvViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) return new CommonLvViewHolder(parent, layoutId);
        // A non-null convertView must carry a CommonLvViewHolder tag, otherwise the cast throws.
        return (CommonLvViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 按 id 获取 View，并缓存
     *
     * @param viewId View 的 id
     * @param <T>    View 类型
     * @return View
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A null result is cached as well, so a missing id is searched again on every call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

}
