/*
 * Shows each MultiData group as a title above a grid of options, with at most one option selected
 * per group. A tap flips the flags on the shared Children objects and refreshes the whole list.
 * The selection therefore lives in the data, not in the views.
 */
package com.jaldevo.contact.gov.cosquare.search.filter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.search.filter.data.MultiData;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.view.NoScrollGridView;

import java.util.List;

/**
 * "更多筛选"列表：每行一个组名加一格选项，组内单选，再点已选项取消选中。
 * 选中状态直接记在 MultiData.Children 上，确定时由 MultiListView 读取。
 */
public class MoreAdapter extends BaseAdapter {
    private Context context;
    private List<MultiData> list;

    public MoreAdapter(Context context, List<MultiData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public MultiData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the row view but builds a fresh grid adapter and click listener on every call. A
     * recycled row therefore shows the group at its new position rather than the one it was
     * inflated for.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_item_more_group, parent, false);
        }
        final MultiData multiData = list.get(position);
        TextView titleTv = convertView.findViewById(R.id.more_group_title);
        NoScrollGridView grid = convertView.findViewById(R.id.more_group_grid);
        titleTv.setText(multiData.getTypeName());
        grid.setAdapter(new CommonLvAdapter<MultiData.Children>(multiData.getChildren(), R.layout.contact_item_more_child) {
            @Override
            public void convert(CommonLvViewHolder holder, int position, MultiData.Children item) {
                TextView tv = holder.getView(R.id.more_child_text);
                tv.setText(item.getValue());
                tv.setSelected(item.isSelected());
                // Text colour and selected state both follow the flag, so the redraw after a tap
                // recolours the option.
                tv.setTextColor(Color.parseColor(item.isSelected() ? "#488DF9" : "#666666"));
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<MultiData.Children> children = multiData.getChildren();
                // The toggled value is read before all flags are cleared; otherwise a selected
                // option could not be deselected. For example, with A selected, tapping A gives
                // select=false and leaves none selected. Tapping B gives select=true and leaves
                // only B selected.
                boolean select = !children.get(i).isSelected();
                for (MultiData.Children child : children) {
                    child.setSelected(false);
                }
                children.get(i).setSelected(select);
                // Refreshes the outer list, which rebuilds each grid from the updated flags.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
