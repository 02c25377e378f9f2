/*
 * Renders a list of AppMenuData rows, each with a title and either a grid of apps from
 * AppGridAdapter or a nested list of sub-groups from SubAppListAdapter, toggling visibility to
 * pick one. Taps from either nested adapter are relayed to this adapter's own OnAppClickListener.
 * resetData reshapes the menus so that every kept menu has at least one sub-group with apps. Grid
 * adapters created for inflated rows are tracked in subAdapters so that setCanAdd can redraw them
 * all, and notifyDataSetChanged clears that tracking.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevo.lib.base.view.letterbar.WrapHeightGridView;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppMenuData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.DividAppData;

import java.util.ArrayList;
import java.util.List;

public class AppGridListAdapter extends BaseAdapter {
    /**
     * Nothing in this class assigns it, so it stays 0 and picks the first sub-group in the
     * visibility check in getView.
     */
    private int currentGroup;
    private List<AppMenuData> items;
    private Context mContext;
    private OnAppClickListener onAppClickListener;
    /**
     * Gets the grid adapter of each newly inflated row; recycled rows are not added again.
     */
    private List<AppGridAdapter> subAdapters = new ArrayList();

    public interface OnAppClickListener {
        void onAppClick(AppData data);
    }

    public static class AppViewHolder {
        AppGridAdapter appGridAdapter;
        SubAppListAdapter subAppListAdapter;
        ListView subListview;
        TextView title;
        WrapHeightGridView wrapHeightGridView;
    }

    private LayoutInflater inflater;

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * A single view type lets any recycled row serve either layout, because getView sets the
     * visibility of both the grid and the sub-list on every path that binds content.
     */
    public int getViewTypeCount() {
        return 1;
    }

    public AppGridListAdapter(Context context, List<AppMenuData> items2) {
        this.mContext = context;
        this.items = items2;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Positions at or beyond the end return null instead of throwing.
     */
    public Object getItem(int position) {
        if (position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    /**
     * Tracked grid adapters are dropped before the list rebinds; only rows inflated afterwards are
     * tracked again.
     */
    public void notifyDataSetChanged() {
        this.subAdapters.clear();
        super.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final AppViewHolder appViewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_frag_main_sub, parent, false);
            appViewHolder = new AppViewHolder();
            appViewHolder.wrapHeightGridView = (WrapHeightGridView) convertView.findViewById(R.id.item_grid_page_gv);
            appViewHolder.title = (TextView) convertView.findViewById(R.id.item_grid_page_title);
            appViewHolder.subListview = (ListView) convertView.findViewById(R.id.item_sub_page_list);
            // Each inflated row owns its nested adapters, which are then reused each time the row
            // is recycled.
            appViewHolder.subAppListAdapter = new SubAppListAdapter(this.mContext, new ArrayList());
            appViewHolder.appGridAdapter = new AppGridAdapter(this.mContext, new ArrayList());
            this.subAdapters.add(appViewHolder.appGridAdapter);
            convertView.setTag(appViewHolder);
        } else {
            appViewHolder = (AppViewHolder) convertView.getTag();
        }
        // Grid path for menus without sub-groups; if appList is also null, none of the row's views
        // are rebound.
        if (this.items.get(position).getAppTypeChildren() == null || this.items.get(position).getAppTypeChildren().size() <= 0) {
            if (this.items.get(position).getAppList() != null) {
                appViewHolder.subListview.setVisibility(View.GONE);
                appViewHolder.wrapHeightGridView.setVisibility(View.VISIBLE);
                appViewHolder.title.setText(this.items.get(position).getName());
                if (this.items.get(position).getAppList().getItemList() == null || this.items.get(position).getAppList().getItemList().size() <= 0) {
                    appViewHolder.wrapHeightGridView.setVisibility(View.GONE);
                    // An empty menu still hands the grid an empty list, so a recycled row cannot
                    // show the apps of an earlier menu.
                    appViewHolder.wrapHeightGridView.setAdapter(appViewHolder.appGridAdapter);
                    appViewHolder.appGridAdapter.setData( new ArrayList());
                } else {
                    appViewHolder.wrapHeightGridView.setAdapter(appViewHolder.appGridAdapter);
                    appViewHolder.appGridAdapter.setData( this.items.get(position).getAppList().getItemList());
                    appViewHolder.appGridAdapter.notifyDataSetChanged();
                    appViewHolder.appGridAdapter.setOnAppClickListener(new AppGridAdapter.OnAppClickListener() {
                        public void onAppClick(AppData data) {
                            if (AppGridListAdapter.this.onAppClickListener != null) {
                                AppGridListAdapter.this.onAppClickListener.onAppClick(data);
                            }
                        }
                    });
                }
            }
        } else {
            appViewHolder.subListview.setVisibility(View.VISIBLE);
            appViewHolder.title.setText(this.items.get(position).getName());
            appViewHolder.wrapHeightGridView.setVisibility(View.GONE);
            appViewHolder.subListview.setAdapter(appViewHolder.subAppListAdapter);
            // The sub-list is hidden when the first sub-group (currentGroup) has no app list;
            // otherwise it receives all sub-groups of the menu, not only that one.
            if (this.items.get(position).getAppTypeChildren().size() <= 0 || this.items.get(position).getAppTypeChildren().get(this.currentGroup).getAppList() == null) {
                appViewHolder.subListview.setVisibility(View.GONE);
            } else {
                appViewHolder.subAppListAdapter.resetData(this.items.get(position).getAppTypeChildren());
                appViewHolder.subAppListAdapter.setOnAppClickListener(new SubAppListAdapter.OnAppClickListener() {
                    public void onAppClick(AppData data) {
                        if (AppGridListAdapter.this.onAppClickListener != null) {
                            AppGridListAdapter.this.onAppClickListener.onAppClick(data);
                        }
                    }
                });
                appViewHolder.subAppListAdapter.notifyDataSetChanged();
            }
        }
        return convertView;
    }

    public void setOnAppClickListener(OnAppClickListener onAppClickListener2) {
        this.onAppClickListener = onAppClickListener2;
    }

    /**
     * Replaces the rows and does not notify. A menu with sub-groups keeps only the sub-groups that
     * have items and is dropped if none are left. A menu without sub-groups but with items becomes
     * one sub-group that copies its app list, name and key; any other menu is dropped. Example:
     * [M1 with sub-groups a(0 items) and b(3 items), M2 with 2 direct items, M3 empty] gives [M1
     * with [b], M2 with one wrapped sub-group]. The old list is cleared first, and kept menu
     * objects are changed in place.
     */
    public void resetData(List<AppMenuData> menuData) {
        this.items.clear();
        this.items =  new ArrayList();
        if (menuData != null && menuData.size() > 0) {
            for (AppMenuData item : menuData) {
                if (item != null && item.getAppTypeChildren() != null && item.getAppTypeChildren().size() > 0) {
                    List<DividAppData> dividAppData = new ArrayList();
                    for (DividAppData appTypes : item.getAppTypeChildren()) {
                        if (!(appTypes == null || appTypes.getAppList() == null || appTypes.getAppList().getItemList() == null || appTypes.getAppList().getItemList().size() <= 0)) {
                            dividAppData.add(appTypes);
                        }
                    }
                    // The list is never null here, so only the size check decides whether the menu
                    // is kept.
                    if (dividAppData != null && dividAppData.size() > 0) {
                        item.setAppTypeChildren(dividAppData);
                        this.items.add(item);
                    }
                } else if (!(item == null || item.getAppList() == null || item.getAppList().getItemList() == null || item.getAppList().getItemList().size() <= 0)) {
                    // A flat app list is wrapped as a single sub-group
                    List<DividAppData> dividAppData2 = new ArrayList();
                    DividAppData appTypes2 = new DividAppData();
                    appTypes2.setAppList(item.getAppList());
                    appTypes2.setName(item.getName());
                    appTypes2.setKey(item.getKey());
                    dividAppData2.add(appTypes2);
                    if (dividAppData2 != null && dividAppData2.size() > 0) {
                        item.setAppTypeChildren(dividAppData2);
                        this.items.add(item);
                    }
                }
            }
        }
    }

    /**
     * Redraws every tracked grid from its current AppData, so that a change to isEdit or canAdd
     * shows without rebinding the outer list.
     */
    public void setCanAdd() {
        if (this.subAdapters != null && this.subAdapters.size() != 0) {
            for (int i = 0; i < this.subAdapters.size(); i++) {
                this.subAdapters.get(i).notifyDataSetChanged();
            }
        }
    }
}
