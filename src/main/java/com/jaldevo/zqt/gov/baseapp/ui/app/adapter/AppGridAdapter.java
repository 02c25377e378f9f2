/*
 * Binds AppData items into grid cells that show an icon, a title, and either a count badge or an
 * edit marker, reusing cells through a view holder kept in each view's tag. In edit mode the
 * marker shows whether an app can be added; otherwise the badge shows the client count. A tap
 * passes the item to an optional OnAppClickListener. setData replaces the contents but does not
 * refresh the grid, so callers must call notifyDataSetChanged afterwards.
 */
package com.jaldevo.zqt.gov.baseapp.ui.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.app.data.AppData;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {
    /**
     * The constructor replaces this default with the caller's list reference, so setData clears
     * and refills the caller's own list.
     */
    private List<AppData> appData = new ArrayList<>();
    private Context mContext;
    private OnAppClickListener onAppClickListener;

    public interface OnAppClickListener {
        void onAppClick(AppData data);
    }

    /**
     * The id is just the position, so ids are not stable across data changes.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Caches the child views of one cell so that recycled cells skip findViewById.
     */
    public static class HotCityViewHolder {
        ImageView imageView;
        ImageView ivEdit;
        TextView name;
        RelativeLayout rlnum;
        TextView tvNum;
    }

    public AppGridAdapter(Context context, List<AppData> appData2) {
        this.mContext = context;
        this.appData = appData2;
    }

    public int getCount() {
        return this.appData == null ? 0 : this.appData.size();
    }

    public AppData getItem(int position) {
        return this.appData == null ? null : this.appData.get(position);
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        HotCityViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.item_homeapp_gridview, parent, false);
            viewHolder = new HotCityViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_item_homeapp);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_homeapp);
            viewHolder.ivEdit = (ImageView) convertView.findViewById(R.id.item_homeapp_add);
            viewHolder.rlnum = (RelativeLayout) convertView.findViewById(R.id.item_homeapp_rlnum);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.item_homeapp_tvnum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotCityViewHolder) convertView.getTag();
        }
        // Edit mode shows the marker (the add icon when canAdd is true, otherwise the chosen icon)
        // and always hides the badge.
        if (this.appData.get(position).isEdit) {
            viewHolder.ivEdit.setVisibility(View.VISIBLE);
            if (this.appData.get(position).canAdd) {
                viewHolder.ivEdit.setImageResource(R.mipmap.ic_app_add);
            } else {
                viewHolder.ivEdit.setImageResource(R.mipmap.ic_app_choosed);
            }
            viewHolder.rlnum.setVisibility(View.GONE);
        } else {
            viewHolder.ivEdit.setVisibility(View.GONE);
            // Counts below 1 hide the badge, 1 to 99 show the exact number, and 100 or more show
            // "99+". For example, 42 shows "42" and 150 shows "99+".
            if (this.appData.get(position).getCountClient() < 1) {
                viewHolder.rlnum.setVisibility(View.GONE);
            } else if (this.appData.get(position).getCountClient() < 100) {
                viewHolder.rlnum.setVisibility(View.VISIBLE);
                viewHolder.tvNum.setText(String.valueOf(this.appData.get(position).getCountClient()));
            } else {
                viewHolder.rlnum.setVisibility(View.VISIBLE);
                viewHolder.tvNum.setText("99+");
            }
        }
        if (this.appData.get(position) != null) {
            if (this.appData.get(position).getTitle() != null) {
                viewHolder.name.setText(this.appData.get(position).getTitle());
            } else {
                // The text is cleared explicitly so that a recycled cell does not keep a previous
                // title.
                viewHolder.name.setText("");
            }
            // A new listener is set on every bind with the current position, so a recycled cell
            // reports its current item. The adapter's listener is read at tap time, so it can be
            // set after binding.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (AppGridAdapter.this.onAppClickListener != null) {
                        AppGridAdapter.this.onAppClickListener.onAppClick((AppData) AppGridAdapter.this.appData.get(position));
                    }
                }
            });
            // A null or empty avatar shows the default icon, a value starting with "http" is
            // loaded as is, and any other value is appended to a download base URL.
            if (!(this.appData.get(position).getAvatar() == null || StringUtils.isEmpty(this.appData.get(position).getAvatar()))) {
                if (this.appData.get(position).getAvatar().startsWith("http")) {
                    CommonUtils.setImageByUrl(this.mContext, viewHolder.imageView, this.appData.get(position).getAvatar());
                } else {
                    // Relative avatar paths resolve against the test or production download host
                    String str = BaseApplication.application.getPackageName();
                    // The test base is used only when the package name contains "test"; an empty
                    // package name falls back to the production base.
                    if (StringUtils.isEmpty(str) || !str.contains("test")) {
                        CommonUtils.setImageByUrl(this.mContext, viewHolder.imageView, CommonConstants.BASE_DOWNLOAD_URL_YXCOM + this.appData.get(position).getAvatar());
                    } else {
                        CommonUtils.setImageByUrl(this.mContext, viewHolder.imageView, CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + this.appData.get(position).getAvatar());
                    }
                }
            } else {
                viewHolder.imageView.setImageResource(R.mipmap.ic_app_default);
            }
        }
        return convertView;
    }

    /**
     * Replaces the contents without notifying, so the grid changes only after notifyDataSetChanged
     * is called.
     */
    public void setData(List<AppData> appDataList) {
        this.appData.clear();
        this.appData.addAll(appDataList);
    }

    public void setOnAppClickListener(OnAppClickListener onAppClickListener) {
        this.onAppClickListener = onAppClickListener;
    }
}
