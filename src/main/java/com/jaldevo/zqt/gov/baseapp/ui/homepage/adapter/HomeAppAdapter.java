/*
 * Backs a grid of home-page app entries. setItems copies data into the adapter's own list, and
 * getView builds a cell for each position with the entry's title, and either loads the entry's
 * avatar URL through Glide or shows a fixed icon when there is no avatar.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 首页应用适配器
 */
public class HomeAppAdapter extends BaseAdapter {
    /**
     * Owned by the adapter and never null, because setItems replaces its contents rather than the
     * reference.
     */
    private List<HomeAppData> items = new ArrayList<>();
    private Context context;

    public HomeAppAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // attachToRoot is false because the grid adds the returned view itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_homeapp_gridview,parent,false);
        ViewHolder holder = new ViewHolder();
        holder.textView = (TextView) view.findViewById(R.id.tv_item_homeapp);
        holder.imageView = (ImageView) view.findViewById(R.id.iv_item_homeapp);
        view.setTag(holder);
        // A null entry, or a position past the list, leaves the new cell as the layout defines it.
        if(position<items.size() && items.get(position)!=null){
            if(items.get(position).getTitle() != null){
                holder.textView.setText(items.get(position).getTitle());
            }
            // The URL is wrapped in a GlideUrl with no extra headers, then center-cropped, with
            // the default app icon shown while loading and on failure.
            if(items.get(position).getAvatar() != null && !StringUtils.isEmpty(items.get(position).getAvatar())){
                GlideUrl glideUrl = new GlideUrl(items.get(position).getAvatar(), new LazyHeaders.Builder()
                        .build());
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                options.error(R.mipmap.ic_app_default);
                options.placeholder(R.mipmap.ic_app_default);
                Glide.with(context).load(glideUrl).apply(options).into(holder.imageView);
            } else {
                // A null or empty avatar shows the "more" icon, not the default app icon.
                holder.imageView.setImageResource(R.mipmap.ic_app_more);
            }
        }
        return view;
    }

    /**
     * Copies the elements, so later changes to the caller's list do not reach the grid; the
     * argument must not be null.
     */
    public void setItems(List<HomeAppData> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    static final class ViewHolder{
        TextView textView;
        ImageView imageView;
    }
}
