/*
 * A RecyclerView adapter that shows company search results, or a single placeholder row when it
 * has been marked empty. The flag mEmptyType (0 or 1) is added to the item count and turns every
 * position into the placeholder type. resetList and addList clear the flag, and setEmpty sets it
 * after removing all items. Result rows pass highlighted fields through getSubUtil and then
 * Html.fromHtml, and a row tap goes to the detail listener. The placeholder's text depends on
 * mEmptyTvType, and a tap on its image goes to the empty listener.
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
import com.jaldevo.contact.gov.cosquare.data.CompanyData;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchCoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener  {

    private OnRecyclerViewItemClickListener listener;
    private LayoutInflater mLayoutInflater;
    /**
     * Called without a null check from every row click, so it has to be set before any row can be
     * tapped.
     */
    private onItemDetailListener mOnItemDetailListener;
    private List<CompanyData> items;
    private Context context;
    /**
     * View type of the placeholder row. Result rows get the default type that super returns.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Either 0 or 1 and added straight to getItemCount. When setEmpty sets it to 1 it has already
     * cleared items, so the count is then exactly 1.
     */
    private int mEmptyType = 0;
    /**
     * 0 selects the no-results message and 1 the network-or-server-error message. Any other value
     * leaves whatever text the placeholder view already has.
     */
    private int mEmptyTvType = 0;
    private OnEmptyClickListener emptylistener;

    public SearchCoAdapter(Context context, List<CompanyData> listData) {
        // The list is kept by reference, so resetList, addList and setEmpty also change the
        // caller's list.
        this.items = listData;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than EMPTY_VIEW gets a result row.
        if (EMPTY_VIEW != viewType) {
            RecyclerView.ViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_co_list, parent, false));
            return holder;
        }else {
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Checks the view type rather than items, because the placeholder position has no matching
        // entry in items.
        if (EMPTY_VIEW != getItemViewType(position)) {
            final CompanyData item = items.get(position);
            // A null name leaves the TextView unchanged, while the other fields are blanked, so a
            // recycled holder can still show an earlier name.
            if (item.getCompany_name_s()!=null){
                ((ItemViewHolder) holder).companyNameTv.setText(Html.fromHtml(getSubUtil(item.getCompany_name_s())));
            }
            // Status and date are shown as plain text. Only name, address and legal person carry
            // highlight markup.
            if (item.getCompany_status_s()!=null){
                ((ItemViewHolder) holder).statusTv.setText(item.getCompany_status_s());
            } else {
                ((ItemViewHolder) holder).statusTv.setText("");
            }
            if (item.getCompany_adress_s()!=null){
                ((ItemViewHolder) holder).adderssTv.setText(Html.fromHtml(getSubUtil(item.getCompany_adress_s())));
            } else {
                ((ItemViewHolder) holder).adderssTv.setText("");
            }
            if (item.getLegal_person_s()!=null){
                ((ItemViewHolder) holder).legalNameTv.setText(Html.fromHtml(getSubUtil(item.getLegal_person_s())));
            } else {
                ((ItemViewHolder) holder).legalNameTv.setText("");
            }
            if (item.getRegister_date_s()!=null){
                ((ItemViewHolder) holder).timeTv.setText(item.getRegister_date_s());
            } else {
                ((ItemViewHolder) holder).timeTv.setText("");
            }
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and item are captured when the row is bound, so this reports the
                    // values from that bind.
                    mOnItemDetailListener.onDetailClick(position, item);
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(item);
        } else {
            // The message is chosen from whatever mEmptyTvType is when the placeholder is bound.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("很抱歉，没有找到相关的结果");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }

            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the detail listener, this one may be left unset.
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Example: 3 items with the flag at 0 gives 3. After setEmpty the list is empty and the
        // flag is 1, giving 1. With a null list only the flag counts.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }



    @Override
    public int getItemViewType(int position) {
        // Every position becomes the placeholder while the flag is 1. setEmpty leaves only
        // position 0.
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
        private TextView statusTv;
        private TextView legalNameTv;
        private TextView adderssTv;
        private TextView timeTv;


        public ItemViewHolder(View itemView) {
            super(itemView);
            companyNameTv = itemView.findViewById(R.id.item_search_result_co_list_name);
            statusTv = itemView.findViewById(R.id.item_search_result_co_list_status);
            legalNameTv = itemView.findViewById(R.id.item_search_result_co_list_legal_name);
            adderssTv = itemView.findViewById(R.id.item_search_result_co_list_legal_location);
            timeTv = itemView.findViewById(R.id.item_search_result_co_list_legal_time);
        }
    }


    /**
     * Picks one of four fixed colors with equal chance, using a new Random on each call.
     */
    private int randomColor(){
        String colorValues[] = {"#eb4949","#499deb","#eba849","#26b3e3"};
        Random rand = new Random();
        int position = rand.nextInt(colorValues.length);

        return Color.parseColor(colorValues[position]);
    }

    /**
     * Rewrites the server's highlight tags into markup handed to Html.fromHtml. soap must not be
     * null, since matcher(null) throws, so every caller checks first. Example: "<i style=\"color:
     * #fd6600;font-style: normal;\">AB</i>C" becomes "<font color=\"#488DF9\">AB</font>C".
     */
    public static String getSubUtil(String soap) {
        // The opening tag contains no regex metacharacters, so it matches literally, and its
        // spacing must match the server text exactly.
        String rgex="<i style=\"color: #fd6600;font-style: normal;\">";
        Pattern pattern = Pattern.compile(rgex);
        Matcher m = pattern.matcher(soap);
        m.reset();
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            // The replacement contains no '$' or '\', so appendReplacement inserts it as written.
            m.appendReplacement(result, "<font color=\"#488DF9\">");
        }
        m.appendTail(result);
        soap=result.toString();
        // Replaces every closing </i>, including any that did not follow the highlight tag.
        String rgex2="</i>";
        Pattern pattern2 = Pattern.compile(rgex2);
        Matcher m2 = pattern2.matcher(soap);
        m2.reset();
        StringBuffer result2 = new StringBuffer();
        while (m2.find()) {
            m2.appendReplacement(result2, "</font>");
        }
        m2.appendTail(result2);
        return result2.toString();
    }

    public void setOnItemDetailClickListener(onItemDetailListener onItemDetailListener) {
        mOnItemDetailListener = onItemDetailListener;
    }

    public interface onItemDetailListener {
        void onDetailClick(int position, CompanyData data);
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the contents and clears the placeholder flag without notifying, so the caller must
     * notify the adapter afterwards.
     */
    public void resetList(List<CompanyData> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    /**
     * Appends a further page and clears the flag, again without notifying.
     */
    public void addList(List<CompanyData> list) {
        mEmptyType = 0;
        items.addAll(list);
    }

    /**
     * items is cleared before notifyItemRangeRemoved and the flag is set before
     * notifyItemInserted, so getItemCount already matches each change. If the placeholder is
     * already showing, a second call only stores the new type and notifies nothing, so the new
     * message appears on the next rebind.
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

}
