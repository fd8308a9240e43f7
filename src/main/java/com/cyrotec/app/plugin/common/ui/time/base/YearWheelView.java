/*
 * A year wheel whose list holds every year from startYear to endYear inclusive. loadYears rebuilds
 * the list whenever a bound changes through the styled attributes, setYearRange, setShowAfter or
 * setEndDate. Selection turns a year into a position by its offset from startYear and ignores
 * years outside the bounds. setData is refused so that the positions keep matching that offset.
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

public class YearWheelView extends WheelView<Integer> implements DatePickerView.DateLimiter {

    /**
     * 该年之后开始可选-starIndex
     */
    private int startYear;
    /**
     * 该年之前结束可选-endIndex
     */
    private int endYear;

    public YearWheelView(Context context) {
        this(context, null);
    }

    public YearWheelView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearWheelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.YearWheelView);

        // With no attributes, the bounds are 1900 and 2100, which gives 201 entries.
        startYear = array.getInt(R.styleable.YearWheelView_wv_startYear, 1900);
        endYear = array.getInt(R.styleable.YearWheelView_wv_endYear, 2100);
        // init selected year
        int selectedYear = array.getInt(R.styleable.YearWheelView_wv_selectedYear, Calendar.getInstance().get(Calendar.YEAR));

        array.recycle();

        // The list must be loaded before selecting, since the selected position is an offset into
        // it.
        loadYears();
        setSelectedYear(selectedYear);
    }


    /**
     * The bounds are not checked; a start after the end gives an empty list. The current selection
     * is not reapplied after the reload.
     */
    public void setYearRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        loadYears();
    }

    public int getSelectedYear() {
        // Gives 0 in place of null when no item data is selected.
        return getSelectedItemData() == null ? 0 : getSelectedItemData();
    }

    private void loadYears() {
        List<Integer> years = new ArrayList<>(1);

        // Both bounds are included, one entry per year.
        for (int i = startYear; i <= endYear; i++) {
            years.add(i);
        }
        LogUtil.logValues("year list ",years);
        super.setData(years);
    }

    public void setSelectedYear(int year) {
        setSelectedYear(year, false);
    }

    public void setSelectedYear(int year, boolean smoothScroll) {
        setSelectedYear(year, smoothScroll, 0);
    }

    public void setSelectedYear(int year, boolean smoothScroll, int duration) {
        // Years outside the current bounds are ignored without changing the selection.
        if (year < startYear || year > endYear) {
            return;
        }
        selectYear(year, smoothScroll, duration);
    }

    private void selectYear(int year, boolean smoothScroll, int duration) {
        // Example: with startYear 2000, year 2024 maps to position 24.
        setSelectedItemPosition(year - startYear, smoothScroll, duration);
    }

    @Override
    public void setData(List<Integer> years) {
        throw new UnsupportedOperationException("You can not invoke setData method in " + YearWheelView.class.getSimpleName() + ".");
    }

    /**
     * 设置显示开始日期
     *
     * @param year
     * @param month
     * @param day
     */
    @Override
    public void setShowAfter(int year, int month, int day) {
        // Only the year moves the lower bound; month and day are ignored.
        this.startYear = year;
        loadYears();//重新载入数据
    }

    /**
     * 设置显示结束日期
     *
     * @param year
     * @param month
     * @param day
     */
    @Override
    public void setEndDate(int year, int month, int day) {
        // Only the year moves the upper bound; months are limited separately by MonthWheelView.
        this.endYear = year;
        loadYears();//重新载入数据
    }
}
