/*
 * Shows outer-contact search results as rows with a name, an avatar and message and call buttons.
 * onBindViewHolder fills each row from items, which setItems replaces with the caller's own list
 * object. Row clicks and long clicks are passed on with the holder's layout position at click
 * time. The message and call buttons first check that the member has a phone number. When it does,
 * the member is saved as a recent contact of type "out" and the registered listener is called;
 * otherwise a "no phone number" toast is shown.
 */
package com.jaldevo.contact.gov.outercontact;

import android.content.Context;
import android.graphics.Color;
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
import com.jaldevo.common.gov.db.contacter.CurrentContact;
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.common.gov.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchOuterListAdapter extends RecyclerView.Adapter<SearchOuterListAdapter.ViewHolder> {
    private List<OuterMemberData> items = new ArrayList<>();
    private Context context;

    /**
     * Row listeners are optional; when one is unset at bind time no handler is installed for that
     * gesture.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Call and message listeners are invoked without a null check, so both must be set before a
     * row with a phone number is tapped.
     */
    private onItemCallListener mOnItemCallListener;
    private onItemMsgListener mOnItemMsgListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public SearchOuterListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_member, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Name and avatar are bound only when the item is present; a missing field is cleared.
        if (position < items.size() && items.get(position) != null) {
            if (null != items.get(position).getName()) {
                holder.name.setText(items.get(position).getName());
            } else {
                holder.name.setText("");
            }

            // A non-empty avatar URL is loaded centre-cropped, with the default user icon as both
            // placeholder and error image.
            if (null != items.get(position).getAvatar() && !StringUtils.isEmpty(items.get(position).getAvatar())) {
                GlideUrl glideUrl = new GlideUrl(items.get(position).getAvatar(), new LazyHeaders.Builder().build());
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                requestOptions.error(R.mipmap.ic_user_default);
                requestOptions.placeholder(R.mipmap.ic_user_default);
                Glide.with(context).load(glideUrl).apply(requestOptions).into(holder.letterImageView);
            } else {
                // Clearing cancels any pending load on this view, so a recycled row does not later
                // receive an earlier row's avatar before the default icon is set.
                Glide.with(context).clear(holder.letterImageView);
                holder.letterImageView.setImageResource(R.mipmap.ic_user_default);
            }
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows the row's current place in
                    // the layout.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning true consumes the long press so no normal click follows it.
                    return true;

                }
            });
        }
        // Unlike the row click, these buttons use the position captured when the row was bound.
        holder.msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( items.get(position).getPhone() != null&& !TextUtils.isEmpty(items.get(position).getPhone())){
                    FreqContactData data = new FreqContactData();
                    data.setType("out");
                    data.setOuterMemberData(items.get(position));
                    // The member is stored as a recent contact before the listener runs, so it is
                    // recorded even if the later permission check fails.
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(data); //存储最近联系人
                    mOnItemMsgListener.onMsgClick(position, items.get(position));
                }
                else {
                    ToastUtil.showCenterToast(R.string.no_phone_num);
                }
            }
        });
        holder.telBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (items.get(position).getPhone()!=null&& !StringUtils.isEmpty(items.get(position).getPhone())){
                   FreqContactData data = new FreqContactData();
                   data.setType("out");
                   data.setOuterMemberData(items.get(position));
                   CurrentContact.getCurrentFreqContact().saveContactIntoDB(data); //存储最近联系人
                   mOnItemCallListener.onCallClick(position, items.get(position));
               }
               else {
                   ToastUtil.showCenterToast(R.string.no_phone_num);
               }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The adapter keeps the passed list itself, not a copy. clear() empties the previous list
     * object, which the caller may still hold; no refresh is triggered, so the caller must call
     * notifyDataSetChanged.
     */
    public void setItems(List<OuterMemberData> items) {
        this.items.clear();
        this.items = items;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AvatarImageView letterImageView;
        public TextView name, position;
        public ImageView msgBtn;
        public ImageView telBtn;

        public ViewHolder(View inflate) {
            super(inflate);
            letterImageView = inflate.findViewById(R.id.item_member_imageview);
            name = inflate.findViewById(R.id.item_member_name);
            position = inflate.findViewById(R.id.item_member_position);
            msgBtn = inflate.findViewById(R.id.item_common_msg);
            telBtn = inflate.findViewById(R.id.item_common_tel);
        }
    }

    /**
     * With a single entry in colors, nextInt(1) always returns 0, so this always returns that one
     * colour.
     */
    private int randomColor() {
        Random random = new Random();
        String[] colors = {
                "#3497FB",
        };
        return Color.parseColor(colors[random.nextInt(colors.length)]);
    }

    public void setOnItemCallClickListener(onItemCallListener mOnItemCallListener) {
        this.mOnItemCallListener = mOnItemCallListener;
    }

    public void setOnItemMsgClickListener(onItemMsgListener mOnItemMsgListener) {
        this.mOnItemMsgListener = mOnItemMsgListener;
    }

    public interface onItemCallListener {
        void onCallClick(int position, OuterMemberData memberData);
    }

    public interface onItemMsgListener {
        void onMsgClick(int position, OuterMemberData memberData);
    }
}
