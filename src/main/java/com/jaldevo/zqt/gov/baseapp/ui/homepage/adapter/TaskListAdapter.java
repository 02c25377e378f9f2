/*
 * Shows the home-page to-do list in a RecyclerView, or one placeholder row in its place.
 * mEmptyType, which is 0 or 1, is added to the item count, and when it is 1 every position gets
 * the placeholder view type. setEmpty empties the list and turns the placeholder on with change
 * notifications, while resetList and addList load data and turn it off. Item rows send the bound
 * TaskData to the item listener, and a tap on the placeholder image goes to the empty listener.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.textview.BorderTextView;
import com.jaldevo.zqt.gov.baseapp.R;
import com.jaldevo.zqt.gov.baseapp.ui.homepage.data.TaskData;

import java.util.List;

/**
 * @Description: 首页——待办列表
 */
public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener {

    /**
     * View type of the placeholder row, and also the value mEmptyType holds while the placeholder
     * shows, because getItemViewType compares the two.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Added directly to getItemCount. setEmpty clears the list before setting it to 1, so the
     * placeholder state counts as 1 row, not size plus 1.
     */
    private int mEmptyType = 0;
    /**
     * Selects the placeholder text: 0 gives the no-more-data message and 1 the network-or-server
     * error; any other value leaves the text as it is.
     */
    private int mEmptyTvType = 0;
    /**
     * The caller's own list, so resetList, addList and setEmpty change it in place.
     */
    private List<TaskData> items;
    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewItemClickListener listener;
    private onItemBtnListener onItemBtnListener;
    private Context context;
    private OnEmptyClickListener emptylistener;

    public TaskListAdapter(Context context, List<TaskData> taskList) {
        this.items = taskList;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than EMPTY_VIEW, including the default 0 from super.getItemViewType, gets
        // a to-do row.
        if(EMPTY_VIEW != viewType){
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_list, parent, false));
        }
        return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // While the placeholder is on, every position maps to EMPTY_VIEW, so items is never
        // indexed here.
        if(EMPTY_VIEW != getItemViewType(position)) {
            final TaskData ret = items.get(position);
            if (ret.getCreatedTime() != null && !StringUtils.isEmpty(ret.getCreatedTime())) {
                String createdTime = ret.getCreatedTime();
                // Splits on runs of whitespace and shows only the first piece, so "a b" shows "a";
                // a value that starts with whitespace gives an empty first piece.
                String[] strings = createdTime.split("\\s+");
                ((ItemViewHolder) holder).timeTv.setText(strings[0]);
            }

            if (ret.getSender() != null) {
                ((ItemViewHolder) holder).creatorTv.setText(ret.getSender());
            }

            if (ret.getOrigin() != null) {
                // originColor must be a string Color.parseColor accepts, such as "#RRGGBB", or the
                // call throws IllegalArgumentException. With no color, the origin uses the blue
                // text color.
                if (ret.getOriginColor() != null) {
                    ((ItemViewHolder) holder).originTv.setTextColor(Color.parseColor(ret.getOriginColor()));
                } else {
                    ((ItemViewHolder) holder).originTv.setTextColor(context.getResources().getColor(R.color.colorBlueText));
                }
                ((ItemViewHolder) holder).originTv.setText(ret.getOrigin());

            }

            if (ret.getName() != null) {
                ((ItemViewHolder) holder).titleTv.setText(ret.getName());
            }
            final RecyclerView.ViewHolder itemHolder = holder;
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPos = itemHolder.getAdapterPosition();
                    // NO_POSITION and the size check skip clicks on a row being removed or no
                    // longer matching an item.
                    if (listener != null && adapterPos != RecyclerView.NO_POSITION && adapterPos < items.size()) {
                        // Looks up the holder's current adapter position when the click happens.
                        listener.onItemClick(v, items.get(adapterPos));
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(ret);
        }else{
            //没有更多的数据
            if(mEmptyTvType == 0){
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            }else if(mEmptyTvType == 1){
                //获取数据出现异常
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }
            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != emptylistener) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With a null list, only the placeholder is counted, if it is on.
        return items != null ? items.size()+mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    public void setOnEmptyClickListener(OnEmptyClickListener emptylistener) {
        this.emptylistener = emptylistener;
    }

    /**
     * Sends whatever tag the clicked view carries, which on item rows is the TaskData set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, v.getTag());
        }
    }

    public void setOnItemBtnClickListener(onItemBtnListener listener) {
        this.onItemBtnListener = listener;
    }

    public interface onItemBtnListener {

        void onBtnClick(Object item);

    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Setting mEmptyType to 0 brings the count back to the list size; the argument must not be
     * null.
     */
    public void resetList(List<TaskData> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    /**
     * Appends after the current items and also hides the placeholder.
     */
    public void addList(List<TaskData> list) {
        mEmptyType = 0;
        items.addAll(list);
    }

    /**
     * 设置没有更多数据
     */
    public void setEmpty(int type) {
        mEmptyTvType = type;
        // Existing rows are removed with a range notification first, so the insert at 0 below
        // leaves exactly one row.
        if(!items.isEmpty()){
            int pos = items.size();
            items.clear();
            notifyItemRangeRemoved(0, pos);
        }
        // A second call while the placeholder shows only changes mEmptyTvType, without another
        // insert, and the new text appears when the row is next bound.
        if (mEmptyType != EMPTY_VIEW) {
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }
    }



    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;
        private BorderTextView originTv;
        private TextView creatorTv;
        private TextView timeTv;

        public ItemViewHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.item_task_title);
            originTv = (BorderTextView) view.findViewById(R.id.item_task_origin);
            creatorTv= (TextView) view.findViewById(R.id.item_task_creator);
            timeTv = (TextView) view.findViewById(R.id.item_task_time);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mEmptyTextView;
        private TextView mEmptyTv;
        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = (ImageView) itemView.findViewById(R.id.empty_iv);
            mEmptyTv = (TextView) itemView.findViewById(R.id.empty_tv);
        }
    }
}
