/*
 * Checks the CalendarView month grid, its navigation arrows, single and range picking, and the
 * year and month wheels of DatePickerView. Setup lays the calendar out in a fresh activity and
 * records every callback as text in picked: single dates as yyyy-MM-dd and ranges as start..end.
 * Taps are real touch events at cell centres, computed from the shown month's first weekday and
 * length, so a test must set or navigate to that month before tapping into it. Dates are taken
 * relative to the current month, so the tests hold on whatever day they run.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.ui.time.CalendarView;
import com.cyrotec.app.plugin.common.ui.time.DatePickerView;
import com.cyrotec.app.plugin.common.ui.time.base.MonthWheelView;
import com.cyrotec.app.plugin.common.ui.time.base.YearWheelView;
import com.cyrotec.basestyle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** W2: the calendar's month grid, its date arithmetic and the year/month wheels. */
@RunWith(RobolectricTestRunner.class)
public class CalendarsTest {
    /**
     * Callback results in order; an empty list means that no date was reported.
     */
    private final List<String> picked = new ArrayList<>();
    private CalendarView calendar;
    private View grid;

    @Before
    public void open() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        calendar = new CalendarView(activity);
        activity.setContentView(calendar);
        // Idling lays out the calendar so the grid has a size before cells are located.
        ShadowLooper.idleMainLooper();
        grid = calendar.findViewById(R.id.calendar);
        calendar.setCalendarCallback(new CalendarView.CalendarCallback() {
            @Override
            public void OnItemClickSingle(Date date) {
                picked.add(day(date));
            }

            @Override
            public void OnItemClickZone(Date startDate, Date endDate) {
                picked.add(day(startDate) + ".." + day(endDate));
            }
        });
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Returns the given day of the month that lies the given number of months from now, e.g. (-1,
     * 15) is the 15th of last month; starting from day 1 keeps the added months independent of
     * today's day.
     */
    private static Calendar monthFromNow(int months, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return c;
    }

    private String title() {
        return ((TextView) calendar.findViewById(R.id.calendarCenter)).getText().toString();
    }

    private static String title(Calendar c) {
        // Matches the calendar's header text; Calendar.MONTH is zero-based, hence the +1.
        return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
    }

    /** Taps the cell at index (weeks start on Sunday) of the shown month, which is that of c. */
    private void tapCell(Calendar month, int index) {
        tapCell(month, index, false);
    }

