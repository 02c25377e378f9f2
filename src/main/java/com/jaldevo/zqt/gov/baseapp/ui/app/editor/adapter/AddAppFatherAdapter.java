/*
 * Fills the catalogue list, where each row is one AppMenuData category with a title, an optional
 * tab strip of sub-groups and a wrap-height grid. Each grid is backed by an AddAppAdapter held in
 * that row's holder. A row with sub-groups starts on sub-group 0, and tapping a tab loads that
 * sub-group's apps into the same grid. A row without sub-groups but with its own app list shows
 * that list directly and hides the tabs. App taps go from the inner grid adapter through this
 * adapter's listener with the row position added. haschooseitems holds chosen app ids set by
 * resetHasChooseList, and it is copied into a row's grid when sub-group data is loaded.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.lib.base.view.letterbar.WrapHeightGridView;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppMenuData;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.DividAppData;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class AddAppFatherAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppMenuData> items;
    private Context mContext;
    /**
     * One value shared by all rows. Each bind of a sub-grouped row resets it to 0, and a tab tap
     * sets it to that tab's sub-group index.
     */
    private int currentGroup;
    private OnAppClickListener onAppClickListener;
    private List<String> haschooseitems;

    public AddAppFatherAdapter(Context context, List<AppMenuData> lists) {
        this.mContext = context;
        this.items = lists;
        this.haschooseitems=new ArrayList<>();
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getViewTypeCount() {
        // Every row uses the item_grid_page layout, so any recycled view can be bound to any row.
        return 1;
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppViewHolder appViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_page, parent, false);
            appViewHolder = new AppViewHolder(convertView);
            convertView.setTag(appViewHolder);
        } else {
            appViewHolder = (AppViewHolder) convertView.getTag();
        }

        // Rows with sub-groups take this branch. Rows that have only their own app list fall to
        // the else-if below.
        if(items.get(position).getAppTypeChildren()!=null&&items.get(position).getAppTypeChildren().size()>0){
            appViewHolder.title.setText(items.get(position).getName());
            currentGroup = 0;//默认第一组显示

            // The row's own grid adapter is attached on every bind, so a recycled view keeps its
            // holder's adapter.
            appViewHolder.wrapHeightGridView.setAdapter(appViewHolder.appGridAdapter);
            // The first sub-group's items are loaded only when non-empty. Otherwise the grid is
            // emptied.
            if(items.get(position).getAppTypeChildren().get(currentGroup).getAppList()!=null
                    &&items.get(position).getAppTypeChildren().get(currentGroup).getAppList().getItemList()!=null
                    &&items.get(position).getAppTypeChildren().get(currentGroup).getAppList().getItemList().size()>0){
                appViewHolder.appGridAdapter.setData(currentGroup,items.get(position).getAppTypeChildren().get(currentGroup).getAppList().getItemList());
                // The chosen ids are passed on only when the first sub-group has items. The empty
                // branch leaves the inner adapter's previous set.
                appViewHolder.appGridAdapter.resetHasChooseList(haschooseitems);
                appViewHolder.appGridAdapter.notifyDataSetChanged();
            }else{
                appViewHolder.appGridAdapter.setData(currentGroup,new ArrayList<AppData>());
                appViewHolder.appGridAdapter.notifyDataSetChanged();
            }
            //点击事件
            appViewHolder.appGridAdapter.setOnAppClickListener(new AddAppAdapter.OnAppClickListener() {
                @Override
                public void onAppClick(int group,int positionInGroup, AppData appData) {
                    if(onAppClickListener!=null){
                        onAppClickListener.onAppClick(position,group,positionInGroup,appData);
                    }
                }
            });
            //处理分类,
            final List<String> titles = new ArrayList<>();
            final List<Integer> groupIndexes = new ArrayList<>();
            if(items.get(position).getAppTypeChildren()!=null){
                int groupIndex = 0;
                for(DividAppData group : items.get(position).getAppTypeChildren()){
                    if(group.getName()!=null&&group.getAppList()!=null){
                        titles.add(group.getName());
                        groupIndexes.add(groupIndex);
                    }
                    groupIndex++;
                }
            }
            // The tab strip is built only when sub-group 0 has an app list. Otherwise it is
            // hidden.
            if(items.get(position).getAppTypeChildren().get(currentGroup).getAppList()!=null&&items.get(position).getAppTypeChildren().size()>0) {

                CommonNavigator commonNavigator = new CommonNavigator(mContext);
                appViewHolder.magicIndicator.setBackgroundColor(Color.WHITE);
                commonNavigator.setScrollPivotX(0.15f);
                // The inner listeners need a final reference to this row's holder.
                final AppViewHolder finalAppViewHolder = appViewHolder;
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        return titles == null ? 0 : titles.size();
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {

                        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                        simplePagerTitleView.setText(titles.get(index));
                        simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                        simplePagerTitleView.setSelectedColor(Color.parseColor("#118ee9"));
                        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // No pager is bound to the indicator, so these calls move the
                                // selected title and the line to the tapped tab by hand.
                                finalAppViewHolder.magicIndicator.onPageSelected(index);
                                finalAppViewHolder.magicIndicator.onPageScrolled(index, 0.0f, 0);
                              currentGroup  = groupIndexes.get(index);
                                // getAppList() is non-null here because groupIndexes holds only
                                // sub-groups that have one. A null item list leaves the grid as it
                                // was, while an empty one clears it.
                                if((items.get(position).getAppTypeChildren().get(currentGroup).getAppList().getItemList()!=null)){
                                    finalAppViewHolder.appGridAdapter.setData(currentGroup,items.get(position).getAppTypeChildren().get(currentGroup).getAppList().getItemList());
                                    finalAppViewHolder.appGridAdapter.resetHasChooseList(haschooseitems);
                                    finalAppViewHolder.appGridAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        return simplePagerTitleView;
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                        indicator.setColors(Color.parseColor("#118ee9"));
                        return indicator;
                    }
                });
                appViewHolder.magicIndicator.setNavigator(commonNavigator);
                appViewHolder.magicIndicator.setVisibility(View.VISIBLE);
            }else{
                appViewHolder.magicIndicator.setVisibility(View.GONE);
            }
        }else if(items.get(position).getAppList()!=null){
            // Rows without sub-groups have no tabs. Their single list is loaded as group 0.
            appViewHolder.magicIndicator.setVisibility(View.GONE);
            appViewHolder.title.setText(items.get(position).getName());
            if(items.get(position).getAppList().getItemList()!=null&&items.get(position).getAppList().getItemList().size()>0) {
                appViewHolder.wrapHeightGridView.setAdapter(appViewHolder.appGridAdapter);
                appViewHolder.appGridAdapter.setData(0,items.get(position).getAppList().getItemList());
                appViewHolder.appGridAdapter.notifyDataSetChanged();
                appViewHolder.appGridAdapter.setOnAppClickListener(new AddAppAdapter.OnAppClickListener() {
                    @Override
                    public void onAppClick(int group,int positionInGroup, AppData appData) {
                        if(onAppClickListener!=null){
                            onAppClickListener.onAppClick(position,group,positionInGroup,appData);
                        }
                    }
                });
            }else{
                // No items, so the grid is bound to an empty list.
                appViewHolder.wrapHeightGridView.setAdapter(appViewHolder.appGridAdapter);
                appViewHolder.appGridAdapter.setData(0,new ArrayList<AppData>());
            }
        }
        return convertView;
    }


    class AppViewHolder {
        WrapHeightGridView wrapHeightGridView;
        TextView title;
        MagicIndicator magicIndicator;
        AddAppAdapter appGridAdapter;

        public AppViewHolder(View convertView) {
            wrapHeightGridView = (WrapHeightGridView) convertView.findViewById(R.id.item_grid_page_gv);
            title = (TextView) convertView.findViewById(R.id.item_grid_page_title);
            magicIndicator = (MagicIndicator)convertView.findViewById(R.id.item_grid_page_id);
            // Each row view gets its own grid adapter backed by a fresh empty list, and it is
            // reused every time that view is rebound.
            appGridAdapter = new AddAppAdapter(mContext,currentGroup,new ArrayList<AppData>());
        }
    }

    public void setOnAppClickListener(OnAppClickListener onAppClickListener) {
        this.onAppClickListener = onAppClickListener;
    }

    public interface  OnAppClickListener{
        /**
         * outPosition is the catalogue row, group is the sub-group index (0 for rows without
         * sub-groups), and positionInGroup is the cell within that grid.
         */
        void  onAppClick(int outPosition, int group, int positionInGroup,AppData appData);
    }

    /**
     * Clears and refills the list given to the constructor. The caller must call
     * notifyDataSetChanged.
     */
    public void resetData(List<AppMenuData> lists){
        this.items.clear();
        this.items.addAll(lists);
    }

    /**
     * Keeps only the ids of the given apps. A null or empty argument leaves no chosen ids.
     */
    public void resetHasChooseList(List<HomeAppData> haschoses){
        this.haschooseitems.clear();
        if(haschoses!=null&&haschoses.size()>0) {
            for (HomeAppData data : haschoses) {
                this.haschooseitems.add(data.getId());
            }
        }
    }


}
