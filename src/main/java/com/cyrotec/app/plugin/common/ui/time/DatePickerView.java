package com.cyrotec.app.plugin.common.ui.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyrotec.app.plugin.common.ui.time.base.MonthWheelView;
import com.cyrotec.app.plugin.common.ui.time.base.WheelView;
import com.cyrotec.app.plugin.common.ui.time.base.YearWheelView;

/**
 * A year wheel beside a month wheel; the months offered follow the selected year and the date
 * limits.
 */
public class DatePickerView extends LinearLayout {
    private final YearWheelView yearWheelView;
    private final MonthWheelView monthWheelView;

    /**
     * A picker part that offers only dates within limits.
     */
    public interface DateLimiter {
        /** Dates from this one on can be picked. */
        void setShowAfter(int year, int month, int day);

        /** Dates up to this one can be picked. */
        void setEndDate(int year, int month, int day);
    }

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheelView = new YearWheelView(context);
        monthWheelView = new MonthWheelView(context);
        addView(yearWheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(monthWheelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        monthWheelView.setmYear(yearWheelView.getSelectedYear());
        yearWheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer year, int position) {
                monthWheelView.setmYear(year);
            }
        });
    }

    public void setShowAfter(int year, int month, int day) {
        yearWheelView.setShowAfter(year, month, day);
        monthWheelView.setShowAfter(year, month, day);
    }

    public void setEndDate(int year, int month, int day) {
        yearWheelView.setEndDate(year, month, day);
        monthWheelView.setEndDate(year, month, day);
    }
}
