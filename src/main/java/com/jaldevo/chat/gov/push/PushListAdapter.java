/*
 * Feeds a RecyclerView with push-source summaries. Each PushData becomes a row with its icon, the
 * first word of its app name, a capped unread badge, its description and its day. While mEmptyType
 * is 1, one placeholder row is shown instead. setEmpty clears the rows and inserts the placeholder
 * with its own notify calls, but resetList and addList only change the data and turn the
 * placeholder off, so the caller has to notify the view after them. Row taps reach the
 * OnRecyclerViewItemClickListener with that row's PushData, and placeholder-image taps reach the
 * OnEmptyClickListener.
 */
package com.jaldevo.chat.gov.push;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.chat.gov.R;
import com.jaldevo.chat.gov.push.data.PushData;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <pre>
 *     desc   : 推送消息 (系统提醒、业务提醒) list适配器
 * </pre>
 */
public class PushListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private OnRecyclerViewItemClickListener listener;
    private onItemBtnListener onItemBtnListener;
    /**
     * The adapter's own list: the constructor, resetList and addList copy elements in, so later
     * changes to a caller's list are not seen here.
     */
    private List<PushData> items = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context context;
    /**
     * View type of the placeholder row; real rows keep the base adapter's default type 0, so any
     * value other than 1 means a message row.
     */
    private final int EMPTY_VIEW = 1;
    //是否显示空白页 1 显示
    private int mEmptyType = 0;
    //是否没有更多数据以及网络错误的标识 0  没有更多数据，1 网络错误
    private int mEmptyTvType = 0;
    /**
     * 点击监听事件
     */
    private OnEmptyClickListener emptylistener;

    public PushListAdapter(Context context, List<PushData> items) {
        // A null list is replaced by an empty one, so items is never null after construction.
        this.items.addAll(null == items ? new ArrayList<>() : items);
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (EMPTY_VIEW != viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_push_list, parent, false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // While mEmptyType is 1 every position reports EMPTY_VIEW and items is empty, so items.get
        // is only reached for real rows.
        if (EMPTY_VIEW != getItemViewType(position)) {
            final PushData item = items.get(position);
            if (null != item.getAppname() && !TextUtils.isEmpty(item.getAppname())) {
                // Only the first whitespace-separated word is shown, e.g. "Office  Notice" becomes
                // "Office".
                String[] arr = item.getAppname().split("\\s+");
                ((ItemViewHolder) holder).titleTv.setText(arr[0]);
            } else {
                ((ItemViewHolder) holder).titleTv.setText("");
            }

            // The badge is capped at 99: 150 unread shows "99", 7 shows "7", and 0 or a negative
            // count hides it.
            if (item.getUnreadnum() > 0) {
                ((ItemViewHolder) holder).tvNum.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).tvNum.setText(item.getUnreadnum() > 99 ? 99 + "" : "" + item.getUnreadnum());
            } else {
                ((ItemViewHolder) holder).tvNum.setVisibility(View.GONE);
            }

            String des = "";
            if (item.getDes() != null) {
                des = item.getDes();
            }
            ((ItemViewHolder) holder).contentTv.setText(des);

            // utime must be a decimal string of milliseconds; null or non-numeric text throws from
            // parseLong and leaves the date blank. The day is formatted in the device's default
            // time zone.
            try {
                //convert milliseconds to yyyy-MM-dd format
                SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
                Date date = new Date();
                date.setTime(Long.parseLong(item.getUtime()));
                String time = sfd.format(date);
                ((ItemViewHolder) holder).tagTv.setText(time);
            } catch (Exception e) {
                ((ItemViewHolder) holder).tagTv.setText("");
            }

            // A row whose getAvatar value is null or empty starts no image load.
            if (item.getAvatar() != null && !StringUtils.isEmpty(item.getAvatar())) {
                String imgHeadUrl = item.getAvatar();
                // A relative path gets a base download URL prefix, the test one when the app's
                // package name contains "test"; a value already starting with "http" is loaded as
                // is.
                if (!StringUtils.isEmpty(imgHeadUrl) && !imgHeadUrl.startsWith("http")) {
                    String pkgName = BaseApplication.application.getPackageName();
                    if (!StringUtils.isEmpty(pkgName) && pkgName.contains("test")) {
                        imgHeadUrl = CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST + imgHeadUrl;
                    } else {
                        imgHeadUrl = CommonConstants.BASE_DOWNLOAD_URL_YXCOM + imgHeadUrl;
                    }
                }

                // No extra request headers are added; the default message icon is shown while
                // loading and if the load fails.
                GlideUrl glideUrl = new GlideUrl(imgHeadUrl, new LazyHeaders.Builder()
                        .build());
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                options.error(R.mipmap.ic_msg_default);
                options.placeholder(R.mipmap.ic_msg_default);
                Glide.with(context).load(glideUrl).apply(options).into(((ItemViewHolder) holder).imageIv);
            }

            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time picks the PushData passed to the
                    // listener.
                    if (listener != null) {
                        listener.onItemClick(view, items.get(position));
                    }
                }
            });

            ((ItemViewHolder) holder).itemView.setTag(item);

        } else {
            // 0 shows the no-more-data text and 1 the network or server error text; any other
            // value leaves the text view as it was.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }
            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the placeholder image carries this click handler, so taps on its text
                    // do nothing.
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Real rows plus one for the placeholder; because setEmpty clears items first, the empty
        // state always counts exactly one row.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: the flag switches every row's type at once.
        return mEmptyType == 1 ? EMPTY_VIEW : super.getItemViewType(position);
    }

    /**
     * 缺省页面的类，，当没有数据或是网络连接不好时会显示一个缺省页面
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        /**
         * 空数据和刷新数据的布局
         */
        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View view) {
            super(view);
            mEmptyTextView = (ImageView) view.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
        }
    }
    /**
     * 设置缺省页面的事件设置监听器
     */
    public void setOnEmptyClickListener(OnEmptyClickListener OnEmptyClickListener) {
        this.emptylistener = OnEmptyClickListener;
    }

    /**
     * 缺省页面点击的点击事件监听
     */
    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Passes on the view's tag, which onBindViewHolder sets to the row's PushData.
            listener.onItemClick(v, v.getTag());
        }
    }

    public void setOnItemBtnClickListener(onItemBtnListener onItemBtnListener) {
        this.onItemBtnListener = onItemBtnListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageIv;
        private TextView titleTv, contentTv, tagTv;
        public TextView tvNum;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageIv = itemView.findViewById(R.id.item_push_photo);
            titleTv = itemView.findViewById(R.id.item_push_title);
            contentTv = itemView.findViewById(R.id.item_push_content);
            tagTv = itemView.findViewById(R.id.item_push_time);
            tvNum = itemView.findViewById(R.id.tv_num);
        }
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every row and leaves the empty state without any notify call, so the caller must
     * refresh the view, e.g. with notifyDataSetChanged. A null list makes addAll throw after the
     * old rows are already cleared.
     */
    public void resetList(List<PushData> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    /**
     * Appends after the current rows and leaves the empty state without notifying; after adding 10
     * rows to 20, the new ones sit at positions 20 to 29.
     */
    public void addList(List<PushData> list) {
        mEmptyType = 0;
        items.addAll(list);
    }

    /**
     * Removes and announces the real rows first, then inserts the placeholder at 0, so the view's
     * count goes from n to 0 to 1 in step with getItemCount. A repeat call only stores the new
     * text type, which appears on the next bind.
     */
    public void setEmpty(int mEmptyTvType) {
        this.mEmptyTvType = mEmptyTvType;
        //如果进来时有数据，
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }
        //添加空白页
        if (mEmptyType != 1) {
            mEmptyType = 1;
            notifyItemInserted(0);
        }
    }

    public interface onItemBtnListener {
        void onBtnClick(Object object);
    }

}
