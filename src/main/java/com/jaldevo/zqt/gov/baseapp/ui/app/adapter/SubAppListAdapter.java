/*
 * Shows a list of app categories, one row per DividAppData, each row holding a subtitle and a
 * nested grid of that category's apps. getView inflates or reuses a row, binds the category's app
 * list into the row's own AppGridAdapter, and forwards grid clicks to the one listener set here.
 * Each row's grid adapter is kept in subAdapters so setCanAdd can refresh all of them at once.
 * notifyDataSetChanged empties that list, and the getView calls that follow refill it.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevo.lib.base.view.letterbar.WrapHeightGridView;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.DividAppData;

import java.util.ArrayList;
import java.util.List;

public class SubAppListAdapter extends BaseAdapter {

    /**
     * The caller shares this list object, because resetData clears and refills it in place, so the
     * list passed to the constructor changes too.
     */
    private List<DividAppData> items;
    // 每个grid的adapter集合
    private List<AppGridAdapter> subAdapters = new ArrayList<>();
    // 上下文
    private Context mContext;
    // 用于生效View
    private LayoutInflater inflater;
    // 当前主目录的id
    private int currentGroup;
    // app条目点击监听
    private OnAppClickListener onAppClickListener;

    public SubAppListAdapter(Context context, List<DividAppData> items) {
        mContext = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no position is then requested from getView.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null rather than throwing.
        if (position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        // After this, subAdapters is refilled as getView binds rows, whether inflated or reused.
        subAdapters.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the same layout, so any recycled convertView can be rebound to any
        // position.
        return 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppViewHolder mViewHolder;
        // 未初始化进行初始化赋值
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_frag_main_sub,parent,false);
            mViewHolder=new AppViewHolder();
            mViewHolder.wrapHeightGridView = convertView.findViewById(R.id.item_grid_page_gv);
            mViewHolder.title = convertView.findViewById(R.id.item_grid_page_title);
            mViewHolder.subTitle =  convertView.findViewById(R.id.item_grid_page_sub_title);
            mViewHolder.subTitleLayout = convertView.findViewById(R.id.item_grid_page_sub_title_layout);
            // Each inflated row owns one grid adapter, created empty and refilled on every bind,
            // so the adapter travels with the view when it is recycled.
            mViewHolder.appGridAdapter = new AppGridAdapter(mContext,new ArrayList<AppData>());
            // Register the grid adapter when its row is inflated, and again on reuse after a
            // refresh, so setCanAdd can reach it.
            subAdapters.add(mViewHolder.appGridAdapter);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (AppViewHolder) convertView.getTag();
            // The contains check keeps a reused row that is bound again before the next refresh
            // from registering the same adapter twice.
            if (!subAdapters.contains(mViewHolder.appGridAdapter)) {
                subAdapters.add(mViewHolder.appGridAdapter);
            }
        }
        // The main title is hidden and the subtitle layout shown on every bind. When getAppList()
        // is null, the rest of the row is left as it was.
        mViewHolder.title.setVisibility(View.GONE);
        mViewHolder.subTitleLayout.setVisibility(View.VISIBLE);
        if (items.get(position).getAppList()!=null) {
            mViewHolder.subTitle.setText(items.get(position).getName());
            // The grid is shown only for a non-empty item list: a category with 3 apps shows a
            // 3-cell grid, and one with 0 apps hides the grid.
            if (items.get(position).getAppList().getItemList()!= null && items.get(position).getAppList().getItemList().size()>0) {
                mViewHolder.wrapHeightGridView.setVisibility(View.VISIBLE);
                mViewHolder.wrapHeightGridView.setAdapter(mViewHolder.appGridAdapter);
                mViewHolder.appGridAdapter.setData(items.get(position).getAppList().getItemList());
                mViewHolder.appGridAdapter.notifyDataSetChanged();
                // A fresh forwarding listener is set on each bind and reads onAppClickListener
                // only at click time. A listener set after binding still gets clicks, and while it
                // is null, clicks are dropped.
                mViewHolder.appGridAdapter.setOnAppClickListener(new AppGridAdapter.OnAppClickListener() {

                    @Override
                    public void onAppClick(AppData item) {
                        if (onAppClickListener != null) {
                            onAppClickListener.onAppClick(item);
                        }
                    }
                });
            } else {
                mViewHolder.wrapHeightGridView.setVisibility(View.GONE);
                mViewHolder.wrapHeightGridView.setAdapter(mViewHolder.appGridAdapter);
                // Emptying the data keeps a reused adapter from holding the previous category's
                // apps while its grid is hidden.
                mViewHolder.appGridAdapter.setData(new ArrayList<AppData>());
            }
        }

        return convertView;
    }

    public void setOnAppClickListener(OnAppClickListener onAppClickListener) {
        this.onAppClickListener = onAppClickListener;
    }

    /**
     * Replaces the contents in place without notifying. Rows show the new data only after
     * notifyDataSetChanged, which also resets subAdapters.
     */
    public void resetData(List<DividAppData> list) {
        items.clear();
        items.addAll(list);
    }

    public static class AppViewHolder {
        WrapHeightGridView wrapHeightGridView;
        TextView title;
        TextView subTitle;
        AppGridAdapter appGridAdapter;
        LinearLayout subTitleLayout;
    }

    public interface OnAppClickListener {
        void onAppClick(AppData item);
    }

    /**
     * Calls notifyDataSetChanged on every grid adapter registered since the last refresh, so each
     * grid rebinds its cells from its current data. With none registered, nothing happens.
     */
    public void setCanAdd() {
        if (subAdapters != null && subAdapters.size() != 0) {
            for (int i = 0; i < subAdapters.size(); i++) {
                subAdapters.get(i).notifyDataSetChanged();
            }
        }
    }
}
