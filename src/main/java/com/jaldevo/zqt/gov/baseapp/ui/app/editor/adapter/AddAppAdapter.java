/*
 * Fills the app grid for one sub-group inside a catalogue row. Each cell shows the app's title,
 * its icon and a marker, which is a delete icon when the app's id is in haschooseitems and an add
 * icon otherwise. A tap passes the group, position and item to the registered listener. setData
 * and resetHasChooseList replace contents in place, so the caller must notify the adapter
 * afterwards. An avatar starting with "http" is loaded as given, while other avatars are joined to
 * a download base chosen by the package name.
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
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppData;

import java.util.ArrayList;
import java.util.List;

public class AddAppAdapter extends BaseAdapter {
    private HotCityViewHolder holder;
    private Context mContext;
    /**
     * The constructor keeps the caller's list itself, and setData clears and refills it, so the
     * caller's list changes too.
     */
    private List<AppData> appData = new ArrayList<>();
    private OnAppClickListener onAppClickListener;
    private int group;
    private List<String> haschooseitems;

    public AddAppAdapter(Context context,int group,List<AppData> lists) {
        this.mContext = context;
        this.group = group;
        this.haschooseitems=new ArrayList<>();
        this.appData = lists;
    }
    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return appData == null ? 0 : appData.size();
    }

    @Override
    public AppData getItem(int position) {
        return appData == null ? null : appData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddAppAdapter.HotCityViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homeapp_gridview, parent, false);
            holder = new HotCityViewHolder();
            //控件初始化
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_homeapp);
            holder.imageView = (ImageView)convertView.findViewById(R.id.iv_item_homeapp);
            holder.addIv = (ImageView)convertView.findViewById(R.id.item_homeapp_add);
            // The marker is made visible only when the cell is inflated. Recycled cells keep it
            // visible.
            holder.addIv.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (AddAppAdapter.HotCityViewHolder) convertView.getTag();
        }

        // The marker image is updated only for items with a title. A null title just blanks the
        // text.
        if (appData.get(position).getTitle() != null) {
            holder.name.setText(appData.get(position).getTitle());
            if(haschooseitems.contains(appData.get(position).getId())){
                holder.addIv.setImageResource(R.mipmap.ic_delete_icon);
            }else{
                holder.addIv.setImageResource(R.mipmap.ic_add);
            }

        }else{
            holder.name.setText("");
        }
        // The listener is set again on every bind so that a recycled cell reports its current
        // position and item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onAppClickListener!=null){
                    onAppClickListener.onAppClick(group,position,appData.get(position));
                }
            }
        });

        if(appData.get(position).getAvatar()!=null&&!StringUtils.isEmpty(appData.get(position).getAvatar())){
            if(appData.get(position).getAvatar().startsWith("http")) {
                CommonUtils.setImageByUrl(mContext, holder.imageView, appData.get(position).getAvatar());
            }else{
                // 内容为图片地址,获取图片地址
                String appPakageName = BaseApplication.application.getPackageName();
                // Example: with a package name containing "test", the avatar "a.png" loads from
                // BASE_DOWNLOAD_URL_YXCOMTEST + "a.png". Any other package name uses
                // BASE_DOWNLOAD_URL_YXCOM.
                if(!StringUtils.isEmpty(appPakageName)&&appPakageName.contains("test")){
                    CommonUtils.setImageByUrl(mContext, holder.imageView, CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST+appData.get(position).getAvatar());

                }else{
                    CommonUtils.setImageByUrl(mContext, holder.imageView, CommonConstants.BASE_DOWNLOAD_URL_YXCOM+appData.get(position).getAvatar());

                }
            }
        }else{
            holder.imageView.setImageResource(R.mipmap.ic_app_default);
        }


        return convertView;
    }

    /**
     * Replaces items and group in place without notifying. Callers follow it with
     * notifyDataSetChanged.
     */
    public void setData(int group,List<AppData> lists) {
        this.group = group;
        this.appData.clear();
        this.appData.addAll(lists);
    }

    public static class HotCityViewHolder {

        TextView name;
        ImageView imageView;
        ImageView addIv;
    }

    public void setOnAppClickListener(OnAppClickListener onAppClickListener) {
        this.onAppClickListener = onAppClickListener;
    }

    public interface  OnAppClickListener{
         void  onAppClick(int group,int position,AppData appData);
    }

    /**
     * Copies the given ids. The add or delete markers change only after the next bind.
     */
    public void resetHasChooseList(List<String> haschoses){
        this.haschooseitems.clear();
        this.haschooseitems.addAll(haschoses);
    }
}
