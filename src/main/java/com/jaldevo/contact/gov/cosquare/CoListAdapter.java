/*
 * RecyclerView adapter that draws company rows from a list it shares with its owner, or a single
 * placeholder row when in empty mode. The row count is the list size plus mEmptyType, and while
 * that flag is 1, getItemViewType switches every position to the placeholder layout. resetList and
 * addList change the shared list and leave change notification to the caller, while setEmpty sends
 * its own removal and insertion events. Row taps go to the OnRecyclerViewItemClickListener with
 * that row's CompanyData; taps on the placeholder image go to OnEmptyClickListener.
 */
package com.jaldevo.contact.gov.cosquare;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.data.CompanyData;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.List;
import java.util.Random;

/**
 * Company list adapter. After setEmpty, every row is drawn with the no-data layout until the list is reset or added to.
 */
public class CoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<CompanyData> items;
    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater mLayoutInflater;
    private onItemBtnListener onItemBtnListener;
    private OnEmptyClickListener emptylistener;

    /**
     * View type returned for the placeholder; setEmpty stores this same value in mEmptyType, so
     * the row count grows by exactly one.
     */
    private final int EMPTY_VIEW = 1;

    /**
     * This value is added to the row count, so it doubles as the number of extra rows. Only
     * setEmpty sets it; resetList and addList clear it again.
     */
    private int mEmptyType = 0;  // 0 none, 1 empty

    public CoListAdapter(Context context, List<CompanyData> itemList) {
        // Keeps the caller's list instead of copying it, so resetList and addList also change the
        // owner's list.
        this.items = itemList;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any type other than EMPTY_VIEW, including the default 0 from super.getItemViewType,
        // inflates a company row.
        if (EMPTY_VIEW != viewType) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_co_list
                    , viewGroup, false));
        } else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data
                    , viewGroup, false));

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (EMPTY_VIEW != getItemViewType(position)) {
            final CompanyData item = items.get(position);
            // Name and status are written only when non-null, so a recycled holder keeps the
            // previous row's text for a null field.
            if (item.getCompany_name_s() != null) {
                ((ItemViewHolder) viewHolder).companyNameTv.setText(item.getCompany_name_s());
            }
            if ((null != item.getCompany_status_s())) {
                // A status equal to the literal 注销 gets new_tv_shape1 with color_666666 text;
                // every other status gets new_tv_shape with color_0FC590.
                if (TextUtils.equals(item.getCompany_status_s(), "注销")) {
                    ((ItemViewHolder) viewHolder).statusTv.setBackgroundResource(R.drawable.new_tv_shape1);
                    ((ItemViewHolder) viewHolder).statusTv.setTextColor(context.getResources().getColor(R.color.color_666666));
                } else {
                    ((ItemViewHolder) viewHolder).statusTv.setBackgroundResource(R.drawable.new_tv_shape);
                    ((ItemViewHolder) viewHolder).statusTv.setTextColor(context.getResources().getColor(R.color.color_0FC590));
                }
                ((ItemViewHolder) viewHolder).statusTv.setText(item.getCompany_status_s());
            }
            ((ItemViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the CompanyData at this row's position to the listener; nothing
                        // happens when no listener is set.
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });
            ((ItemViewHolder) viewHolder).itemView.setTag(item);
        }else{

            ((EmptyViewHolder)viewHolder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: three companies give 3 rows; after setEmpty the list is empty and mEmptyType is
        // 1, giving 1 row; a null list yields only the placeholder count.
        return items != null ? items.size()+mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {

        // show the empty view while in empty mode
        if (mEmptyType == 1) {
            return EMPTY_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }


    @Override
    public void onClick(View v) {

        if (listener != null) {
            listener.onItemClick(v, v.getTag());
        }
    }

    private int randomColor() {
        Random random = new Random();

        String[] colors = new String[]{"#eb4949", "#499deb", "#eba849", "#26b3e3"};

        return Color.parseColor(colors[random.nextInt(colors.length)]);

    }

    public void setOnItemBtnClickListener(onItemBtnListener listener) {
        onItemBtnListener = listener;
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView companyNameTv;
        private TextView statusTv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            companyNameTv = (TextView) itemView.findViewById(R.id.contact_frg_company_name);
            statusTv = (TextView) itemView.findViewById(R.id.contact_frg_company_type);
        }

    }

    /**
     * Clears the empty flag and replaces the contents in place; the caller must notify, as
     * initRecyclerView does with notifyDataSetChanged.
     */
    public void resetList(List<CompanyData> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    /**
     * Appends without notifying; clearing the flag first stops a leftover placeholder from being
     * counted as an extra row.
     */
    public void addList(List<CompanyData> list) {
        mEmptyType = 0;
        items.addAll(list);
    }

    public interface onItemBtnListener {
        void onBtnClick(Object data);
    }

    /**
     * Clears the list and shows the empty view.
     */
    public void setEmpty() {
        // Example: with 3 rows the adapter reports removal of positions 0 to 2 before the
        // placeholder is inserted at position 0.
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }
        // This check stops repeated calls from announcing a second inserted row when the
        // placeholder is already counted.
        if(mEmptyType!=EMPTY_VIEW){
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    /**
     * empty holder
     */

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mEmptyTextView;

        public EmptyViewHolder(View view) {
            super(view);
            // Holds the placeholder's ImageView; onBindViewHolder attaches the empty-click handler
            // to it.
            mEmptyTextView = view.findViewById(R.id.empty_iv);
        }
    }
}
