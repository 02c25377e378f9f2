/*
 * Feeds VerticalBannerView one row per data item: the view asks for the count, then calls bindView
 * for each position, which builds a fresh row with getView and fills it with setItem.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.view;

import android.view.View;

import java.util.List;

/**
 * 竖向滚动条（VerticalBannerView）的适配器：每条数据一行，getView 生成行，setItem 填入数据
 */
public abstract class BaseBannerAdapter<T> {
    private List<T> mDatas;

    public BaseBannerAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        // A null list counts as empty, so the banner shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * 生成一行（尚未填数据）
     */
    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);

    /**
     * 生成第 position 行并填入数据
     */
    View bindView(VerticalBannerView parent, int position) {
        // A new row is created for every position; rows are not reused.
        View view = getView(parent);
        setItem(view, getItem(position));
        return view;
    }
}
