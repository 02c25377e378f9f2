package com.jaldevo.contact.gov.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.lib.base.view.filter.adapter.BaseBaseAdapter;
import com.jaldevo.lib.base.view.filter.util.UIUtil;
import com.jaldevo.lib.base.view.filter.view.FilterCheckedTextView;

import java.util.List;

/**
 * SimpleTextAdapter used for just show textview in the filter menu.
 */
public abstract class ContactSimpleTextAdapter<T> extends BaseBaseAdapter<T> {

    private final LayoutInflater inflater;
    public Context context;
    /**
     * The row at this position is drawn as selected. It starts at 0, so the first row is
     * highlighted until this is set.
     */
    public int index;

    public ContactSimpleTextAdapter(List<T> list, Context context) {
        super(list, context);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A fresh row is inflated on every call, so unselected rows need no colour or icon reset.
        v = LayoutInflater.from(context).inflate(R.layout.contact_lv_item_filter,parent,false);
        ImageView imageView = (ImageView)v.findViewById(R.id.img_tv);
         FilterCheckedTextView textView = (FilterCheckedTextView)v.findViewById(R.id.tv_item_filter);
         // Left padding is 15 raw pixels, while top and bottom are 15dp converted to pixels.
         textView.setPadding(15,UIUtil.dp(context,15),0,UIUtil.dp(context,15));
        // This runs before the selection colour is applied, so for the selected row the colour set
        // below overrides any colour set here.
        initCheckedTextView(textView);
        textView.setText(provideText(list.get(position)));
        if (index == position) {
            textView.setTextColor(Color.parseColor("#488DF9"));
            imageView.setImageResource(R.mipmap.i_select);
        }

        return v;
    }

    /**
     * Subclass override this method to provide more design to this textview.
     * e.g. you can change the selected text color.
     */
    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {

    }



    /**
     * Implements this method to provide the text to fill in CheckedTextView.
     */
    public abstract String provideText(T t);

    public static class FilterItemHolder {
        FilterCheckedTextView checkedTextView;
    }
}
