/*
 * Binds MembersData into RecyclerView rows showing the member's real name and a Glide-loaded
 * avatar, plus message and call buttons. Row taps and long presses go to optional listeners with
 * the current layout position; the message and call buttons first record the member as an "org"
 * frequent contact through CurrentContact, then hand the position and data to the msg or call
 * listener. The call path runs only when the member has a non-empty phone, otherwise a centered
 * toast is shown. The screen supplies data through setItems and must register the msg and call
 * listeners before those buttons can be tapped.
 */
package com.jaldevo.contact.gov.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.jaldevo.common.gov.db.contacter.data.MembersData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.ViewHolder> {


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AvatarImageView letterImageView;
        public TextView name;
        public TextView position;
        public ImageView msgBtn;
        public ImageView telBtn;

        public ViewHolder(View view) {
            super(view);
            letterImageView = (AvatarImageView) view.findViewById(R.id.item_member_imageview);
            name = (TextView) view.findViewById(R.id.item_member_name);
            position = (TextView) view.findViewById(R.id.item_member_position);
            msgBtn = (ImageView) view.findViewById(R.id.item_common_msg);
            telBtn = (ImageView) view.findViewById(R.id.item_common_tel);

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
    /**
     * Starts empty so getItemCount is 0 before setItems; after setItems it is the caller's list
     * object itself.
     */
    private List<MembersData> items = new ArrayList<MembersData>();

    public MemberListAdapter(Context context) {
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_common_member, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        if (position < items.size() && items.get(position) != null) {

            if (items.get(position).getRealname() != null) {
                viewHolder.name.setText(items.get(position).getRealname());
            } else {
                viewHolder.name.setText("");
            }
            // Cancels any Glide load still targeting this recycled view and resets it to the
            // default icon, so a slower request started for a previous row cannot replace this
            // row's avatar; rows with no avatar keep the default.
            Glide.with(context).clear(viewHolder.letterImageView);
            viewHolder.letterImageView.setImageResource(R.mipmap.ic_user_default);
            if (items.get(position).getAvatar() != null) {
                String headUrl = items.get(position).getAvatar();
                // Together with the null check above, only a non-empty URL starts a network load.
                if (!StringUtils.isEmpty(headUrl)) {
                    // The LazyHeaders builder adds no headers, so the request goes out with
                    // Glide's defaults; placeholder and error both fall back to ic_user_default
                    // and centerCrop fills the avatar view.
                    GlideUrl glideUrl = new GlideUrl(items.get(position).getAvatar(), new LazyHeaders.Builder()
                            .build());
                    RequestOptions options = new RequestOptions();
                    options.centerCrop();
                    options.error(R.mipmap.ic_user_default);
                    options.placeholder(R.mipmap.ic_user_default);
                    Glide.with(context).load(glideUrl).apply(options).into(viewHolder.letterImageView);
                }

            }

        }
        // Handlers attach only if listeners were set before this bind; the position passed on is
        // read at tap time.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    return true;
                }
            });
        }

        // Uses the position captured when this row was bound; setOnItemMsgClickListener must have
        // been called first, because the listener is invoked without a null check after the
        // contact has already been saved.
        viewHolder.msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FreqContactData freqContactData = new FreqContactData();
                freqContactData.setType("org");
                freqContactData.setMembersData(items.get(position));
                CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);

                mOnItemMsgListener.onMsgClick(position, items.get(position));
            }
        });

        viewHolder.telBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves and calls only for a non-null, non-empty phone; for example a phone of ""
                // shows R.string.no_phone_num and nothing is stored.
                if (items.get(position).getPhone() != null && !StringUtils.isEmpty(items.get(position).getPhone())) {

                    // save the contact as a frequent contact before calling
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("org");
                    freqContactData.setMembersData(items.get(position));
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);

                    // Like the message button, this needs setOnItemCallClickListener beforehand,
                    // as the listener is not null-checked.
                    mOnItemCallListener.onCallClick(position, items.get(position));
                } else {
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
     * clear() empties the list object held from the previous call, which is the caller's earlier
     * list, before the reference is swapped; the adapter is not notified, so the caller must
     * refresh it.
     */
    public void setItems(List<MembersData> items) {
        this.items.clear();
        this.items = items;
    }

    /**
     * With one entry in colors, nextInt(1) is always 0, so the result is always the parsed value
     * of "#3497FB".
     */
    private int randomColor() {
        Random random = new Random();
        String[] colors = {"#3497FB"};
        int color = Color.parseColor(colors[random.nextInt(colors.length)]);
        return color;
    }


    private onItemCallListener mOnItemCallListener;

    public interface onItemCallListener {
        void onCallClick(int position, MembersData membersData);
    }

    private onItemMsgListener mOnItemMsgListener;

    public interface onItemMsgListener {
        void onMsgClick(int position, MembersData membersData);
    }

    public void setOnItemCallClickListener(onItemCallListener mOnItemCallListener) {
        this.mOnItemCallListener = mOnItemCallListener;
    }

    public void setOnItemMsgClickListener(onItemMsgListener mOnItemMsgListener) {
        this.mOnItemMsgListener = mOnItemMsgListener;
    }
}
