/*
 * Shows a list of outer contacts in a RecyclerView, where each row can be swiped left to show a
 * delete button and has message and call buttons. It can also switch into an empty mode that shows
 * one placeholder row. The mode lives in mEmptyType, which getItemCount, getItemViewType and
 * onBindViewHolder all read. setEmpty clears the list and turns the mode on, and resetList or
 * addList turn it off again. Row taps go to the listeners set through the setters. Message and
 * call taps first save the contact as type "out" into the current frequent-contact store.
 */
package com.jaldevo.contact.gov.outercontact;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.swip.SwipeMenuLayout;

import java.util.List;
import java.util.Random;

public class OuterMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<OuterMemberData> items;
    private Context context;
    private LayoutInflater mLayoutInflater;
    private OnRecyclerViewItemClickListener listener;
    private onItemBtnListener onItemBtnListener;
    private onItemDetailListener mOnItemDetailListener;
    private onItemCallListener mOnItemCallListener;
    private onItemMsgListener mOnItemMsgListener;
    private onSwipeListener mOnSwipeListener;

    //0表示正常模式
    private int mEmptyType = 0;

    /**
     * mEmptyType is set to 1 for empty mode, which is equal to this constant. That lets
     * getItemViewType return the mode value itself as the view type.
     */
    private final int EMPTY_VIEW = 0x01;

    private OnEmptyClickListener emptylistener;

    public interface OnEmptyClickListener {
        public void onEmptyClick();
    }

    public void setOnEmptyClickListener(OnEmptyClickListener emptylistener) {
        this.emptylistener = emptylistener;
    }

    /**
     * The value 0 shows the "no more data" text and 1 shows the network or server error text. Any
     * other value leaves the text from the layout.
     */
    private int mEmptyTvType = 0;

    /**
     * The list is kept by reference, not copied. resetList, addList, setEmpty and removeData
     * therefore change the caller's list object too.
     */
    public OuterMemberListAdapter(Context context, List<OuterMemberData> items) {
        this.items = items;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than EMPTY_VIEW inflates the swipeable member row, including the
        // default 0 from the super class.
        if (EMPTY_VIEW != viewType) {
            viewHolder = new ItemViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.item_common_member_with_delete, parent, false));

        } else {
            viewHolder = new EmptyViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.layout_no_data, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // In empty mode every position has the empty type, so this branch is taken only in normal
        // mode.
        if (EMPTY_VIEW != getItemViewType(position)) {

            final OuterMemberData item = items.get(position);
            if (position < items.size()) {
                if (null != items.get(position)) {
                    ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).setIos(false)//这句话表示是否是IOS微信式的交互（即一个界面只有一个甩开的侧滑菜单）
                            .setLeftSwipe(true);//这句话表示开启检测向左滑动
                    ((ItemViewHolder) holder).btnDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delete does nothing until a swipe listener is set. The menu is
                            // closed before the callback so it is not left open on a row that may
                            // be removed.
                            if (mOnSwipeListener != null) {
                                ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).quickClose();
                                // position is the index captured when this row was last bound.
                                mOnSwipeListener.onDel(position, item);
                            }
                        }
                    });
                    if (null != items.get(position).getPosition()) {
                        ((ItemViewHolder) holder).position.setText(items.get(position).getPosition());
                    }
                    // A null name is written as empty text so a recycled row does not keep the
                    // previous contact's name.
                    if (null != items.get(position).getName()) {
                        ((ItemViewHolder) holder).name.setText(items.get(position).getName());
                    } else {
                        ((ItemViewHolder) holder).name.setText("");
                    }
                    // With a null or empty avatar, no load starts here. The image view shows
                    // the default avatar.
                    Glide.with(context).clear(((ItemViewHolder) holder).letterImageView);
                    ((ItemViewHolder) holder).letterImageView.setImageResource(R.mipmap.ic_user_default);
                    // Both a null and an empty avatar string skip the network load and keep the
                    // default image set just above.
                    if (null != items.get(position).getAvatar()) {
                        if (!StringUtils.isEmpty(items.get(position).getAvatar())) {
                            // The LazyHeaders are built with nothing added, so the request carries
                            // no extra headers.
                            GlideUrl glideUrl = new GlideUrl(items.get(position).getAvatar(), new LazyHeaders.Builder().build());
                            RequestOptions requestOptions = new RequestOptions();
                            // The default avatar is used as the placeholder while loading and
                            // again if the load fails.
                            requestOptions.centerCrop();
                            requestOptions.error(R.mipmap.ic_user_default);
                            requestOptions.placeholder(R.mipmap.ic_user_default);

                            Glide.with(context)
                                    .load(glideUrl)
                                    .apply(requestOptions)
                                    .into(((ItemViewHolder) holder).letterImageView);
                        }
                    }
                }
            }
            ((ItemViewHolder) holder).msgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A phone number is required. Without one, only a toast is shown and nothing
                    // is saved or reported.
                    if (null != item.getPhone() && !TextUtils.isEmpty(item.getPhone())) {
                        FreqContactData freqContactData = new FreqContactData();
                        freqContactData.setType("out");
                        freqContactData.setOuterMemberData(items.get(position));
                        // The contact is saved into the frequent-contact store before the listener
                        // runs, so it is recorded even if the listener then throws.
                        CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                        // There is no null check here, so setOnItemMsgClickListener must be called
                        // before a row with a phone number is tapped.
                        mOnItemMsgListener.onMsgClick(position, item);
                    } else {
                        ToastUtil.showCenterToast(R.string.no_phone_num);
                    }

                }
            });

            ((ItemViewHolder) holder).telBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (null != item.getPhone() && !StringUtils.isEmpty(item.getPhone())) {
                        FreqContactData freqContactData = new FreqContactData();
                        freqContactData.setType("out");
                        freqContactData.setOuterMemberData(items.get(position));
                        CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                        // As with messages, setOnItemCallClickListener must be set before a row
                        // with a phone number is tapped.
                        mOnItemCallListener.onCallClick(position, item);
                    } else {
                        ToastUtil.showCenterToast(R.string.no_phone_num);
                    }

                }
            });
            ((ItemViewHolder) holder).contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail listener is called without a null check, so it must be set before
                    // any content area is tapped.
                    mOnItemDetailListener.onDetailClick(position, item);
                }
            });
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setTag(item);
        } else {
            // mEmptyTvType is read here at bind time, so changing it takes effect only when the
            // empty row is bound again.
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmpayTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmpayTv.setText("网络或服务器出现异常");
            }

            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != emptylistener) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {


        public AvatarImageView letterImageView;
        public TextView name;
        public TextView position;
        Button btnDelete;

        public ImageView msgBtn;
        public ImageView telBtn;
        private LinearLayout contentLl;

        public ItemViewHolder(View itemView) {
            super(itemView);
            letterImageView = itemView.findViewById(R.id.item_member_imageview);
            name = itemView.findViewById(R.id.item_member_name);
            position = itemView.findViewById(R.id.item_member_position);
            msgBtn = itemView.findViewById(R.id.item_common_msg);
            telBtn = itemView.findViewById(R.id.item_common_tel);
            btnDelete = itemView.findViewById(R.id.btnDelete);
            contentLl = itemView.findViewById(R.id.item_common_member_content);
        }
    }

    @Override
    public int getItemCount() {
        // mEmptyType adds the placeholder row to the count. With 3 items in normal mode the count
        // is 3. After setEmpty the list is empty and the mode is 1, so the count is 0 + 1 = 1.
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }

    @Override
    public int getItemViewType(int position) {
        // When not in empty mode, the super class returns 0 for every position.
        if (this.mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Passes the tag of the clicked view to the item listener, which is the OuterMemberData set
     * during binding.
     */
    @Override
    public void onClick(View v) {
        if (null != listener) {
            listener.onItemClick(v, v.getTag());
        }
    }

    /**
     * Makes a new Random on each call and picks one of the four colours with equal chance.
     */
    private int randomColor() {
        Random random = new Random();
        String[] color = {"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        int r = random.nextInt(color.length);
        return Color.parseColor(color[r]);
    }

    public void setOnItemBtnClickListener(onItemBtnListener onItemBtnListener) {
        this.onItemBtnListener = onItemBtnListener;
    }

    public interface onItemBtnListener {
        void onBtnClick(Object object);
    }


    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves empty mode and replaces the contents. No notify call is made, so the caller must
     * refresh the view.
     */
    public void resetList(List<OuterMemberData> list) {
        mEmptyType = 0;
        items.clear();
        items.addAll(list);
    }

    /**
     * Appends to the list and leaves empty mode, with no notify call.
     */
    public void addList(List<OuterMemberData> list) {
        mEmptyType = 0;
        items.addAll(list);
    }


    /**
     * For example, with 5 items it removes range 0 to 4 and then inserts the placeholder at 0. If
     * already in empty mode, it only updates the text type.
     */
    public void setEmpty(int emptyTvType) {
        mEmptyTvType = emptyTvType;
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            this.notifyItemRangeRemoved(0, size);//删除0--size-1的项目
        }
        if (mEmptyType != 1) {
            mEmptyType = 1;
            this.notifyItemInserted(0);//添加空布局
        }
    }

    /**
     * The full refresh after notifyItemRemoved rebinds every row, so the positions captured in
     * click handlers match the new indices. A position outside the list throws from List.remove.
     */
    public void removeData(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private ImageView mEmptyTextView;
        private TextView mEmpayTv;

        public EmptyViewHolder(final View itemView) {
            super(itemView);
            mEmptyTextView = (ImageView) itemView.findViewById(R.id.empty_iv);
            mEmpayTv = (TextView) itemView.findViewById(R.id.empty_tv);
        }
    }


    public void setOnItemDetailClickListener(onItemDetailListener mOnItemDetailListener) {
        this.mOnItemDetailListener = mOnItemDetailListener;
    }

    public interface onItemDetailListener {
        void onDetailClick(int position, OuterMemberData data);
    }


    public void setOnItemCallClickListener(onItemCallListener mOnItemCallListener) {
        this.mOnItemCallListener = mOnItemCallListener;
    }

    public interface onItemCallListener {
        void onCallClick(int position, OuterMemberData data);
    }


    public void setOnItemMsgClickListener(onItemMsgListener mOnItemMsgListener) {
        this.mOnItemMsgListener = mOnItemMsgListener;
    }

    public interface onItemMsgListener {
        void onMsgClick(int position, OuterMemberData data);
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    public interface onSwipeListener {
        void onDel(int pos, OuterMemberData data);

        void onTop(int pos);
    }
}
