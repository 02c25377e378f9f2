/*
 * Binds a list of DepartmentsData into RecyclerView rows showing the department name and a
 * bracketed member count, with a divider under every row but the last. The owning screen fills the
 * list through setItems and registers click and long-click listeners, which receive the row view
 * and its current layout position rather than the data. Listeners must be set before rows are
 * bound, because onBindViewHolder attaches handlers only when a listener exists at that moment.
 */
package com.jaldevo.contact.gov.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.data.DepartmentsData;

import java.util.ArrayList;
import java.util.List;

public class DepartmentListAdapter extends RecyclerView.Adapter<DepartmentListAdapter.ViewHolder> {


    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView numTextView;
        View line;


        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.item_department_content__name);
            numTextView = (TextView) view.findViewById(R.id.item_department_content__num);
            line = (View) view.findViewById(R.id.view);



        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
        this.mOnItemLongClickListener = mOnItemLongClickListener;
    }

    private Context context;
    private List<DepartmentsData> items = new ArrayList<DepartmentsData>();

    public DepartmentListAdapter(Context context) {
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_department_content_listview, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // hide the divider on the last item
        if (position == items.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        // A null entry gets no text binding, but the divider above and the listeners below are
        // still applied.
        if (position < items.size() && items.get(position) != null) {


            if (items.get(position).getName() != null) {
                viewHolder.name.setText(items.get(position).getName());
            }
            int deptUserNum = 0;

            // The count is shown in brackets; for example a getDeptNum() of 12 renders as "(12)"
            // and 0 renders as "(0)".
            if (items.get(position).getDeptNum() != 0) {
                deptUserNum = items.get(position).getDeptNum();
            }

            viewHolder.numTextView.setText("("+deptUserNum+")");
        }
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at tap time rather than the one captured at bind, so the
                    // reported index follows items that have moved without a rebind.
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    int pos = viewHolder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(viewHolder.itemView, pos);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the caller's list object itself, not a copy, and does not notify the adapter, so the
     * caller must trigger a refresh afterwards; passing null makes getItemCount throw
     * NullPointerException.
     */
    public void setItems(List<DepartmentsData> items) {
        this.items = items;
    }
}
