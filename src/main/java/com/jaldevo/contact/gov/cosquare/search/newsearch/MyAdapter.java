/*
 * Backs a single-column drop-down list whose items are plain strings or IndustryData entries,
 * inflating a fresh row for every position. Each row shows the item's text, and the row whose
 * position equals dropDownIndex, fixed at construction, gets a check image and the highlight
 * color.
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
import com.jaldevo.contact.gov.cosquare.search.filter.data.IndustryData;

import java.util.List;

public class MyAdapter<T> extends BaseAdapter {

    private List<T> mData;
    private Context context;
    private int dropDownIndex;

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must notify
     * before the list view redraws.
     */
    public void setData(List<T> mData) {
        this.mData = mData;
    }

    public MyAdapter(List<T> data, Context mContext,int dropDownIndex) {
        this.mData = data;
        this.context = mContext;
        this.dropDownIndex = dropDownIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.search_item_view, parent, false);
        TextView textView = (TextView) v.findViewById(R.id.item_name);
        ImageView iv = (ImageView) v.findViewById(R.id.select_item);

        // Items of any other type keep whatever text the layout gives the row.
        if (mData.get(position) instanceof String){
            textView.setText(mData.get(position).toString());

        } else if (mData.get(position) instanceof IndustryData){
            textView.setText(((IndustryData) mData.get(position)).getName());
        }

        if (position < 0) {
            return v;
        }
        // A new view is inflated for each row, so rows that are not selected need no reset of icon
        // or color.
        if (position == dropDownIndex) {
            iv.setImageResource(R.mipmap.i_correct);
            textView.setTextColor(Color.parseColor("#488DF9"));
        }

        return v;
    }

    public static class ViewHolder {
        public TextView mTextView;
        public ImageView imageView;

    }
}
