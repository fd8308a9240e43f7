/*
 * Builds a month calendar panel from an inflated layout, starting on the current month with a
 * title made from the day view's year-month string. The left and right buttons step the day view
 * back or forward one month and refresh the title, and tapping the shadow area hides the panel.
 * Day taps go to the registered callback as a date range when multi-select is on, or as a single
 * date otherwise. The callback can be set at any time; day taps made before it is set are ignored.
 */
package com.cyrotec.app.plugin.common.ui.time;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.basestyle.R;

import java.util.Date;

/**
 * 日历控件
 */

public class CalendarView extends LinearLayout {
    @Nullable
    Context context;
    private RelativeLayout calendarLayout;
    CalendarDateDayView dateView;
    TextView titleView;

    @Nullable CalendarCallback callback;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        this.context = getContext();
        LayoutInflater.from(context).inflate(R.layout.view_calendar, this);
        dateView = findViewById(R.id.calendar);
        calendarLayout = findViewById(R.id.layout_calendar);
        ImageButton left = findViewById(R.id.calendarLeft);
        titleView = findViewById(R.id.calendarCenter);
        ImageButton right = findViewById(R.id.calendarRight);
        Date localDate = new Date();
        dateView.setCalendarData(localDate);
        // Splits the day view's year-month string on "-" and uses the first part as the year and
        // the second as the month, so parts "a" and "b" give the title "a年b月"; the string needs at
        // least two parts.
        String[] ym = dateView.getYearAndMonth().split("-");
        titleView.setText(ym[0] + "年" + ym[1] + "月");
        left.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Drops rapid repeat taps so one quick double tap does not step the month twice;
                // the listener's own hash code is the key.
                if (XClickUtil.isFastDoubleClick(this.hashCode(),v))
                    return;
                // clickLeftMonth moves the day view back and returns the new year-month, which
                // keeps the title in step with the grid.
                String[] ym = dateView.clickLeftMonth().split("-");
                titleView.setText(ym[0] + "年" + ym[1] + "月");
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(this.hashCode(),v))
                    return;
                String[] ym = dateView.clickRightMonth().split("-");
                titleView.setText(ym[0] + "年" + ym[1] + "月");
            }
        });
        dateView.setOnItemClickListener(new CalendarDateDayView.OnItemClickListener() {
            @Override public void OnItemClick(Date startDate, Date endDate, Date singleDate) {
                if (callback == null) return;
                // The callback method is chosen by the day view's current mode, not by which of
                // the three dates are set.
                if (dateView.isSelectMore()) {
                    callback.OnItemClickZone(startDate, endDate);
                } else {
                    callback.OnItemClickSingle(singleDate);
                }
            }
        });
        findViewById(R.id.blank_shadow).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(this.hashCode(),v))
                    return;
                hide();
            }
        });
    }

    //隐藏日历
    public void hide() {
        // Only the inner calendar layout is hidden; the CalendarView itself keeps its own
        // visibility.
        calendarLayout.setVisibility(View.GONE);
    }

    public void show() {
        calendarLayout.setVisibility(View.VISIBLE);
    }

    //回调
    public void setCalendarCallback(CalendarCallback callback1) {
        callback = callback1;
    }

    public interface CalendarCallback {
        void OnItemClickSingle(Date date);

        void OnItemClickZone(Date startDate, Date endDate);
    }

    //设置模式
    public void setMode(Boolean mode){
        // Switches between range and single selection, which decides the callback method used on
        // later day taps.
        dateView.setSelectMore(mode);
    }

    //设置Data
    public void setCalendarData(Date localDate){
        // Moves the day view to the given date and rebuilds the title the same way init does.
        dateView.setCalendarData(localDate);
        String[] ym = dateView.getYearAndMonth().split("-");
        titleView.setText(ym[0] + "年" + ym[1] + "月");
    }
}
