/*
 * Lists province names for the left column of the area picker and paints the selected row's text
 * and container with the selection background.
 */
package com.jaldevo.contact.gov.cosquare.search.newsearch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.search.filter.data.ProvinceData;

import java.util.List;

public class SearchLeftAreaAdapter extends BaseAdapter {
    private Context context;
    private List<ProvinceData> list;
    /**
     * Row position to highlight; -1 means none, and in that case the row whose name equals index
     * is highlighted instead.
     */
    public int leftIndex = -1;
    public boolean flag = false;
    String index;

    public SearchLeftAreaAdapter(Context context, List<ProvinceData> list, String index) {
        this.context = context;
        this.list = list;
        this.index = index;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is freshly inflated, so unselected rows keep the layout's own background with
        // no reset.
        View view = LayoutInflater.from(context).inflate(R.layout.search_left_area_item, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.left_btn_area);
        LinearLayout top = (LinearLayout) view.findViewById(R.id.left_top);
        tv.setText(list.get(position).getName());
        // Example: with names [A, B, C] and index B, a leftIndex of -1 highlights row 1, while a
        // leftIndex of 2 highlights only row 2, because the name match applies only while
        // leftIndex is -1.
        if (position == leftIndex){
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
            top.setBackgroundColor(Color.parseColor("#ffffff"));
        }else if (list.get(position).getName().equals(index) && leftIndex == -1){
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
            top.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        flag = false;
        super.notifyDataSetChanged();
    }
}
