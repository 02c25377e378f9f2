package com.jaldevo.zqt.gov.baseapp.ui.login.gov;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.lib.base.user.Gov;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.zqt.gov.baseapp.R;

import java.util.List;

/**
 * 政府选择列表适配器
 */
public class GovChooseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<Gov> items;
    private OnRecyclerViewItemClickListener listener;
    private onItemDetailListener mOnItemDetailListener;
    private Context context;
    private OnEmptyClickListener emptylistener;
    /**
     * View type of the placeholder row. Any other type, including the default 0 from super,
     * inflates a normal organisation row.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Either 0 or 1, and added to the item count, so the empty state adds exactly one extra row.
     */
    private int mEmptyType = 0;
    /**
     * Picks the placeholder text: 0 is the not-in-any-organisation message, 1 is the network
     * error. Other values keep the layout's own text.
     */
    private int mEmptyTvType = 0;
    private boolean setFale = true;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (EMPTY_VIEW != viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_govchoose, parent, false);
            return new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.layout_govchoose_nodata, parent, false);
            return new EmptyViewHolder(v);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {
            final Gov bean = items.get(position);
            //机构名称
            if (null != bean.getName()) {
                ((ItemViewHolder) holder).nameTv.setText(bean.getName());
            }
            ((ItemViewHolder) holder).iv.setImageResource(R.mipmap.ic_govchoose_default);
            ((ItemViewHolder) holder).btn.setBackground(context.getResources().getDrawable(R.drawable.bg_button_blue_unpress));
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemDetailListener != null) {
                        // Reads the list when the click happens, using the position captured at
                        // bind time.
                        mOnItemDetailListener.onDetailClick(position, items.get(position));
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(bean);
        } else {
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText(Html.fromHtml("您目前不在任何政府机构中<br/>，无法进入政府。<br/> 如有疑问，请联系相应政府管理员。"));
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常，点击刷新");
            }
            ((EmptyViewHolder) holder).mEmptyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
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

    public GovChooseListAdapter(Context context, List<Gov> items) {
        this.items = items;
        this.context = context;
    }

    public void resetFale(boolean setFale) {
        this.setFale = setFale;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items and no empty state gives 3. After setEmpty the list is cleared, so the
        // count is 0 + 1 = 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, view.getTag());
        }
    }

    //重写方法，返回布局类型。处于空状态时返回空布局类型
    @Override
    public int getItemViewType(int position) {
        // Every position becomes the placeholder type while in the empty state. This depends on
        // setEmpty having cleared items, so position 0 is the only row.
        if (mEmptyType == 1) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Clears the empty flag but sends no notify call, so the caller must refresh the view. items
     * and list must be non-null.
     */
    public void resetList(List<Gov> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    public void addList(List<Gov> list) {
        mEmptyType = 0;
        items.addAll(list);
    }

    /**
     * 没有数据对应的整个item的布局(空布局)
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = itemView.findViewById(R.id.empty_iv);
            mEmptyTv = itemView.findViewById(R.id.empty_tv);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout contentLl;
        private ImageView iv;
        private TextView nameTv;
        private TextView btn;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentLl = itemView.findViewById(R.id.iv_gov_ll);
            nameTv = itemView.findViewById(R.id.tv_gov_name);
            iv = itemView.findViewById(R.id.iv_gov);
            btn = itemView.findViewById(R.id.tv_gov_name_btn);
        }
    }

    /**
     * Removes the existing rows and notifies before inserting the placeholder, so the row counts
     * stay consistent. A repeated call only changes the text type and does not insert a second
     * placeholder.
     */
    public void setEmpty(int type) {
        this.mEmptyTvType = type;
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }
        if (mEmptyType == 1) {
            return;
        }
        mEmptyType = 1;
        notifyItemInserted(0);
    }

    public interface OnEmptyClickListener {
        public void onEmptyClick();
    }

    public void setEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    public interface onItemDetailListener {
        public void onDetailClick(int position, Gov gov);
    }

    public void setOnItemDetailClickListener(onItemDetailListener l) {
        this.mOnItemDetailListener = l;
    }
}