    /** As tapCell; with drawn, the screen draws a frame while the finger is still down. */
    private void tapCell(Calendar month, int index, boolean drawn) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK gives Sunday as 1, so offset is the number of cells before the 1st in a
        // Sunday-first week.
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
        // Counts the weeks that the month touches: February 2096 has offset 3 and 29 days, so (3 +
        // 29 - 1) / 7 + 1 = 5 rows.
        int rows = (offset + first.getActualMaximum(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
        int pad = grid.getResources().getDimensionPixelOffset(R.dimen.px_4);
        int header = grid.getResources().getDimensionPixelOffset(R.dimen.px_52);
        // The cell size assumes px_4 of padding on each side and a px_52 header, and the touch
        // point is the centre of the chosen cell.
        float cellWidth = (grid.getWidth() - 2 * pad) / 7;
        float cellHeight = (grid.getHeight() - header) / rows;
        float x = pad + (index % 7) * cellWidth + cellWidth / 2;
        float y = header + (index / 7) * cellHeight + cellHeight / 2;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Drawing between down and up reproduces a frame rendered while the finger is still down.
        if (drawn) {
            grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tapDay(Calendar date) {
        Calendar first = (Calendar) date.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // A date's cell index is offset plus day minus one, e.g. the 15th of a month starting on
        // Wednesday is 3 + 14 = 17.
        tapCell(date, first.get(Calendar.DAY_OF_WEEK) - 1 + date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    @Test
    public void opensOnThisMonthAndPicksATappedDayOfTheNextMonth() {
        assertEquals(title(Calendar.getInstance()), title());
        assertTrue(grid.getWidth() > 0);
        // The right arrow moves to next month, whose 15th is then tapped.
        calendar.findViewById(R.id.calendarRight).performClick();
        Calendar day = monthFromNow(1, 15);
        assertEquals(title(day), title());
        tapDay(day);
        assertEquals(day(day.getTime()), picked.get(0));
    }

    @Test
    public void neverGoesBackBeforeThisMonthAndIgnoresPastDays() {
        // The left arrow on the current month must leave it in place.
        calendar.findViewById(R.id.calendarLeft).performClick();
        assertEquals(title(Calendar.getInstance()), title());

        Calendar lastMonth = monthFromNow(-1, 15);
        calendar.setCalendarData(lastMonth.getTime());
        assertEquals(title(lastMonth), title());
        // Index 7 is always in the second week, day 2 to 8 of last month whatever its first
        // weekday, so any report would mean a past day was accepted.
        tapCell(lastMonth, 7);
        assertTrue(picked.isEmpty());
    }

    @Test
    public void monthGridFollowsEachMonthsLengthAndFirstWeekday() {
        // February 2096 starts on a Wednesday and has 29 days.
        Calendar feb = Calendar.getInstance();
        feb.set(2096, Calendar.FEBRUARY, 10);
        calendar.setCalendarData(feb.getTime());
        assertEquals("2096年2月", title());
        // With offset 3, index 31 is day 31 - 3 + 1 = 29, index 32 spills into 1 March, and index
        // 0 lies three days before 1 February, on 29 January.
        tapCell(feb, 31);
        tapCell(feb, 32);
        tapCell(feb, 0);
        assertEquals("2096-02-29", picked.get(0));
        assertEquals("2096-03-01", picked.get(1));
        assertEquals("2096-01-29", picked.get(2));
    }

    @Test
    public void rangeModeOrdersThePairAgainstTheSetDate() {
        Calendar start = monthFromNow(2, 10);
        calendar.setCalendarData(start.getTime());
        // Range mode pairs the taps against the date set above, the 10th.
        calendar.setMode(true);
        // The first tap closes a range with the set date; the second starts a new range without
        // reporting.
        tapDay(monthFromNow(2, 20));
        tapDay(monthFromNow(2, 25));
        assertEquals(1, picked.size());
        assertEquals(day(start.getTime()) + ".." + day(monthFromNow(2, 20).getTime()), picked.get(0));
        // An earlier day tapped after a pending start is put first, so the pair reads 5th..25th.
        tapDay(monthFromNow(2, 5));
        assertEquals(day(monthFromNow(2, 5).getTime()) + ".." + day(monthFromNow(2, 25).getTime()), picked.get(1));
    }

    @Test
    public void rangeModeKeepsTheStartWhenAFrameIsDrawnDuringThePress() {
        Calendar start = monthFromNow(2, 10);
        calendar.setCalendarData(start.getTime());
        calendar.setMode(true);
        Calendar end = monthFromNow(2, 20);
        Calendar first = (Calendar) end.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Index offset + 19 is the 20th; the frame drawn during the press must not lose the start
        // date.
        tapCell(end, first.get(Calendar.DAY_OF_WEEK) - 1 + 19, true);
        assertEquals(day(start.getTime()) + ".." + day(end.getTime()), picked.get(0));
    }

    @Test
    public void aTapOnThePastAfterAPickReportsNothingMore() {
        Calendar next = monthFromNow(1, 15);
        calendar.findViewById(R.id.calendarRight).performClick();
        // After one pick, the tap on a past day adds nothing.
        tapDay(next);
        Calendar lastMonth = monthFromNow(-1, 15);
        calendar.setCalendarData(lastMonth.getTime());
        tapCell(lastMonth, 7);
        assertEquals(1, picked.size());
    }

    @Test
    public void wheelsOfferOnlyMonthsWithinTheLimitsOfTheChosenYear() {
        DatePickerView picker = new DatePickerView(grid.getContext());
        YearWheelView years = (YearWheelView) picker.getChildAt(0);
        MonthWheelView months = (MonthWheelView) picker.getChildAt(1);
        // The limits run from 2020 month 5 to 2022 month 3.
        picker.setShowAfter(2020, 5, 1);
        picker.setEndDate(2022, 3, 1);
        years.setSelectedYear(2020);
        months.setSelectedMonth(5);
        // Month 4 lies before the start in 2020, so the wheel keeps 5.
        months.setSelectedMonth(4);
        assertEquals(5, months.getSelectedMonth());
        years.setSelectedYear(2022);
        months.setSelectedMonth(3);
        // Month 4 lies after the end in 2022, so the wheel keeps 3.
        months.setSelectedMonth(4);
        assertEquals(3, months.getSelectedMonth());
        // 2019 is before the start year, so the year wheel keeps 2022.
        years.setSelectedYear(2019);
        assertEquals(2022, years.getSelectedYear());
    }
}
