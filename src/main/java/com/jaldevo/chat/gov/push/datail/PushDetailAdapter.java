/*
 * Binds push messages to swipeable rows in a RecyclerView, or shows a single placeholder row when
 * the empty flag is set. getItemCount adds mEmptyType (0 or 1) to the list size, and
 * getItemViewType returns EMPTY_VIEW for every position while the flag is set, so
 * onCreateViewHolder and onBindViewHolder pick the placeholder. resetList and addList clear the
 * flag without notifying, and setEmpty empties the list and then raises the flag. Taps on a row
 * leave through three listeners: delete, detail and whole-row. showDate turns each item's creation
 * time into a relative label.
 */
package com.jaldevo.chat.gov.push.datail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.chat.gov.R;
import com.jaldevo.chat.gov.push.data.PushDetailData;
import com.jaldevo.lib.base.view.badgeview.BadgeView;
import com.jaldevo.lib.base.view.recyclerview.OnRecyclerViewItemClickListener;
import com.jaldevo.lib.base.view.swip.SwipeMenuLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PushDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The caller's list reference, not a copy: resetList, addList, setEmpty and removeData change
     * it in place, so it must be mutable, and getList hands back the same object.
     */
    private List<PushDetailData> items;
    private Context context;
    //代表EmptyView的ViewType
    private final int EMPTY_VIEW = 1;
    //默认是0
    private int mEmptyType = 0;
    /**
     * Chooses the placeholder text at bind time: 0 for the no-more-data message, 1 for the network
     * or server error message; any other value leaves the text the holder already shows.
     */
    private int mEmptyTvType = 0;
    /**
     * Receives whole-row clicks; both its callers pass the row's PushDetailData, directly or
     * through the view tag.
     */
    private OnRecyclerViewItemClickListener listener;
    private OnEmptyClickListener emptylistener;
    private LayoutInflater mLayoutInflater;
    /**
     * Called from the content area's click handler with no null check, so it must be set before a
     * row's content is tapped.
     */
    private onItemDetailListener mOnItemDetailListener;
    /**
     * Only onDel is called by this class, and only from the swipe menu's delete button.
     */
    private onSwipeListener mOnSwipeListener;

    /**
     * 是否处于编辑状态
     */
    private boolean isEdit = false;

    /**
     * Forwards the view's tag; for a row's itemView that tag is the PushDetailData set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, v.getTag());
        }
    }

    /**
     * Holds the given list directly, so the adapter and the caller see each other's edits.
     */
    public PushDetailAdapter(Context context, List<PushDetailData> items) {
        this.items = items;
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * super.getItemViewType gives 0, so any type other than EMPTY_VIEW gets the row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (EMPTY_VIEW != viewType) {
            return new ItemViewHolder((LayoutInflater.from(context).inflate(R.layout.item_push_detail_list, viewGroup, false)));
        } else {
            //当是空布局的时候，返回空布局
            return new EmptyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_no_data, viewGroup, false));
        }
    }

    /**
     * Row views are looked up once here; the badge is created on first bind and reused when the
     * holder is recycled.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout del;
        private TextView timeTv;
        private TextView titleTv;
        private TextView isRead;
        private TextView tagsTv;
        private TextView msglevelVoTv;
        private TextView contentTv;
        private ImageView hasAttach;
        private ImageView msgNum;
        /**
         * Null until the first bind attaches it to msgNum.
         */
        BadgeView messageBadgeView;
        private LinearLayout contentLl;
        private TextView tvDes;
        private TextView tvRead;
        private  ImageView editImg;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLl = itemView.findViewById(R.id.push_go_h5);
            del = itemView.findViewById(R.id.btnDelete);
            timeTv = itemView.findViewById(R.id.item_detail_time);
            titleTv = itemView.findViewById(R.id.item_detail_title);
            isRead = itemView.findViewById(R.id.item_detail_status);
            tagsTv = itemView.findViewById(R.id.item_detail_tags);
            msglevelVoTv = itemView.findViewById(R.id.item_detail_msglevelVo);
            contentTv = itemView.findViewById(R.id.item_push_detail_content);
            hasAttach = itemView.findViewById(R.id.item_push_detail_attachment);
            msgNum = itemView.findViewById(R.id.item_push_detail_msg);
            tvDes = itemView.findViewById(R.id.tv_des);
            tvRead = itemView.findViewById(R.id.item_detail_read);
            editImg = itemView.findViewById(R.id.itme_detail_select_img);
        }
    }

    /**
     * Any exception during Base64 decoding is caught and null returned; BitmapFactory also gives
     * null for bytes it cannot decode, so callers must handle null.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Every view on a recycled holder is reset on each bind, including visibility, colours and
     * listeners, so no state from an earlier row shows through.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        int viewType = getItemViewType(i);
        if (EMPTY_VIEW != viewType) {
            final PushDetailData item = items.get(i);
            //时间或日期
            if (item.getCtime() != null && !TextUtils.isEmpty(item.getCtime())) {
                // Three time formats are accepted: exactly 13 characters read as epoch
                // milliseconds, or a date-time with slashes or with dashes. Any other string, a
                // parse failure or an empty value shows the placeholder time.
                if (item.getCtime().length() == 13) {
                    long time = Long.parseLong(item.getCtime());
                    String daystring = showDate(new Date(time), true);
                    ((ItemViewHolder) holder).timeTv.setText(daystring);
                } else if (item.getCtime().contains("/")) {
                    // The slash test comes before the dash test, so a string holding both is
                    // parsed with the slash pattern.
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    Date date = null;
                    try {
                        date = ft.parse(item.getCtime());
                        ((ItemViewHolder) holder).timeTv.setText(showDate(date, true));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        ((ItemViewHolder) holder).timeTv.setText("-月-日 --：--");
                    }
                } else if (item.getCtime().contains("-")) {
                    SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        date = ft.parse(item.getCtime());
                        ((ItemViewHolder) holder).timeTv.setText(showDate(date, true));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        ((ItemViewHolder) holder).timeTv.setText("-月-日 --：--");
                    }
                } else {
                    ((ItemViewHolder) holder).timeTv.setText("-月-日 --：--");
                }
            } else {
                ((ItemViewHolder) holder).timeTv.setText("-月-日 --：--");
            }
            //消息标题
            if (item.getTitle() != null) {
                ((ItemViewHolder) holder).titleTv.setText(item.getTitle());
            } else {
                ((ItemViewHolder) holder).titleTv.setText("");
            }
            //是否阅读
            if (item.getUserread() == 0) {
                ((ItemViewHolder) holder).isRead.setText("未读");
                ((ItemViewHolder) holder).isRead.setTextColor(context.getResources().getColor(R.color.colorBlueText));
                ((ItemViewHolder) holder).tvRead.setText("未读");
                ((ItemViewHolder) holder).tvRead.setTextColor(context.getResources().getColor(R.color.color_fb6244));

            } else {
                ((ItemViewHolder) holder).isRead.setText("已读");
                ((ItemViewHolder) holder).isRead.setTextColor(context.getResources().getColor(R.color.colorGreyText));
                ((ItemViewHolder) holder).tvRead.setText("已读");
                ((ItemViewHolder) holder).tvRead.setTextColor(context.getResources().getColor(R.color.color_999999));
            }
            //消息类型 通知
            if (item.getMsgcategory() != null) {
                ((ItemViewHolder) holder).tagsTv.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).tagsTv.setText(item.getMsgcategory());
            } else {
                ((ItemViewHolder) holder).tagsTv.setVisibility(View.GONE);
            }
            //消息等级
            if (item.getMsglevel() != null) {
                ((ItemViewHolder) holder).msglevelVoTv.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).msglevelVoTv.setText(item.getMsglevel());
                // "一般" and "普通" get the normal shape; every other level, including unknown ones,
                // gets the important shape, with a colour that depends on the level.
                if (TextUtils.equals(item.getMsglevel(),"一般")||TextUtils.equals(item.getMsglevel(),"普通")){
                    ((ItemViewHolder)holder).msglevelVoTv.setBackgroundResource(R.drawable.msg_detail_shape_normal);
                    ((ItemViewHolder)holder).msglevelVoTv.setTextColor(context.getResources().getColor(R.color.color_ffb100));
                }else if(TextUtils.equals(item.getMsglevel(),"重要")){
                    ((ItemViewHolder)holder).msglevelVoTv.setBackgroundResource(R.drawable.msg_detail_shape_important);
                    ((ItemViewHolder)holder).msglevelVoTv.setTextColor(context.getResources().getColor(R.color.color_488df9));
                }else if(TextUtils.equals(item.getMsglevel(),"紧急")){
                    ((ItemViewHolder)holder).msglevelVoTv.setBackgroundResource(R.drawable.msg_detail_shape_important);
                    ((ItemViewHolder)holder).msglevelVoTv.setTextColor(context.getResources().getColor(R.color.color_10c590));
                }else{
                    ((ItemViewHolder)holder).msglevelVoTv.setBackgroundResource(R.drawable.msg_detail_shape_important);
                    ((ItemViewHolder)holder).msglevelVoTv.setTextColor(context.getResources().getColor(R.color.color_488df9));
                }
            } else {
                ((ItemViewHolder) holder).msglevelVoTv.setVisibility(View.GONE);
            }
            ((ItemViewHolder) holder).tvDes.setText(item.summary);

            //是否有附件
            if (item.getHasatt() == 1) {
                ((ItemViewHolder) holder).hasAttach.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).hasAttach.setVisibility(View.GONE);
            }
            //信息量
            if (((ItemViewHolder) holder).messageBadgeView == null) {
                ((ItemViewHolder) holder).messageBadgeView = new BadgeView(context, ((ItemViewHolder) holder).msgNum);
            }
            ((ItemViewHolder) holder).messageBadgeView.hide();
            if (((ItemViewHolder) holder).messageBadgeView == null) {
                ((ItemViewHolder) holder).messageBadgeView = new BadgeView(context, ((ItemViewHolder) holder).msgNum);
            }
            // The badge was hidden just above so a recycled holder never keeps an earlier row's
            // count. A count from 1 to 98 is shown as is, and 99 or more shows "99+": 98 gives
            // "98", 99 gives "99+".
            try {
                long count = item.getReplyNum();
                if (count > 0) {
                    if (count < 99) {
                        ((ItemViewHolder) holder).messageBadgeView.setText(String.valueOf(item.getReplyNum()));
                        ((ItemViewHolder) holder).messageBadgeView.setBadgePosition(2);
                        ((ItemViewHolder) holder).messageBadgeView.setBadgeMargin( 10);
                        ((ItemViewHolder) holder).messageBadgeView.show();
                    } else {
                        ((ItemViewHolder) holder).messageBadgeView.setText("99+");
                        ((ItemViewHolder) holder).messageBadgeView.setBadgePosition(2);
                        ((ItemViewHolder) holder).messageBadgeView.setBadgeMargin( 10);
                        ((ItemViewHolder) holder).messageBadgeView.show();
                    }
                } else {
                    ((ItemViewHolder) holder).messageBadgeView.hide();
                }
            } catch (Exception e) {

            }

            ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).setIos(false).setLeftSwipe(true);
            //侧滑删除
            ((ItemViewHolder) holder).del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a delete listener the tap does nothing and the menu stays open. The
                    // menu is closed before onDel so the row is no longer swiped when the listener
                    // removes it.
                    if (mOnSwipeListener != null) {
                        ((SwipeMenuLayout) ((ItemViewHolder) holder).itemView).quickClose();
                        // Passes the position and item captured at bind time. removeData ends with
                        // notifyDataSetChanged, which rebinds the rows, so later taps get the
                        // shifted positions.
                        mOnSwipeListener.onDel(i, item);
                    }
                }
            });
            //条目点击
            ((ItemViewHolder) holder).contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemDetailListener.onDetailClick(i, item);
                }
            });

            //监听
            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads the list at click time, unlike the delete and detail handlers,
                        // which use the item captured at bind time.
                        listener.onItemClick(v, items.get(i));
                    }

                }
            });
            ((ItemViewHolder) holder).itemView.setTag(item);

            // Edit mode only shows or hides the selection icon; isSelected below picks its image
            // even when it is hidden, so toggling edit mode shows the current selection.
            if (isEdit) {
                ((ItemViewHolder) holder).editImg.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).editImg.setVisibility(View.GONE);
            }

            if (item.isSelected) {
                ((ItemViewHolder) holder).editImg.setImageResource(R.mipmap.ic_select_container);

            } else {
                ((ItemViewHolder) holder).editImg.setImageResource(R.mipmap.ic_unselect_container);
            }

        } else {
            //判断emptyview怎么显示
            if (mEmptyTvType == 0) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("没有更多数据了");
            } else if (mEmptyTvType == 1) {
                ((EmptyViewHolder) holder).mEmptyTv.setText("网络或服务器出现异常");
            }

            //监听
            ((EmptyViewHolder) holder).mEmptyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the placeholder image go to the empty listener, if one is set.
                    if (emptylistener != null) {
                        emptylistener.onEmptyClick();
                    }
                }
            });
        }
    }


    /**
     * With 5 items and the flag at 0 the count is 5; after setEmpty the list is empty and the flag
     * is 1, so the count is 1. A null list counts as zero rows.
     */
    @Override
    public int getItemCount() {
        //返回item数量
        return items != null ? items.size() + mEmptyType : mEmptyType;
    }


    @Override
    public int getItemViewType(int position) {
        //判断加载的是哪个布局
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        } else {
            return super.getItemViewType(position);
        }
    }


    /**
     * 空布局
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView mEmptyTv;
        private ImageView mEmptyTextView;

        /**
         * The default text set here is replaced at bind time when mEmptyTvType is 0 or 1.
         */
        public EmptyViewHolder(View itemView) {
            super(itemView);
            //实例化
            mEmptyTextView = itemView.findViewById(R.id.empty_iv);
            mEmptyTv = itemView.findViewById(R.id.empty_tv);
            mEmptyTv.setText("暂无消息详情");
        }
    }

    /**
     * Fired when the placeholder image is tapped, for example to retry loading.
     */
    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    public void setOnEmptyClickListener(final OnEmptyClickListener listener) {
        this.emptylistener = listener;
    }

    /**
     * Picks one of four fixed colours, each with equal chance, on every call.
     */
    private int randomColor() {
        Random random = new Random();
        String[] colors = {"#eb4949", "#499deb", "#eba849", "#26b3e3"};
        int i = random.nextInt(colors.length);
        return Color.parseColor(colors[i]);
    }

    public void setListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PushDetailData> getList() {
        return items;
    }

    /**
     * Replaces the contents in place and switches back to rows, but does not notify, so the caller
     * must refresh the view.
     */
    public void resetList(List<PushDetailData> list) {
        this.mEmptyType = 0;
        this.items.clear();
        this.items.addAll(list);
    }

    /**
     * Appends and clears the empty flag; like resetList it leaves notifying to the caller.
     */
    public void addList(List<PushDetailData> list) {
        this.mEmptyType = 0;
        this.items.addAll(list);
    }

    /**
     * 设置empty
     *
     * @param type
     */
    public void setEmpty(int type) {
        // The order keeps RecyclerView's counts consistent: removing the rows while the flag is
        // still 0 brings the count to 0, then raising the flag and inserting position 0 brings it
        // to 1. If the placeholder is already showing, only the text type changes, with no rebind.
        this.mEmptyTvType = type;
        //当以前list里有数据的时候，刷新数据
        if (!items.isEmpty()) {
            int size = items.size();
            items.clear();
            notifyItemRangeRemoved(0, size);
        }

        if (mEmptyType != EMPTY_VIEW) {
            //当没显示emptyview的时候，更新状态及数据
            mEmptyType = EMPTY_VIEW;
            notifyItemInserted(0);
        }

    }


    public void setOnItemDetailClickListener(onItemDetailListener listener) {
        this.mOnItemDetailListener = listener;
    }

    public interface onItemDetailListener {
        void onDetailClick(int position, PushDetailData data);
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    /**
     * Needed for swipe deletion to act; while it is null, the delete button does nothing.
     */
    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /**
     * Takes an index into the list; an out-of-range value throws from remove before any notify
     * call.
     */
    public void removeData(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the item at an existing position and rebinds only that row; the position must be in
     * range.
     */
    public void refreshData(int position, PushDetailData data) {
        items.remove(position);
        items.add(position,data);
        notifyItemChanged(position);
    }

    /**
     * onTop is declared here but is never called in this class.
     */
    public interface onSwipeListener {
        void onDel(int pos, PushDetailData data);

        void onTop(int pos);
    }

    /**
     * A new SimpleDateFormat is built on each call, so it runs in the default locale and time
     * zone.
     */
    public static String format(Date day, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(day);
    }

    /**
     * Builds a relative label from the gap to now. Example: a 90,000,000 ms gap gives days 1,
     * hours 1, min 0, so the label is "昨天 HH:mm" or "前天 HH:mm". A time later than now gives a
     * negative gap, which falls through to "刚刚".
     */
    public static String showDate(Date day, Boolean showTime) {
        String result = "";
        // The fixed pattern lets fixed offsets pick out year, month, day, hour and minute. Month
        // and day are parsed to int, so a month of 03 prints as 3.
        String originalDate = format(day, "yyyy-MM-dd HH:mm:ss");
        String dateY = originalDate.substring(0, 4);
        Long dateX = Long.valueOf(dateY);
        String dateC = originalDate.substring(5, 7);
        int dateR = Integer.parseInt(dateC);
        String dateRi = originalDate.substring(8, 10);
        int dateZ = Integer.parseInt(dateRi);
        String dateS = originalDate.substring(11, 13);
        String dateF = originalDate.substring(14, 16);
        long time = day.getTime();

        //显示日期
        long currentTime = System.currentTimeMillis();
        String newDate = format(new Date(currentTime), "yyyy-MM-dd HH:mm:ss");
        int nowDay = Integer.parseInt(newDate.substring(8, 10));

        // Each unit is what remains after the larger ones: a 5,400,000 ms gap gives days 0, hours
        // 1 and min 30.
        long diff = currentTime - time;
        // 86,400,000 fits in an int, so the int product does not overflow before the long
        // division.
        long days = diff / (1000 * 60 * 60 * 24);
        long hours = (diff / (60 * 60 * 1000) - days * 24);
        long min = ((diff / (60 * 1000)) - days * 24 * 60 - 60 * hours);
        long seconds = (diff / 1000);

        // A gap of one whole day is "昨天" when a day later falls on today's day of the month, else
        // "前天". Two or more days show the full date, with dots when showTime is set and 年月日
        // otherwise.
        if (days > 0) {
            if (days > 0 && days < 2) {
                String label = Integer.parseInt(format(new Date(time + 24 * 60 * 60 * 1000L), "yyyy-MM-dd HH:mm:ss").substring(8, 10)) == nowDay ? "昨天" : "前天";
                result = showTime ? label + " " + dateS + ":" + dateF : label;
            } else {

                result = showTime ? dateY + "." + dateR + "." + dateZ + " " + dateS + ":" + dateF : dateY + "年" + dateR + "月" + dateZ + "日";
            }
        } else if (hours > 0) {
            // Under a day old but on another day of the month: an item from 23:00 seen at 01:00
            // gives hours 2 and a different day, so "昨天 23:00".
            if (dateZ != nowDay) {
                result = showTime ? "昨天 " + dateS + ":" + dateF : "昨天";
            } else {
                result = (hours) + "小时前";
            }
        } else if (min > 0) {
            if (min > 0 && min < 1) {
                result = "刚刚";
            } else {
                // For example, a 30-minute gap gives "30分钟前"; gaps under a minute reach the final
                // branch instead.
                result = (min) + "分钟前";
            }
        } else {
            result = "刚刚";
        }
        return result;
    }

    /**
     * 更新编辑状态并刷新列表
     *
     * @param isEdit
     */
    public void updetaEditStatus(boolean isEdit) {
        // A full refresh makes every bound row read the new isEdit value.
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

}
