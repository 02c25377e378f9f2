/*
 * A RecyclerView adapter for staff-main search results. Each row shows a company name and a legal
 * person, or a single placeholder row appears when the list is marked empty. The flag mEmptyType
 * (0 or 1) is added to the count and switches every position to the placeholder type. resetList
 * and addList clear the flag, and setEmpty sets it after removing all items. This getSubUtil keeps
 * the server's <i> highlight tags and nests a font color inside them before Html.fromHtml renders
 * the text. A row tap goes to the detail listener, and a tap on the placeholder image goes to the
 * empty listener.
 */
package com.jaldevo.contact.gov.cosquare.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.gov.R;
import com.jaldevo.contact.gov.cosquare.data.LegalCompanyData;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchLegalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener  {

    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater mLayoutInflater;
    private List<LegalCompanyData> items;
    private Context context;
    private final int EMPTY_VIEW = 1;
    /**
     * Either 0 or 1 and added to getItemCount. It is 1 only after setEmpty, which first empties
     * items, so the count is then exactly 1.
     */
    private int mEmptyType = 0;
    /**
     * 0 selects the no-results message and 1 the network-or-server-error message. Other values
     * leave the placeholder text unchanged.
     */
    private int mEmptyTvType = 0;
    private OnEmptyClickListener emptylistener;
    /**
     * Called without a null check from every row click, so it must be set before rows are tapped.
     */
    private onItemDetailListener mOnItemDetailListener;
    private onItemBtnListener onItemBtnListener;

    public SearchLegalAdapter(Context context, List<LegalCompanyData> listData) {
        // Kept by reference, so resetList, addList and setEmpty also change the caller's list.
        this.items = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (EMPTY_VIEW != viewType) {
            RecyclerView.ViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_legal_list, parent, false));
            return holder;
        }else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The view type decides, because the placeholder position has no entry in items.
        if (EMPTY_VIEW != getItemViewType(position)) {
            final LegalCompanyData item = items.get(position);
            // A null name leaves the TextView as it was, while a null legal person is blanked.
            if (item.getCompanyName()!=null){
                ((ItemViewHolder) holder).companyNameTv.setText(Html.fromHtml(getSubUtil(item.getCompanyName())));
            }
            if (item.getMan()!=null){
                ((ItemViewHolder) holder).legalNameTv.setText(Html.fromHtml(getSubUtil(item.getMan())));
            } else {
                ((ItemViewHolder) holder).legalNameTv.setText("");
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position and item captured when this row was bound.
                    mOnItemDetailListener.onDetailClick(position, item);
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(item);
        } else {
            // The message is chosen from mEmptyTvType when the placeholder is bound.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("很抱歉，没有找到相关的结果");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }

            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty listener is optional, unlike the detail listener.
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Example: 5 items with the flag at 0 gives 5. After setEmpty it gives 0 + 1 = 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }



    @Override
    public int getItemViewType(int position) {
        // While the flag is 1, every position reports the placeholder type.
        if (mEmptyType == 1) {
            return EMPTY_VIEW;
        } else
            return super.getItemViewType(position);
    }

    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    public void setOnEmptyClickListener(OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mEmptyTextView;
        private TextView mEmptyTv;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyTextView = itemView.findViewById(R.id.empty_iv);
            mEmptyTv = itemView.findViewById(R.id.empty_tv);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, v.getTag());
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView companyNameTv;
        private TextView legalNameTv;


        public ItemViewHolder(View itemView) {
            super(itemView);
            companyNameTv = (TextView) itemView.findViewById(R.id.item_search_result_co_list_name);
            legalNameTv = itemView.findViewById(R.id.item_search_result_co_list_legal_name);
        }
    }


    /**
     * Returns one of four fixed colors with equal chance, using a new Random on each call.
     */
    private int randomColor(){
        String colorValues[] = {"#eb4949","#499deb","#eba849","#26b3e3"};
        Random rand = new Random();
        int position = rand.nextInt(colorValues.length);

        return Color.parseColor(colorValues[position]);
    }

    /**
     * soap must not be null, and both callers check first. The original <i> tags are kept and a
     * font color is nested inside them. Example: "<i style=\"color: #fd6600;font-style:
     * normal;\">AB</i>C" becomes "<i style=\"color: #fd6600;font-style: normal;\"><font
     * color=\"#fd6600\">AB</font></i>C".
     */
    public static String getSubUtil(String soap) {
        // This tag has no regex metacharacters, so it matches only this exact text.
        String rgex="<i style=\"color: #fd6600;font-style: normal;\">";
        Pattern pattern = Pattern.compile(rgex);
        Matcher m = pattern.matcher(soap);
        m.reset();
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(result, "<i style=\"color: #fd6600;font-style: normal;\"><font color=\"#fd6600\">");
        }
        m.appendTail(result);
        soap=result.toString();
        String rgex2="</i>";
        Pattern pattern2 = Pattern.compile(rgex2);
        Matcher m2 = pattern2.matcher(soap);
        m2.reset();
        StringBuffer result2 = new StringBuffer();
        while (m2.find()) {
            // Every </i> gets a closing </font> in front of it, even one that the highlight tag
            // did not open.
            m2.appendReplacement(result2, "</font></i>");
        }
        m2.appendTail(result2);
        return result2.toString();
    }

    public void setOnItemBtnClickListener(SearchLegalAdapter.onItemBtnListener onItemBtnListener) {
        this.onItemBtnListener = onItemBtnListener;
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents and clears the flag without notifying, so the caller must notify the
     * adapter afterwards.
     */
    public void resetList(List<LegalCompanyData> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    /**
     * Appends the next page and clears the flag without notifying.
     */
    public void addList(List<LegalCompanyData> list) {
        mEmptyType = 0;
        items.addAll(list);
    }

    /**
     * Items are cleared before their removal is notified, and the flag is set before the insert,
     * so the count matches each notification. A repeat call while the placeholder is showing only
     * stores the new type.
     */
    public void setEmpty(int type) {
        mEmptyTvType = type;
        if (!items.isEmpty()) {
            int length = items.size();
            items.clear();
            notifyItemRangeRemoved(0, length);
        }
        if (mEmptyType != 1) {
            mEmptyType = 1;
            notifyItemInserted(0);
        }
    }

    public interface onItemBtnListener {
        void onBtnClick(Object data);
    }

    public void setOnItemDetailClickListener(SearchLegalAdapter.onItemDetailListener onItemDetailListener) {
        mOnItemDetailListener = onItemDetailListener;
    }

    public interface onItemDetailListener {
        /**
         * Receives the position and item captured at bind time.
         */
        void onDetailClick(int position, LegalCompanyData data);
    }

}
