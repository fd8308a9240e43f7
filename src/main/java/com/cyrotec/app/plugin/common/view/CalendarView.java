/*
 * Compound calendar widget: it inflates a layout with CalendarDateDayView, two arrow buttons and a
 * title. It shows today's month on creation, and the arrows page the grid month by month. After
 * each page the title is rewritten from the grid's year-month string. Grid selections reach the
 * registered CalendarCallback as a range or as a single day, depending on the grid's mode.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.Date;

/**
 * 主要作用：设置顶部 月份与控制 左右点击事件
 * 封装 左右箭头为一个功能模块的View
 */
public class CalendarView extends LinearLayout {
    Context context;
    CalendarDateDayView dateView;
    TextView titleView;
    CalendarCallback callback;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_calendar, this);

        dateView = (CalendarDateDayView)findViewById(R.id.calendar);
        final ImageButton leftBtn = (ImageButton)findViewById(R.id.calendarLeft);
        titleView = (TextView)findViewById(R.id.calendarCenter);
        final ImageButton rightBtn = (ImageButton)findViewById(R.id.calendarRight);
        final Date mdate = new Date();
        // The initial data both selects today and shows its month, so the title below matches it.
        dateView.setCalendarData(mdate);// 初始化自定义的当前时间
        // getYearAndMonth joins year and month with a hyphen, and splitting it gives the two parts
        // for the 年/月 title.
        String[] s = dateView.getYearAndMonth().split("-");
        titleView.setText(s[0] + "年" + s[1] + "月");//给头部显示设置时间
        leftBtn.setOnClickListener(new OnClickListener() {// 左边按钮的点击事件
            @Override
            public void onClick(View arg0) {
                LocalLog.log( arg0);
                // The grid returns the unchanged month when it refuses to page before today's
                // month, so the title then stays the same.
                String[] s = dateView.clickLeftMonth().split("-");
                titleView.setText(s[0]+"年"+s[1]+"月");
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LocalLog.log( arg0);
                String[] s =dateView.clickRightMonth().split("-");
                titleView.setText(s[0]+"年"+s[1]+"月");
            }
        });

        //具体选中哪天类型有3个时间
        dateView.setOnItemClickListener(new CalendarDateDayView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date startDate,Date endDate,Date pressDate) {
                // Selections made before a callback is registered are dropped.
                if(callback!=null){
                    // In range mode the grid notifies only when a range is extended, so
                    // OnItemClickZone is not called when a second tap collapses the range.
                    if(dateView.isSelectMore()){
                        callback.OnItemClickZone(startDate,endDate);
                    }else{
                        callback.OnItemClickSingle(pressDate);
                    }
                }
            }
        });
    }

    public void setCalendarCallback(CalendarCallback cb) {
        callback = cb;
    }

    /**
     * 设置成单选还是时间段范围 true为时间段，false为单日期选中
     *
     * @param isMore true/false
     */
    public void setMode(Boolean isMore) {
        // Only the grid's mode flag changes; the current selection stays until the next tap.
        dateView.setSelectMore(isMore);
    }

    /**
     * 可从外部设置日历的日期
     *
     * @param mdate
     */
    public void setCalendarData(Date mdate) {
        // Forwards to the grid only; the title text keeps the month it showed before.
        dateView.setCalendarData(mdate);
    }

    public interface CalendarCallback {
        void OnItemClickSingle(Date pressdate);

        void OnItemClickZone(Date startdate, Date enddate);
    }
}
