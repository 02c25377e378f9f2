package com.jaldevo.lib.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 通用适配器，CommonLvAdapter 的 RecyclerView 版：子类只实现 convert。
 */
public abstract class CommonRvAdapter<T> extends RecyclerView.Adapter<CommonRvViewHolder> {

    protected List<T> mDatas = new ArrayList<>();
    protected int mLayoutId;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onItemClickListener(View view, int position);

        void onItemLongClickListener(View view, int position);
    }

    public CommonRvAdapter(int layoutId) {
        this.mLayoutId = layoutId;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * 追加数据；要替换请用 setDatas(datas, true)。
     */
    public void setDatas(List<T> datas) {
        this.mDatas.addAll(datas == null ? new ArrayList<T>() : datas);
        notifyDataSetChanged();
    }

    public void setDatas(List<T> datas, boolean isClear) {
        if (isClear) {
            this.mDatas.clear();
        }
        this.mDatas.addAll(datas == null ? new ArrayList<T>() : datas);
        notifyDataSetChanged();
    }

    /**
     * 返回内部列表本身，直接修改后需 notifyDataSetChanged。
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @NonNull
    @Override
    public CommonRvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CommonRvViewHolder.get(parent, mLayoutId, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommonRvViewHolder holder, int position) {
        convert(holder, position, mDatas.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onClickListener.onItemClickListener(v, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (onClickListener != null && pos != RecyclerView.NO_POSITION) {
                    onClickListener.onItemLongClickListener(v, pos);
                    return true;
                }
                return false;
            }
        });
    }

    public abstract void convert(CommonRvViewHolder holder, int position, T item);
}
