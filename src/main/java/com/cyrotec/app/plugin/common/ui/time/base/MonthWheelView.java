/*
 * A month wheel whose list is always the run of month numbers from minMonth to maxMonth, rebuilt
 * by loadMonths. The constructor loads 1 to 12 and selects the styled or current month.
 * setShowAfter, setEndDate and setmYear store a bound or the year and then call updateMonthRange,
 * which narrows a side only when the stored year equals that limit's year. Selection turns a month
 * into a position by subtracting minMonth, so it depends on the list last loaded.
 */
package com.cyrotec.app.plugin.common.ui.time.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.ui.time.DatePickerView;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月份选取滚轮
 */
public class MonthWheelView extends WheelView<Integer> implements DatePickerView.DateLimiter {
    /**
     * the current select year
     */
    private int year;
    /**
     * 该年之后开始可选
     */
    private int afterYear;
    /**
     * 该月之后开始可选
     */
    private int afterMonth = 1;
    /**
     * 该年之前结束可选
     */
    private int endYear;
    /**
     * 该月之前结束可选
     */
    private int endMonth = 12;

    /**
     * this month may change cause by startYear.
     */
    private int minMonth = 1;
    /**
     * this month may change cause by endYear.
     */
    private int maxMonth = 12;

    public MonthWheelView(Context context) {
        this(context, null);
    }

    public MonthWheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MonthWheelView);

        // Calendar.MONTH counts from zero, so adding 1 gives a month in 1..12 as the default.
        int selectedMonth = array.getInt(R.styleable.MonthWheelView_wv_selectedMonth, Calendar.getInstance().get(Calendar.MONTH) + 1);

        array.recycle();

        // The list must be loaded before selecting, because the position comes from the loaded
        // list; with 1..12 loaded, month 5 becomes position 4.
        loadMonths(minMonth, maxMonth);
        setSelectedMonth(selectedMonth);
    }

    /**
     * 设置月份范围
     *
     * @param startMonth
     * @param endMonth
     */
    private void loadMonths(int startMonth, int endMonth) {
        // Holds startMonth..endMonth inclusive; if startMonth is greater than endMonth, the loop
        // adds nothing and the wheel gets an empty list.
        List<Integer> month = new ArrayList<>(1);

        LogUtil.logValues("start", startMonth);

        for (int i = startMonth; i <= endMonth; i++) {
            month.add(i);
        }
        LogUtil.logValues("month", month);

        // Calls the parent directly because this class's own setData override always throws.
        super.setData(month);
    }

    public int getSelectedMonth() {
        // Gives 0 in place of null when no item data is selected, which avoids unboxing a null
        // Integer.
        return getSelectedItemData() == null ? 0 : getSelectedItemData();
    }

    public void setSelectedMonth(int month) {
        setSelectedMonth(month, false);
    }

    public void setSelectedMonth(int month, boolean smoothScroll) {
        setSelectedMonth(month, smoothScroll, 0);
    }

    public void setSelectedMonth(int month, boolean smoothScroll, int duration) {
        // Values outside 1..12 are ignored and leave the selection unchanged.
        if (month < 1 || month > 12) {
            return;
        }

        selectMonth(month, smoothScroll, duration);
    }

    private void selectMonth(int month, boolean smoothScroll, int duration) {
        // The position is the offset from the first loaded month; with minMonth 4, month 6 maps to
        // position 2.
        setSelectedItemPosition(month - minMonth, smoothScroll, duration);
    }

    @Override
    public void setData(List<Integer> monthList) {
        // Refused so the list only ever comes from loadMonths, which keeps the
        // month-minus-minMonth position mapping true.
        throw new UnsupportedOperationException("You can not invoke setData method in " + MonthWheelView.class.getSimpleName() + ".");
    }

    /**
     * 设置之后开始可选
     *
     * @param year
     * @param month
     * @param day
     */
    @Override
    public void setShowAfter(int year, int month, int day) {
        // The day is not used; only year and month affect the range.
        this.afterYear = year;
        this.afterMonth = month;
        updateMonthRange();
    }

    /**
     * 设置之前结束可选
     *
     * @param year
     * @param month
     * @param day
     */
    @Override
    public void setEndDate(int year, int month, int day) {
        // The day is ignored here as well.
        this.endYear = year;
        this.endMonth = month;
        updateMonthRange();
    }

    public int getmYear() {
        return year;
    }

    /**
     * Changing the year recomputes and reloads the month range for that year.
     */
    public void setmYear(int mYear) {
        this.year = mYear;
        LogUtil.logValues("mYear", mYear);
        updateMonthRange();
    }

    private void updateMonthRange() {
        // With afterYear 2020/month 4 and endYear 2021/month 9: year 2020 gives 4..12, 2021 gives
        // 1..9, and any other year gives 1..12. If both limit years are equal, both bounds apply.
        boolean isCurrentYear = year == afterYear;
        if (isCurrentYear) {
            minMonth = afterMonth;
        } else {
            minMonth = 1;
        }
        isCurrentYear = year == endYear;
        if (isCurrentYear) {
            maxMonth = endMonth;
        } else {
            maxMonth = 12;
        }
        // Replaces the wheel's data; this method does not reapply the selection.
        loadMonths(minMonth, maxMonth);
    }
}
