/*
 * Backs a draggable grid of HomeAppData items that the user can reorder. setItems copies the
 * caller's list into the adapter's own list. getView recycles rows through a ViewHolder and
 * resolves each avatar to an image URL. reOrder moves one item and refreshes the grid. A row is
 * reported disabled when its item has a blank id.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.view.gridview.DragAdapterInterface;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.HomeAppData;

import java.util.ArrayList;
import java.util.List;

public class AppEditorAdapter extends BaseAdapter implements DragAdapterInterface {
    private Context context;

    /**
     * The adapter's own list: setItems replaces its contents but never the list object, so the
     * caller's list is not held.
     */
    private List<HomeAppData> items = new ArrayList<>();

    public AppEditorAdapter(Context context) {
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
        // The id is just the position, so an item's id changes when reOrder moves it.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // StringUtils.isSpace is true for a null, empty or whitespace-only id, so those rows are
        // reported disabled.
        return !StringUtils.isSpace(items.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and caches its two views in the tag; recycled rows
        // reuse them without findViewById.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_delete_draggridview,parent,false);
            holder=new ViewHolder();
            holder.name=(TextView) convertView.findViewById(R.id.item_draggridview_tv_item_homeapp);
            holder.imageView=(ImageView) convertView.findViewById(R.id.item_draggridview_iv_item_homeapp);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // For an out-of-range or null item nothing is bound, so a recycled row keeps the image and
        // text it showed last.
        if (position < items.size() && items.get(position)!=null){

            if(items.get(position).getAvatar() !=null && !StringUtils.isEmpty(items.get(position).getAvatar())) {
                // Avatars starting with "http" (which covers "https") load as given; any other
                // value is treated as a path appended to a download base URL.
                if(items.get(position).getAvatar().startsWith("http")){

                    CommonUtils.setImageByUrl(context,holder.imageView,items.get(position).getAvatar());
                }else{
                    String packageName = BaseApplication.application.getPackageName();
                    // A package name containing "test" selects the test base URL; a blank name or
                    // any other name uses the other base.
                    if (!StringUtils.isEmpty(packageName) && packageName.contains("test")) {
                        CommonUtils.setImageByUrl(context,holder.imageView,  CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST +items.get(position).getAvatar());

                    } else {
                        CommonUtils.setImageByUrl(context,holder.imageView,  CommonConstants.BASE_DOWNLOAD_URL_YXCOM +items.get(position).getAvatar());
                    }
                }
            }else{
                // Setting the default icon also clears any image left on a recycled row.
                holder.imageView.setImageResource(R.mipmap.ic_app_default);
            }

            if (items.get(position).getTitle() != null) {
                holder.name.setText(items.get(position).getTitle());
            } else {
                holder.name.setText("");
            }
        }

        return convertView;
    }

    static public class ViewHolder {
        ImageView imageView;
        TextView name;
    }

    /**
     * addAll throws NullPointerException on a null list; this does not notify the grid, so the
     * caller must call notifyDataSetChanged.
     */
    public void setItems(List<HomeAppData> myItems){
        items.clear();
        items.addAll(myItems);
    }

    @Override
    public void reOrder(int startPosition,int endPosition){
        // The bound is checked before removal, which keeps the last index valid: with [A,B,C,D],
        // reOrder(0,3) removes A and appends it at index 3, giving [B,C,D,A]; reOrder(0,2) gives
        // [B,C,A,D].
        if(endPosition<items.size()){
            HomeAppData tmp=items.remove(startPosition);
            items.add(endPosition,tmp);
            notifyDataSetChanged();
        }
    }


}
