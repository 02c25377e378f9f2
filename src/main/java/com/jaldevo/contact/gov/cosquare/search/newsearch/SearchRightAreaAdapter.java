/*
 * Lists the cities of one province for the right column of the area picker, marking each row whose
 * name equals index with a check image and the highlight color.
 */
package com.jaldevo.contact.gov.cosquare.search.newsearch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.search.filter.data.CityData;

import java.util.List;

public class SearchRightAreaAdapter extends BaseAdapter {
    private Context context;
    private List<CityData> list;
    /**
     * Name to mark, matched by exact string equality, so every city with that name is marked and
     * no row is marked when none matches.
     */
    String index;
    public boolean flag = false;


    public SearchRightAreaAdapter(Context context, List<CityData> list, String index) {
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
        // Rows are inflated fresh, so an unmatched row needs no reset of color or image.
        View view = LayoutInflater.from(context).inflate(R.layout.search_right_area_item, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.right_btn_city);
        ImageView img = (ImageView) view.findViewById(R.id.select_image);

        tv.setText(list.get(position).getName());
        if (list.get(position).getName().equals(index)){
            tv.setTextColor(Color.parseColor("#488DF9"));
            img.setImageResource(R.mipmap.i_correct);

        }
        return view;
    }
}
