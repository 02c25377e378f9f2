/*
 * Displays a list of frequent contacts in a RecyclerView, one row per FreqContactData, each row of
 * type "out", "org" or "gov". Binding reads that type to pick which nested record supplies the
 * name and, for "out" and "org", an avatar loaded through Glide. The message and phone buttons
 * gather the phone, landline and IM id for the row's type and pass them to listeners set through
 * the setter methods. setItems swaps in the caller's list without notifying the RecyclerView, so
 * the caller triggers the refresh.
 */
package com.jaldevo.contact.gov.main;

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
import com.jaldevo.common.gov.db.contacter.data.FreqContactData;
import com.jaldevo.contact.gov.R;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FreqContactListAdapter extends RecyclerView.Adapter<FreqContactListAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private onItemCallListener mOnItemCallListener;
    private onItemMsgListener mOnItemMsgListener;
    private Context context;
    /**
     * Starts empty so getItemCount reports 0 until setItems is called.
     */
    private List<FreqContactData> items = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public FreqContactListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_common_member, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Rows are recycled, so the name and avatar are reset first; clearing the Glide target
        // cancels any pending load for the previous row so its avatar cannot land in this one.
        viewHolder.name.setText("");
        Glide.with(context).clear(viewHolder.letterImageView);
        viewHolder.letterImageView.setImageResource(R.mipmap.ic_user_default);
        // Rows past the end of the list or holding a null entry keep the blank name and default
        // icon.
        if(position<items.size()&&items.get(position)!=null){
            // Each type reads its own nested record: outer member data for "out", members data
            // with the real name for "org", and gov contact data for "gov".
            if(items.get(position).getType().equals("out")){
                if(items.get(position).getOuterMemberData().getName()!=null){
                    viewHolder.name.setText(items.get(position).getOuterMemberData().getName());
                }
                // An avatar URL that is null or empty skips Glide, leaving the default icon
                // already set above.
                if(items.get(position).getOuterMemberData().getAvatar()!=null&&!StringUtils.isEmpty(items.get(position).getOuterMemberData().getAvatar())){

                    // The LazyHeaders builder adds no headers, so the request carries only what
                    // Glide sends by default.
                    GlideUrl cookieUrl = new GlideUrl(items.get(position).getOuterMemberData().getAvatar(), new LazyHeaders.Builder()

                            .build());
                    // The default icon serves both while loading and when the download fails.
                    RequestOptions options = new RequestOptions().centerCrop()
                            .error(R.mipmap.ic_user_default)
                            .placeholder(R.mipmap.ic_user_default);
                    Glide.with(context)
                            .load(cookieUrl)
                            .apply(options)
                            .into(viewHolder.letterImageView);

                }


            }else if(items.get(position).getType().equals("org")){
                if(items.get(position).getMembersData().getRealname()!=null){
                    viewHolder.name.setText(items.get(position).getMembersData().getRealname());
                }
                if(items.get(position).getMembersData().getAvatar()!=null&&!StringUtils.isEmpty(items.get(position).getMembersData().getAvatar())){
                    GlideUrl cookieUrl = new GlideUrl(items.get(position).getMembersData().getAvatar(), new LazyHeaders.Builder()

                            .build());
                    RequestOptions options = new RequestOptions().centerCrop()
                            .error(R.mipmap.ic_user_default)
                            .placeholder(R.mipmap.ic_user_default);
                    Glide.with(context)
                            .load(cookieUrl)
                            .apply(options)
                            .into(viewHolder.letterImageView);
                }
            }else if(items.get(position).getType().equals("gov")){
                if(items.get(position).getGovContactData().getUserName()!=null){
                    viewHolder.name.setText(items.get(position).getGovContactData().getUserName());
                }
            }
        }

        // Click handlers are attached only if a listener was already set when the row was bound;
        // rows bound earlier get one only when bound again.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not taken from the bind call,
                    // so it reflects the row's current place in the layout.
                    int position = viewHolder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(viewHolder.itemView, position);
                    return true;
                }
            });
        }

        // Unlike the item click, this handler uses the position captured at bind time and calls
        // the message listener without checking it for null.
        viewHolder.msgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "org" rows supply an IM id; "out" and "gov" pass an empty string.
                String imId = "";
                if(items.get(position).getType().equals("out")){
                    imId="";
                }else if(items.get(position).getType().equals("org")){
                    imId = items.get(position).getMembersData().getImId();
                }
                // Only "gov" rows supply a landline; other types pass an empty string for it.
                String phone = "";
                String landlinePhone = "";
                if(items.get(position).getType().equals("out")){
                    phone = items.get(position).getOuterMemberData().getPhone();
                }else if(items.get(position).getType().equals("org")){
                    phone = items.get(position).getMembersData().getPhone();
                }else if(items.get(position).getType().equals("gov")){
                    phone = items.get(position).getGovContactData().getPhone();
                    landlinePhone = items.get(position).getGovContactData().getLandlinePhone();

                }

                mOnItemMsgListener.onMsgClick(position,items.get(position).getType(),phone,landlinePhone,imId);
            }
        });
        viewHolder.telBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone and landline are gathered the same way as for the message button.
                String phone = "";
                String landlinePhone = "";
                if(items.get(position).getType().equals("out")){
                    phone = items.get(position).getOuterMemberData().getPhone();
                }else if(items.get(position).getType().equals("org")){
                    phone = items.get(position).getMembersData().getPhone();
                }else if(items.get(position).getType().equals("gov")){
                    phone = items.get(position).getGovContactData().getPhone();
                    landlinePhone = items.get(position).getGovContactData().getLandlinePhone();

                }
                // The mobile number alone decides: a "gov" row with an empty phone but a landline
                // set still shows the no-number toast instead of calling the listener.
                if(!StringUtils.isEmpty(phone))
                mOnItemCallListener.onCallClick(position,items.get(position).getType(),phone,landlinePhone);
                else
                    ToastUtil.showCenterToast(R.string.no_phone_num);

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The old list is cleared before the reference is replaced, so a list the caller handed over
     * earlier is emptied too; the new list is kept as given, not copied.
     */
    public void setItems(List<FreqContactData> items) {
        this.items.clear();
        this.items = items;
    }

    /**
     * The array holds one colour, so nextInt(1) always returns 0 and the same colour is always
     * returned.
     */
    private int randomColor() {
        Random random = new Random();
        String[] colors = {"#3497FB"};
        return Color.parseColor(colors[random.nextInt(colors.length)]);
    }

    /**
     * Looks up the row's views once from item_common_member; the position TextView is found here
     * but never set during binding.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AvatarImageView letterImageView;
        public TextView name;
        public TextView position;
        public ImageView msgBtn;

        public ImageView telBtn;

        public ViewHolder(View v) {
            super(v);
            letterImageView = (AvatarImageView) v.findViewById(R.id.item_member_imageview);
            name = (TextView) v.findViewById(R.id.item_member_name);
            position = (TextView) v.findViewById(R.id.item_member_position);
            msgBtn = (ImageView) v.findViewById(R.id.item_common_msg);
            telBtn = (ImageView) v.findViewById(R.id.item_common_tel);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemCallClickListener(onItemCallListener listener) {
        mOnItemCallListener = listener;
    }

    public void setOnItemMsgClickListener(onItemMsgListener listener) {
        mOnItemMsgListener = listener;
    }

    /**
     * Receives the bound position, the row type, the mobile number (never empty when called) and
     * the landline, which is empty unless the type is "gov".
     */
    public interface onItemCallListener {
        void onCallClick(int position, String type, String phone, String landPhone);
    }

    /**
     * Same arguments as a call, plus the IM id, which is set only for "org" rows; the phone may be
     * empty here.
     */
    public interface onItemMsgListener {
        void onMsgClick(int position, String type, String phone, String landPhone, String imId);
    }
}
