/*
 * Renders focus entries in a RecyclerView, or a single empty-state row in their place. Each item
 * row shows a name and an icon decoded from Base64 text inside a SwipeMenuLayout. Its delete
 * button, content area and whole row report to separate listeners. mEmptyType is either 0 or
 * EMPTY_VIEW: resetList and addList set it to 0, setEmpty clears the items and sets it to 1, and
 * getItemCount adds it to the item count. resetList and addList do not notify the view, so the
 * caller must refresh the list afterwards.
 */
package com.jaldevo.zqt.gov.baseapp.ui.setting.focus;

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

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.swip.SwipeMenuLayout;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.setting.focus.data.FocusData;

import java.util.List;
import java.util.Random;

public class FocusListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<FocusData> items;
    private Context context;
    private LayoutInflater mLayoutInflater;

    private onItemDetailListener mOnItemDetailListener;
    private onSwipeListener mOnSwipeListener;

    private OnRecyclerViewItemClickListener listener;
    private OnEmptyClickListener emptylistener;

    /**
     * Serves both as the view type of the empty row and, through mEmptyType, as the number of
     * extra rows it adds.
     */
    private final int EMPTY_VIEW = 1;
    private int mEmptyType = 0;

    /**
     * Values other than 0 and 1 leave the empty text as the layout inflated it.
     */
    private int mEmptyTvType = 0; //0无数据 1网络错误

    public FocusListAdapter(Context context, List<FocusData> items) {
        this.items = items;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        // Any type other than EMPTY_VIEW, including the default 0 from getItemViewType, gets the
        // item layout.
        if (EMPTY_VIEW != viewType) {
            viewHolder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_focus_list, parent, false));
        } else {
            viewHolder = new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }

        return viewHolder;
    }

    /**
     * Decodes Base64 text into bytes and the bytes into a Bitmap. It returns null when decoding
     * throws or the bytes are not an image, and setImageBitmap(null) then shows no picture.
     */
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {
            FocusData item = items.get(position);
            if (item.getName() != null) {
                ((ItemViewHolder) holder).titleTv.setText(item.getName());
            }
            if (item.getIcon() != null) {
                // The icon is split on commas and only the part after the first comma is decoded,
                // e.g. "header,payload" decodes "payload"; an icon without a comma leaves the
                // image view untouched.
                String[] imgstr = item.getIcon().split(",");
                if (imgstr.length > 1) {
                    ((ItemViewHolder) holder).photoAv.setImageBitmap(stringtoBitmap(imgstr[1]));
                }
            }
            ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).setIos(false).setLeftSwipe(true);
            ((ItemViewHolder) holder).del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The swipe menu is closed before the delete is reported, and only when a
                    // delete listener is set.
                    if (mOnSwipeListener != null) {
                        ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).quickClose();
                        mOnSwipeListener.onDel(position, item);
                    }
                }
            });

            ((ItemViewHolder) holder).contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemDetailListener.onDetailClick(position, item);
                }
            });

            // Whole-row clicks go to the generic item listener with the current item at this
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });
            // The tag stores the item so the adapter's own onClick can pass it to the listener.
            holder.itemView.setTag(item);

        } else {
            // The empty row's text follows the last value given to setEmpty.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }
            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // With 5 items and list mode this gives 5 + 0 = 5; after setEmpty the items are cleared,
        // giving 0 + 1 = 1, the empty row alone.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // In empty mode every position is the empty type; setEmpty clears the items, so only
        // position 0 exists then.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View view) {
            super(view);
            mEmptyTextView = (ImageView) view.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) view.findViewById(R.id.empty_tv);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout contentLl;
        private Button del;
        private ImageView photoAv;
        private TextView titleTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentLl = itemView.findViewById(R.id.item_focus_content);
            del = itemView.findViewById(R.id.btnDelete);
            photoAv = itemView.findViewById(R.id.item_focus_list_iv);
            titleTv = itemView.findViewById(R.id.item_focus_list_title);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, view.getTag());
        }
    }

    /**
     * Picks one of four fixed colours uniformly at random, with a new Random on each call.
     */
    private int randomColor() {
        Random random = new Random();
        String[] rainbow = {"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        return Color.parseColor(rainbow[random.nextInt(rainbow.length)]);
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    /**
     * Replaces the contents in place, keeping the same list object, and leaves empty mode.
     */
    public void resetList(List<FocusData> data) {
        mEmptyType = 0;
        items.clear();
        items.addAll(data);
    }

    public void addList(List<FocusData> data) {
        mEmptyType = 0;
        items.addAll(data);
    }

    /**
     * Example: with 3 items it reports positions 0 to 2 removed, then inserts the empty row at 0.
     * A repeat call in empty mode only stores the new text type.
     */
    public void setEmpty(int emptyTvType) {
        mEmptyTvType = emptyTvType;
        if (!items.isEmpty()) {
            int position = items.size();
            items.clear();
            notifyItemRangeRemoved(0, position);
        }
        if (mEmptyType != EMPTY_VIEW) {
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }
    }


    //定义点击接口
    public interface onItemDetailListener {
        void onDetailClick(int position, FocusData data);
    }

    public void setOnItemDetailClickListener(onItemDetailListener listener) {
        this.mOnItemDetailListener = listener;
    }

    public void setOnDelListener(onSwipeListener listener) {
        this.mOnSwipeListener = listener;
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    /**
     * The delete button calls onDel with the row's position and item; this adapter itself never
     * calls onTop.
     */
    public interface onSwipeListener {
        void onDel(int position, FocusData data);

        void onTop(int position);
    }

    /**
     * Reports the single removal and then a full refresh, so positions captured by earlier bound
     * rows are rebound.
     */
    public void removeData(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

}
