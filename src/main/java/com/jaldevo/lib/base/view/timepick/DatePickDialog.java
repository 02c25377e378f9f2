/*
 * Shows a bottom-anchored picker made of up to five wheels for year, month, day, hour and minute,
 * with a live text preview of the chosen time. The setters only store fields, and onCreate reads
 * them once to fill each wheel, with the start date's own position selected. One listener is
 * shared by all wheels. It rebuilds the day wheel, refreshes the preview and reports the change.
 * getSelectDate turns wheel positions back into a Date through startYear and yearLimit, and the
 * confirm button passes that Date on.
 */
package com.jaldevo.lib.base.view.timepick;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaldevo.lib.base.R;
import com.jaldevo.lib.base.view.timepick.bean.DateType;
import com.jaldevo.lib.base.view.wheelview.CustomWheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 底部日期时间选择框：按 DateType 显示年、月、日、时、分滚轮，顶部按 messageFormat 显示当前选择，
 * 点“确定”关闭并把选中的时间交给 OnSureLisener（秒为 0）。设置项要在 show() 之前调用。
 */
public class DatePickDialog extends Dialog {

    private String title = "选择时间";
    private DateType type = DateType.TYPE_YMDHM;
    /**
     * May be null; onCreate and getSelectDate then both use the current time instead.
     */
    private Date startDate = new Date();
    /**
     * The year wheel holds 2 × yearLimit + 1 entries; for example a start year of 2024 with 10
     * gives 2014年 to 2034年.
     */
    private int yearLimit = 10;
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    private CustomWheelView yearWheel;
    private CustomWheelView monthWheel;
    private CustomWheelView dayWheel;
    private CustomWheelView hourWheel;
    private CustomWheelView minuteWheel;
    private TextView messageTv;
    /**
     * Set in onCreate; year wheel index i always means year startYear - yearLimit + i.
     */
    private int startYear;

    public DatePickDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * @param yearLimit 起始日期前后各可选的年数
     */
    public void setYearLimt(int yearLimit) {
        this.yearLimit = yearLimit;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pick_date);
        ((TextView) findViewById(R.id.date_pick_title)).setText(title);
        messageTv = findViewById(R.id.date_pick_message);
        yearWheel = findViewById(R.id.date_pick_year);
        monthWheel = findViewById(R.id.date_pick_month);
        dayWheel = findViewById(R.id.date_pick_day);
        hourWheel = findViewById(R.id.date_pick_hour);
        minuteWheel = findViewById(R.id.date_pick_minute);

        Calendar start = Calendar.getInstance();
        start.setTime(startDate == null ? new Date() : startDate);
        startYear = start.get(Calendar.YEAR);

        ArrayList<String> years = new ArrayList<>();
        for (int y = startYear - yearLimit; y <= startYear + yearLimit; y++) {
            years.add(y + "年");
        }
        yearWheel.setData(years);
        // Index yearLimit is the middle of the year list, which is the start year itself.
        yearWheel.setSelected(yearLimit);
        monthWheel.setData(numbers(1, 12, "月"));
        // Calendar.MONTH is 0-based, so it is already the index of the matching 01月–12月 entry.
        monthWheel.setSelected(start.get(Calendar.MONTH));
        // The day list is sized to the start month's real length, and day d sits at index d - 1.
        dayWheel.setData(numbers(1, start.getActualMaximum(Calendar.DAY_OF_MONTH), "日"));
        dayWheel.setSelected(start.get(Calendar.DAY_OF_MONTH) - 1);
        hourWheel.setData(numbers(0, 23, "时"));
        hourWheel.setSelected(start.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setData(numbers(0, 59, "分"));
        minuteWheel.setSelected(start.get(Calendar.MINUTE));

        // TYPE_YMDHM hides nothing; TYPE_HM hides the three date wheels and TYPE_YMD hides the two
        // time wheels.
        boolean showDate = type != DateType.TYPE_HM;
        boolean showTime = type != DateType.TYPE_YMD;
        yearWheel.setVisibility(showDate ? View.VISIBLE : View.GONE);
        monthWheel.setVisibility(showDate ? View.VISIBLE : View.GONE);
        dayWheel.setVisibility(showDate ? View.VISIBLE : View.GONE);
        hourWheel.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minuteWheel.setVisibility(showTime ? View.VISIBLE : View.GONE);

        // Running updateDays first means the preview and the change callback both see a day
        // already clamped to the new month's length.
        CustomWheelView.OnSelectListener listener = new CustomWheelView.OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                updateDays();
                updateMessage();
                if (onChangeLisener != null) {
                    onChangeLisener.onChanged(getSelectDate());
                }
            }
        };
        yearWheel.setOnSelectListener(listener);
        monthWheel.setOnSelectListener(listener);
        dayWheel.setOnSelectListener(listener);
        hourWheel.setOnSelectListener(listener);
        minuteWheel.setOnSelectListener(listener);
        // Fills the preview once before any wheel has been touched.
        updateMessage();

        findViewById(R.id.date_pick_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.date_pick_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onSure runs, so the callback may open another
                // dialog at once.
                dismiss();
                if (onSureLisener != null) {
                    onSureLisener.onSure(getSelectDate());
                }
            }
        });

        // The window attributes are changed after setContentView, so the dialog sits at the bottom
        // and spans the full screen width.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);
    }

    /**
     * 按滚轮当前位置组成时间；只显示时分时日期取起始日期
     */
    private Date getSelectDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate == null ? new Date() : startDate);
        if (type != DateType.TYPE_HM) {
            // The day is set to 1 before the year and month change so a lenient Calendar cannot
            // roll over. Without it, a start date of 31 January moved to February would land in
            // March.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, startYear - yearLimit + yearWheel.getSelected());
            calendar.set(Calendar.MONTH, monthWheel.getSelected());
            int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Clamps the day to the month's length; index 30 (the 31st) in a 30-day month gives
            // day 30.
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayWheel.getSelected() + 1, maxDay));
        }
        if (type != DateType.TYPE_YMD) {
            calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getSelected());
            calendar.set(Calendar.MINUTE, minuteWheel.getSelected());
        }
        // Seconds and milliseconds of the start date are dropped, so the result is always a whole
        // minute.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 年或月变化后重新生成“日”滚轮，超出当月天数时选最后一天
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time's fields so that only the year, month and day set next
        // affect getActualMaximum.
        calendar.clear();
        calendar.set(startYear - yearLimit + yearWheel.getSelected(), monthWheel.getSelected(), 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The old day index is capped before the list is replaced; for example index 30 (31日)
        // moved to February 2023 becomes 27, which is 28日.
        int day = Math.min(dayWheel.getSelected(), maxDay - 1);
        dayWheel.setData(numbers(1, maxDay, "日"));
        dayWheel.setSelected(day);
    }

    private void updateMessage() {
        // Formats with the default locale on each call; an invalid messageFormat pattern makes the
        // SimpleDateFormat constructor throw here.
        messageTv.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(getSelectDate()));
    }

    /**
     * Builds labels from from to to inclusive, padding single digits with a zero; numbers(0, 2,
     * "时") gives 00时, 01时, 02时.
     */
    private static ArrayList<String> numbers(int from, int to, String unit) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add((i < 10 ? "0" + i : String.valueOf(i)) + unit);
        }
        return list;
    }
}
