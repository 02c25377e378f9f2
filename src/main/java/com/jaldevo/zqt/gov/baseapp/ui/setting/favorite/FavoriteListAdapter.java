/*
 * Binds a list of favorite entries to swipeable rows in a RecyclerView, or to a single placeholder
 * row once setEmpty has been called. The fragment owns the list passed in, and changes it through
 * resetList, addList, removeData and setEmpty. mEmptyType is both the number of placeholder rows
 * and the switch that makes every position use the empty view type. resetList and addList send no
 * notification, so callers follow them with notifyDataSetChanged, while setEmpty and removeData
 * notify the view themselves. Row taps, detail taps, delete taps and placeholder taps each go to a
 * separately set listener.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.favorite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.lib.base.view.BaseImageView;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.swip.SwipeMenuLayout;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.setting.favorite.data.FavoriteData;

import java.util.List;
import java.util.Random;

public class FavoriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<FavoriteData> items;
    private OnRecyclerViewItemClickListener listener;
    private Context context;
    /**
     * This is the view type of the placeholder row. Item rows use the default type from
     * super.getItemViewType, which is 0, so the two never collide.
     */
    private final int EMPTY_VIEW = 1;
    //是否显示空布局
    private int mEmptyType = 0;
    //空布局的提示类型(0 没有更多数据, 1 加载失败)
    private int mEmptyTvType = 0;
    private OnEmptyClickListener emptylistener;
    private LayoutInflater mLayoutInflater;

    /**
     * The list is kept by reference, not copied, so the caller and this adapter see the same
     * contents. Changes must go through this adapter so that the notifications match the data.
     */
    public FavoriteListAdapter(Context context, List<FavoriteData> items) {
        this.items = items;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than EMPTY_VIEW inflates a favorite row. onBindViewHolder casts the
        // row's root to SwipeMenuLayout, so item_favorite_list must have that as its root.
        if (EMPTY_VIEW != viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite_list, parent, false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }
    }

    /**
     * Returns null if Base64 decoding throws, after printing the stack trace. BitmapFactory also
     * returns null when the bytes are not a decodable image.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The placeholder is chosen by view type, not by position, so while mEmptyType is 1 every
        // row binds here.
        if (EMPTY_VIEW == getItemViewType(position)) {
            //根据空布局类型填充数据
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }
            //空布局图片的点击事件
            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        } else {
            // Indexing items by position is valid because setEmpty clears items before it shows
            // the placeholder. Item rows and the placeholder therefore never exist at the same
            // time.
            final FavoriteData item = items.get(position);
            // A null field leaves the view's current text in place. On a recycled holder, that is
            // the text of the row it showed before.
            if (item.getDate() != null) {
                ((ItemViewHolder)holder).timeTv.setText(item.getDate());
            }
            if (item.getSource() != null) {
                ((ItemViewHolder)holder).publisher.setText(item.getSource());
            }
            if (item.getTitle() != null) {
                ((ItemViewHolder)holder).titleTv.setText(item.getTitle());
            }
            // With no image URL any pending load is cleared and the default picture is shown.
            if (item.getImage() != null && !StringUtils.isEmpty(item.getImage())) {
                // The URL is wrapped in a GlideUrl with an empty set of lazy headers. The image is
                // center-cropped, and the default favorite picture shows while loading and if
                // loading fails.
                GlideUrl url = new GlideUrl(item.getImage(), new LazyHeaders.Builder().build());
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                options.error(R.mipmap.ic_favorite_default);
                options.placeholder(R.mipmap.ic_favorite_default);
                Glide.with(context).load(url).apply(options).into(((ItemViewHolder) holder).photoIv);
            } else {
                // Without the clear, a load started while this holder showed another row could
                // finish later and replace the default picture.
                Glide.with(context).clear(((ItemViewHolder) holder).photoIv);
                ((ItemViewHolder) holder).photoIv.setImageResource(R.mipmap.ic_favorite_default);
            }
            SwipeMenuLayout viewCache = (SwipeMenuLayout) holder.itemView;
            // This is set on every bind because the SwipeMenuLayout is reused across rows.
            viewCache.setIos(false).setLeftSwipe(true);
            ((ItemViewHolder) holder).del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnSwipeListener != null) {
                        SwipeMenuLayout viewCache = (SwipeMenuLayout) holder.itemView;
                        // The menu is closed before the callback, so the reused row does not stay
                        // swiped open after its item is removed.
                        viewCache.quickClose();
                        // position is the value captured at bind time, not the holder's current
                        // adapter position.
                        mOnSwipeListener.onDel(position,item);
                    }
                }
            });

            ((ItemViewHolder) holder).contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mOnItemDetailListener is called without a null check, so
                    // setOnItemDetailClickListener must be called before any row content can be
                    // tapped.
                    mOnItemDetailListener.onDetailClick(position,item);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });
            // onClick(View) reads this tag as the item it passes to the listener.
            holder.itemView.setTag(item);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 items with mEmptyType 0 give 10 rows, and after setEmpty clears the list the
        // count is 0 + 1 = 1. A null list yields only the placeholder count.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        if (mEmptyType == 1) {
            return EMPTY_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, view.getTag());
        }
    }

    /**
     * Picks one of four fixed colors uniformly at random, creating a new Random on each call.
     */
    private int randomColor() {
        Random rand = new Random();
        String[] color = {"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        int i = rand.nextInt(color.length);
        return Color.parseColor(color[i]);
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents in place and leaves the placeholder state, but sends no notification.
     * The caller must refresh the view, as FavoriteListFragment.loadSuccess does with
     * notifyDataSetChanged.
     */
    public void resetList(List<FavoriteData> info) {
        mEmptyType = 0;
        items.clear();
        items.addAll(info);
    }

    /**
     * Appends in place under the same rule as resetList: mEmptyType goes back to 0 and no
     * notification is sent.
     */
    public void addList(List<FavoriteData> info) {
        mEmptyType = 0;
        items.addAll(info);
    }

    /**
     * Example: with 3 items, setEmpty(1) removes rows 0 to 2, then inserts the placeholder at 0,
     * which leaves a count of 1. A second call only stores the new text type and sends no
     * notification.
     */
    public void setEmpty(int type) {
        mEmptyTvType = type;
        //判断数据集合的情况,便于刷新
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            // The removal is notified before the insert so that RecyclerView's count matches
            // getItemCount at each step: 0 after the removal, then 1 after the insert.
            notifyItemRangeRemoved(0, size);
        }
        //刷新状态
        if (mEmptyType != EMPTY_VIEW) {
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }
    }

    private onItemDetailListener mOnItemDetailListener;

    public interface onItemDetailListener {
        void onDetailClick(int position, FavoriteData favoriteData);
    }

    public void setOnItemDetailClickListener(onItemDetailListener itemDetailClickListener) {
        this.mOnItemDetailListener = itemDetailClickListener;
    }

    private onSwipeListener mOnSwipeListener;

    /**
     * onDel receives the bound position and item. This adapter never calls onTop.
     */
    public interface onSwipeListener {
        void onDel(int pos,FavoriteData todoItemBean);

        void onTop(int todoId);
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener onDelListener) {
        this.mOnSwipeListener = onDelListener;
    }

    /**
     * position must be in range, or List.remove throws IndexOutOfBoundsException. The full refresh
     * after notifyItemRemoved rebinds every row, so the positions captured in click listeners
     * match the shifted list again.
     */
    public void removeData(final int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * item view
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private BaseImageView photoIv;
        private TextView publisher;
        private TextView timeTv;
        private TextView titleTv;
        private LinearLayout contentLl;
        private Button del;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            contentLl = (LinearLayout) itemView.findViewById(R.id.item_favorite_content);
            del = (Button) itemView.findViewById(R.id.btnDelete);
            photoIv = (BaseImageView) itemView.findViewById(R.id.item_favorite_photo);
            titleTv = (TextView) itemView.findViewById(R.id.item_favorite_title);
            timeTv = (TextView) itemView.findViewById(R.id.item_favorite_time);
            publisher = (TextView) itemView.findViewById(R.id.item_favorite_tag);
        }
    }


    /**
     * empty view
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = (ImageView) itemView.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) itemView.findViewById(R.id.empty_tv);
        }

    }

    //定义接口用于点击事件的回调
    public interface OnEmptyClickListener {
        /**
         * It is called only from a tap on the placeholder's image, and only when a listener has
         * been set.
         */
        void onEmptyClick();
    }
}
