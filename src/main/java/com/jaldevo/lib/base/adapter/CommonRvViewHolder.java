package com.jaldevo.lib.base.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class CommonRvViewHolder extends RecyclerView.ViewHolder {

    private View mConvertView;
    private SparseArray<View> mViews;
    public int itemType;


    /**
     * itemType is kept so binding code can branch on the view type this holder was created for.
     */
    public CommonRvViewHolder(View itemView,int itemType) {
        super(itemView);
        this.mConvertView= itemView;
        this.itemType = itemType;
        mViews = new SparseArray<View>();
    }

    /**
     * 加载布局并创建 ViewHolder
     *
     * @param parent   父布局
     * @param layoutId 布局 id
     * @param itemType 条目类型
     * @return ViewHolder
     */
    public static CommonRvViewHolder get(ViewGroup parent, int layoutId,int itemType) {
        // attachToRoot is false because RecyclerView attaches the view itself. Passing parent
        // still applies its layout params.
        View  convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CommonRvViewHolder(convertView,itemType);
    }

    /**
     * 按 id 获取 View，并缓存
     *
     * @param viewId View 的 id
     * @param <T>    View 类型
     * @return View
     */
    public  <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // Caches each lookup so repeated binds skip findViewById. Missing ids are searched
            // again on every call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

}
