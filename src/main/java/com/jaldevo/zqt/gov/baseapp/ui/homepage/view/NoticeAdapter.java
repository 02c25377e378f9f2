/*
 * Binds push notices into the item views of a vertical banner. setItem shows each notice's
 * description and, for millisecond timestamps, a relative date from showDate. It also forwards
 * clicks to the listener registered through setOnItemClickListener. showDate splits the elapsed
 * time into day, hour and minute remainders and picks a Chinese label such as "刚刚", "N分钟前",
 * "N小时前", "昨天", "前天" or month and day.
 */
package com.jaldevo.zqt.gov.baseapp.ui.homepage.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaldevo.chat.gov.push.data.PushData;
import com.jaldevo.zqt.gov.baseapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseBannerAdapter<PushData> {
    private List<PushData> mDatas;

    public NoticeAdapter(List<PushData> datas) {
        super(datas);
    }

    @Override
    public View getView(VerticalBannerView convertView) {
        // The view is inflated with no parent, so the banner view attaches it.
        return LayoutInflater.from(convertView.getContext()).inflate(R.layout.item_notice_vertical, null);
    }

    @Override
    public void setItem(View view, PushData item) {
        TextView noticeTitle = (TextView) view.findViewById(R.id.item_notice_title);
        TextView noticeDate = (TextView) view.findViewById(R.id.item_notice_date);
        if (item.getDes() != null) {
            // A "data is null" placeholder gets a blank title with no date and no click handler.
            if(item.getDes().equals("data is null")){
                noticeTitle.setText("   ");
            }else {
                noticeTitle.setText(item.getDes());
                if (item.getUtime() != null) {
                    // Only 13-digit strings are read as epoch milliseconds; any other length
                    // leaves the date text untouched.
                    if(item.getUtime().length() == 13){
                        Long time=Long.parseLong(item.getUtime());
                        noticeDate.setText(showDate(new Date(time),false));
                    }
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read when the click happens, so a listener set
                        // after binding still receives the clicks.
                        mOnItemListener.onClick(item);
                    }
                });
            }
        }

    }

    private onItemListener mOnItemListener;

    public void setOnItemClickListener(onItemListener onItemClickListener) {
        this.mOnItemListener = onItemClickListener;
    }

    public interface onItemListener {
        void onClick(PushData data);
    }

    /**
     * 返回指定格式的时间
     */
    public static String format(Date date, String pattern) {
        // Uses the default locale and time zone, so the labels follow the device clock settings.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    //获取按条件传递的字符串时间内容
    public static String showDate(Date date,Boolean mShowTime) {

        Long nowTime = System.currentTimeMillis();

        // The fixed pattern puts the year at offsets 0-4, month 5-7, day 8-10, hour 11-13 and
        // minute 14-16.
        String editTime = format(date,"yyyy-MM-dd HH:mm:ss");

        Long mYear_ = Long.parseLong(editTime.substring(0, 4));
        int mMonth_ = Integer.parseInt(editTime.substring(5, 7));
        int mDay_ = Integer.parseInt(editTime.substring(8, 10));
        // Hour and minute stay strings and keep their leading zero, while month and day lose it,
        // e.g. "3-5 09:07".
        String mHour_ = editTime.substring(11, 13);
        String mMinute_ = editTime.substring(14, 16);

        Long timeSpanMs = date.getTime();
        Long timeNowMs = nowTime;

        int timeNowDay = Integer.parseInt(format(new Date(nowTime),"yyyy-MM-dd HH:mm:ss").substring(8, 10));

        Long diff = timeNowMs - timeSpanMs;

        // Each unit is the remainder after the larger units. For a diff of 90,000,000 ms (25h):
        // days=1, hours=25-24=1, minutes=1500-1440-60=0.
        Long days = diff / (1000 * 60 * 60 * 24);
        Long hours = (diff / (1000 * 60 * 60)) - (days * 24);
        Long minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
        Long seconds = (diff / (1000)) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);

        String result = "";
        // An age of 24 to 48 hours is labelled "昨天" when a day later falls on today's day of the
        // month, else "前天". Two days or more shows the month and day.
        if (days > 0) {
            if (days > 0 && days < 2) {
                String label = Integer.parseInt(format(new Date(timeSpanMs + 24 * 60 * 60 * 1000L), "yyyy-MM-dd HH:mm:ss").substring(8, 10)) == timeNowDay ? "昨天" : "前天";
                if (mShowTime) {
                    result = label + " " + mHour_ + ":" + mMinute_;
                } else {
                    result = label;
                }
            } else {
                if (mShowTime) {
                    result = mMonth_ + "-" + mDay_ + " " + mHour_ + ":" + mMinute_;
                } else {
                    result = mMonth_ + "月" + mDay_ + "日";
                }
            }
        } else if (hours > 0) {
            // Under 24 hours but on a different day of the month gives "昨天", e.g. 23:00 seen at
            // 02:00. The same day gives "N小时前".
            if (mDay_ != timeNowDay) {
                if (mShowTime) {
                    result = "昨天 " + mHour_ + ":" + mMinute_;
                } else {
                    result = "昨天";
                }
            } else {
                result = hours + "小时前";
            }
        } else if (minutes > 0) {
            if (minutes > 0 && minutes < 1) {
                result = "刚刚";
            } else {
                // Covers 1 to 59 minutes.
                result = minutes + "分钟前";
            }
        } else {
            // Covers less than a minute, and also timestamps in the future, where every unit is
            // zero or negative.
            result = "刚刚";
        }
        return result;
    }

}
