/*
 * Draws a Monday-first month grid under a weekday header and lets the user pick one day or a range
 * of days; touch never selects a day before today. fillDayNumbers turns currentMonth into a flat
 * array of day numbers: leading days of the previous month, the month itself, then trailing days
 * of the next month. startOffset and endOffset mark where the current month starts and ends, and
 * getDayCalendar uses them to map an index back to a full date. onMeasure sizes the view from the
 * row count, Surface.updateLayout turns that size into header and cell sizes, and onDraw paints
 * from that geometry. Any month change must recount the rows, rebuild the array and then relayout,
 * in that order.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历格子：支持选择日期、时间段
 */
public class CalendarDateDayView extends View implements View.OnTouchListener {
    private static final String TAG = "CalendarView";
    private Date currentMonth;//当前显示的某个月的万年历
    private Date today;
    private int[] dayNumbers;//格子日期数组
    /**
     * Day drawn in the selected text colour. It is set by touch-down and by setCalendarData, and
     * while it is null drawSelection draws no highlight.
     */
    private Date selectedDate;
    /**
     * Index of the cell hit by the last touch-down, counted row by row from 0 at the top-left
     * cell.
     */
    private int downIndex;
    /**
     * Date of the cell accepted on the last touch-down, or null if that touch missed the grid or
     * hit a past day; ACTION_UP acts only when this is non-null.
     */
    private Date pressedDate;
    /**
     * Start and end of the highlighted range; in single mode both equal the selected day.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Dates of the first and last grid cells, which may fall in the previous and next months;
     * drawSelection draws only when endDate lies between them.
     */
    private Date monthStartDate;
    private Date monthEndDate;
    /**
     * Range-mode toggle: false means the next tap extends the range from startDate, and true means
     * the next tap collapses it to a single day.
     */
    private boolean hasRangeStart = false;
    private boolean selectMore = false;//默认是选择单个日期，选择true为时间段
    /**
     * Default width in onMeasure when the parent does not give an exact width.
     */
    private int screenWidth;
    private int weekRows = 7; // weekRows of weeks need to display
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int cellGap = 0;
    private int startOffset;//cell index offset of the current displayed month
    /**
     * Index of the first next-month cell, equal to startOffset plus the month's day count; every
     * cell from here onward belongs to the next month.
     */
    private int endOffset;
    /**
     * Shared scratch calendar. Every method that reads it calls setTime first, because the
     * previous user leaves it on an arbitrary day.
     */
    private Calendar calendar;
    /**
     * Measurements, paints and colours read by all drawing methods.
     */
    private Surface surface;


    private OnItemClickListener itemClickListener;

    public CalendarDateDayView(Context context) {
        super(context);
        initView();
    }

    public CalendarDateDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;//屏幕宽度
        paddingLeft = getResources().getDimensionPixelOffset(R.dimen.px_38);
        paddingRight = getResources().getDimensionPixelOffset(R.dimen.px_38);
        cellGap = getResources().getDimensionPixelOffset(R.dimen.px_24);
        today = new Date();//今天
        endDate = today;
        startDate = today;
        currentMonth = today;

        calendar = Calendar.getInstance();
        calendar.setTime(currentMonth);

        // Surface must exist before the background colour and layout calls below read from it.
        surface = new Surface();
        this.setBackgroundColor(surface.backgroundColor);
        this.setOnTouchListener(this);

        weekRows = countWeekRows();// 当月需要的周行数
        // Width and height are still zero at this point, so the cell sizes come out as zero until
        // onLayout recomputes them after the first measure.
        surface.updateLayout(weekRows);// 设置布局

        dayNumbers = new int[7 * weekRows];//7列，(根据每月周数确认总行)总格子数
        fillDayNumbers();//填充日期数字
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = screenWidth;
        // The default height splits the usable width plus one gap into 7 columns and multiplies by
        // the row count; a usable width of 700, a gap of 0 and 5 rows give 700 * 5 / 7 = 500.
        int parentHeight = (screenWidth - paddingLeft - paddingRight + cellGap) * weekRows / 7;
        // An exact size from the parent wins; any other mode falls back to the default computed
        // above.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : parentWidth;
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : parentHeight;

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        surface.width = width;
        // The drawing area leaves out one cellGap at the bottom, so Surface lays out the rows in
        // height minus the gap.
        surface.height = height - cellGap;
        surface.leftOffset = paddingLeft;
        surface.rightOffset = paddingRight;

        surface.gap = cellGap;

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        Log.d(TAG, "[onLayout] changed:" + (changed ? "new size" : "not change")
                + " left:" + left + " top:" + top + " right:" + right + " bottom:" + bottom);
        // A size change rebuilds the header and cell sizes from the width and height just set in
        // onMeasure; unchanged bounds keep the current geometry.
        if (changed)
            surface.updateLayout(weekRows);

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(surface.gridPath, surface.gridPaint);
        drawWeekHeader(canvas);
        // Selection circles are drawn before the day text so that the labels sit on top of the
        // highlight.
        drawSelection(canvas);
        drawDays(canvas);

        super.onDraw(canvas);
    }

    //画日期列表
    private void drawDays(Canvas canvas) {
        // Colour precedence for each cell: the default, then today, then past days, then the
        // selected day, which overrides all of them.
        for (int i = 0; i < 7 * weekRows; i++) {
            int textColor = surface.dayTextColor;
            boolean istoday = false;
            if (compareDay(getDayCalendar(i).getTime(), today) == 0) {
                textColor = surface.todayColor;
                istoday = true;
            }
            if (compareDay(getDayCalendar(i).getTime(), today) < 0) {//today之前的日期
                textColor = surface.pastColor;
            }
            if (compareDay(getDayCalendar(i).getTime(), selectedDate) == 0) {//选择的日期
                textColor = surface.selectedTextColor;
            }
            calendar.setTime(currentMonth);
            calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[i]);
            // The today cell shows the label 今天 in place of its number.
            drawDayText(canvas, i, istoday ? "今天" : dayNumbers[i] + "", textColor);//今天特殊处理一下
        }
    }


    /**
     * 按年月日比较两个日期，解析失败时返回-1
     *
     * @param time1 第一个日期
     * @param time2 第二个日期
     * @return 比较结果
     */
    private int compareDay(Date time1, Date time2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Callers read the -1 failure result as "earlier", so drawDays would colour such a cell as
        // past and handleTouchDown would reject it.
        int datecompare = -1;
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so two dates on the
            // same calendar day compare as 0 whatever their hours.
            Date t1 = sdf.parse(sdf.format(time1));
            Date t2 = sdf.parse(sdf.format(time2));
            datecompare = t1.compareTo(t2);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        return datecompare;
    }

    private void drawWeekHeader(Canvas canvas) {
        // The baseline sits half a text size below the header's vertical centre, which roughly
        // centres the glyphs.
        float y = (surface.headerHeight / 2) + (surface.headerTextSize / 2);
        // fillPaint is shared with drawDayBackground, so its colour is set again on every draw.
        surface.fillPaint.setColor(surface.headerBackgroundColor);
        canvas.drawRect(0, 0, surface.width, surface.headerHeight, surface.fillPaint);
        for (int i = 0; i < surface.weekdayLabels.length; i++) {
            // Each label is centred in its column by adding half of the unused cell width, then
            // shifted right by the left padding.
            float x = (i * surface.cellWidth) + ((surface.cellWidth - surface.headerPaint.measureText(surface.weekdayLabels[i])) / 2) + surface.leftOffset;
            canvas.drawText(surface.weekdayLabels[i], x, y, surface.headerPaint);
        }
    }

    //计算当前显示月份需要占用的周行数
    private int countWeekRows() {
        calendar.setTime(currentMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);//set to first day of month
        // DAY_OF_WEEK counts Sunday as 1, so subtracting 2 and wrapping negative values gives a
        // Monday-first column from 0 to 6; a month that starts on Sunday lands in column 6.
        int firstDayInWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (firstDayInWeek < 0) firstDayInWeek += 7;
        calendar.add(Calendar.MONTH, 1);//set to first day of next month
        // The lenient Calendar resolves day 0 of the next month to the last day of this month, so
        // DAY_OF_MONTH now reads the month length.
        calendar.set(Calendar.DAY_OF_MONTH, 0);//set to last day of this month
        // Rows = the index of the last day's cell divided by 7, plus 1; a 31-day month starting on
        // Sunday gives (6 + 30) / 7 + 1 = 6, and a 28-day month starting on Monday gives 27 / 7 +
        // 1 = 4.
        return (firstDayInWeek + calendar.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1;
    }

    //填充每个格子的日期数字
    private void fillDayNumbers() {
        calendar.setTime(this.currentMonth);
        calendar.set(Calendar.DAY_OF_MONTH, 1);//set to first day of month
        int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
        Log.d(TAG, "day in week:" + dayInWeek);
        // Mapping Sunday to 8 makes the subtraction below give 6, the same column countWeekRows
        // uses, so the array length and the offsets agree.
        if (dayInWeek == Calendar.SUNDAY) dayInWeek = 8;//close to next month
        int firstDayInWeek = dayInWeek - 2;//0 if monday, 1 if tuesday, 2 if wednesday etc.
        startOffset = firstDayInWeek;
        dayNumbers[firstDayInWeek] = 1;
        if (firstDayInWeek > 0) {
            // Day 0 of the current month resolves to the last day of the previous month, and that
            // number seeds the backward fill of the leading cells; a month starting on Wednesday
            // after a 30-day month puts 29 and 30 in cells 0 and 1.
            calendar.set(Calendar.DAY_OF_MONTH, 0);//set to last day of previous month
            int previousMonthDays = calendar.get(Calendar.DAY_OF_MONTH);
            for (int k = firstDayInWeek - 1; k >= 0; k--) {
                dayNumbers[k] = previousMonthDays;
                previousMonthDays--;
            }
            // Moves the calendar, still in the previous month, to the first leading cell so that
            // monthStartDate becomes that cell's date; with no leading cells the calendar stays on
            // day 1 of the current month.
            calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]);
        }
        monthStartDate = calendar.getTime();
        calendar.setTime(this.currentMonth);
        calendar.add(Calendar.MONTH, 1);//move to the first day of next month
        calendar.set(Calendar.DAY_OF_MONTH, 0);//move back to the last day of the current month
        int monthDayCount = calendar.get(Calendar.DAY_OF_MONTH);
        // Day 1 is already written, so the loop starts with the second day.
        for (int i = 1; i < monthDayCount; i++) {
            dayNumbers[firstDayInWeek + i] = i + 1;
        }
        //from next month, it will enter next loop
        endOffset = firstDayInWeek + monthDayCount;
        // Trailing cells restart at 1; for a 30-day month starting on Wednesday, endOffset is 32
        // and cells 32 to 34 hold 1, 2 and 3.
        for (int l = firstDayInWeek + monthDayCount; l < 7 * weekRows; l++) {
            dayNumbers[l] = l - (firstDayInWeek + monthDayCount) + 1;
        }
        // The calendar is on the last day of the current month. With trailing cells it steps into
        // the next month, so the day number set below refers to that month; otherwise the last
        // cell is the month's own last day.
        if (endOffset < weekRows * 7) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[weekRows * 7 - 1]);
        monthEndDate = calendar.getTime();
    }

    /**
     * 画文本
     *
     * @param canvas
     * @param cellIndex cell in which the text will be drawn
     * @param text      the text /number of the day
     * @param textColor color of day number
     */
    private void drawDayText(Canvas canvas, int cellIndex, String text, int textColor) {
        int cellColumn = getColumn(cellIndex);
        int row = getRow(cellIndex);

        surface.dayPaint.setColor(textColor);
        // getRow and getColumn are 1-based, hence the minus one. The baseline is the cell's
        // vertical centre plus half the text size, raised by a tenth of the text size.
        float cellY = (row - 1) * surface.cellHeight + surface.headerHeight + (((surface.cellHeight) / 2) + (surface.dayTextSize / 2)) - (surface.dayTextSize * 0.1f);
        // The text is centred horizontally in its cell and shifted by the left padding, the same
        // way as the header labels.
        float cellX = (cellColumn - 1) * surface.cellWidth + ((surface.cellWidth - surface.dayPaint.measureText(text)) / 2) + surface.leftOffset;

        canvas.drawText(text, cellX, cellY, surface.dayPaint);
    }

    private void drawDayBackground(Canvas canvas, int cellIndex, int backgroundColor) {
        int cellColumn = getColumn(cellIndex);
        int cellRow = getRow(cellIndex);

        surface.fillPaint.setColor(backgroundColor);
        float x = ((cellColumn - 1) * surface.cellWidth) + surface.leftOffset;
        float y = ((cellRow - 1) * surface.cellHeight) + surface.headerHeight;
        // The radius is half the smaller cell side so the circle fits inside its cell; cells 131
        // wide and 100 tall give 50.
        float circleRadius = (surface.cellWidth > surface.cellHeight ? surface.cellHeight : surface.cellWidth) / 2;

        canvas.drawCircle(x + (surface.cellWidth / 2), y + (surface.cellHeight / 2), circleRadius, surface.fillPaint);
    }

    private void drawSelection(Canvas canvas) {
        if (selectedDate != null) {
            // In single mode the highlight follows selectedDate alone; startDate and endDate are
            // set to it on every draw.
            if (!selectMore) {
                startDate = selectedDate;
                endDate = selectedDate;
            }
            // Nothing is drawn unless the range end lies within the dates the grid shows, from the
            // first cell to the last.
            if (compareDay(endDate, monthStartDate) >= 0 && compareDay(endDate, monthEndDate) <= 0) {
                int[] findResult = new int[]{-1, -1};
                // Cells hold only day numbers, so each segment is searched with the calendar set
                // to its own month: the leading cells in the previous month, then the current
                // month, then the trailing cells in the next month.
                calendar.setTime(currentMonth);
                calendar.add(Calendar.MONTH, -1);
                findSelectedIndexes(0, startOffset, calendar, findResult);
                // A later segment is searched only while the end is still missing, and a start
                // match from an earlier segment is kept.
                if (findResult[1] == -1) {
                    calendar.setTime(currentMonth);
                    findSelectedIndexes(startOffset, endOffset, calendar, findResult);
                }
                if (findResult[1] == -1) {
                    calendar.setTime(currentMonth);
                    calendar.add(Calendar.MONTH, 1);
                    findSelectedIndexes(endOffset, weekRows * 7, calendar, findResult);
                }
                // No start match means the range began before the first cell, so the highlight
                // starts at cell 0.
                if (findResult[0] == -1) {
                    findResult[0] = 0;
                }
                if (findResult[1] == -1) {
                    findResult[1] = 41;
                }
                // Each cell from the start index to the end index, both included, gets a filled
                // circle, so a range that spans weeks wraps row by row.
                for (int i = findResult[0]; i <= findResult[1]; i++) {
                    drawDayBackground(canvas, i, surface.rangeColor);
                }
            }
        }
    }

    /**
     * Walks cells start to end - 1 and sets monthCalendar's day to each cell's number, which moves
     * the caller's calendar. It records the cell matching startDate in findResult[0] and stops at
     * the cell matching endDate, recorded in findResult[1]; a single-day selection puts the same
     * index in both.
     */
    private void findSelectedIndexes(int start, int end, Calendar monthCalendar, int[] findResult) {
        for (int k = start; k < end; k++) {
            monthCalendar.set(Calendar.DAY_OF_MONTH, dayNumbers[k]);
            Date date = monthCalendar.getTime();
            if (compareDay(date, startDate) == 0) {
                findResult[0] = k;
            }
            if (compareDay(date, endDate) == 0) {
                findResult[1] = k;
                break;
            }
        }
    }

    /**
     * Cells before startOffset belong to the previous month and cells from endOffset onward belong
     * to the next; getDayCalendar relies on both tests.
     */
    private boolean isPrevMonthCell(int cellIndex) {
        return cellIndex < startOffset;
    }

    private boolean isNextMonthCell(int cellIndex) {
        return cellIndex >= endOffset;
    }

    /**
     * Columns and rows are 1-based; cell 9 is column 3 of row 2.
     */
    private int getColumn(int cellIndex) {
        return (cellIndex % 7) + 1;
    }

    /**
     * 返回该格子属于第几周
     *
     * @param cellIndex 格子编号
     * @return
     */
    private int getRow(int cellIndex) {
        return (int) (cellIndex / 7) + 1;
    }

    /**
     * 格式化年份和月份
     *
     * @return
     */
    public String getYearAndMonth() {
        calendar.setTime(currentMonth);
        int yy = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1. The month is not zero-padded, and
        // CalendarView splits the result on the hyphen.
        int mm = calendar.get(Calendar.MONTH) + 1;
        return yy + "-" + mm;
    }

    /**
     * 点击左边按钮，月份减1
     *
     * @return
     */
    public String clickLeftMonth() {
        calendar.setTime(currentMonth);
        // Builds a key from the year followed by the zero-based month, both for the shown month
        // and for today's month; the view pages back only while the two keys differ.
        String s1 = "" + calendar.get(Calendar.YEAR)
                + calendar.get(Calendar.MONTH);

        calendar.setTime(today);
        String s2 = "" + calendar.get(Calendar.YEAR)
                + calendar.get(Calendar.MONTH);

        //当前显示的是今天所在的月份时不再向前翻
        if (!s1.equals(s2)) {
            calendar.setTime(currentMonth);
            calendar.add(Calendar.MONTH, -1);//current month minus one
            currentMonth = calendar.getTime();
            // Rows are recounted before the array is reallocated and refilled, because
            // fillDayNumbers writes up to weekRows * 7 cells.
            int lastweekRows = weekRows;
            this.weekRows = countWeekRows();
            this.surface.updateLayout(weekRows);
            dayNumbers = new int[weekRows * 7];
            fillDayNumbers();
            // A new row count changes the measured height, so it needs a full layout pass; the
            // same count needs only a redraw.
            if (weekRows != lastweekRows) {
                requestLayout();
            } else {
                invalidate();
            }
        }
        // Returns the new month, or the unchanged month when paging was refused.
        return getYearAndMonth();
    }

    /**
     * 点击右边按钮，月份加1
     *
     * @return
     */
    public String clickRightMonth() {
        calendar.setTime(currentMonth);
        calendar.add(Calendar.MONTH, +1);//current month plus one
        currentMonth = calendar.getTime();

        // Forward paging has no limit and repeats the recount, refill and relayout steps of
        // clickLeftMonth.
        int lastweekRows = weekRows;
        this.weekRows = countWeekRows();
        this.surface.updateLayout(weekRows);
        dayNumbers = new int[weekRows * 7];
        fillDayNumbers();

        if (weekRows != lastweekRows) {
            requestLayout();
        } else {
            invalidate();
        }
        return getYearAndMonth();
    }

    /**
     * 设置初始化时间
     *
     * @param mdate 传递Date时间
     */
    public void setCalendarData(Date mdate) {
        calendar.setTime(mdate);
        // Selects mdate and shows its month; both range ends collapse onto it, so drawSelection
        // highlights that one day.
        selectedDate = mdate;
        endDate = mdate;
        currentMonth = mdate;
        startDate = mdate;
        int lastweekRows = weekRows;
        this.weekRows = countWeekRows();
        this.surface.updateLayout(weekRows);
        dayNumbers = new int[weekRows * 7];
        fillDayNumbers();
        // The redraw below runs whether or not the row count changed.
        if (weekRows != lastweekRows) {
            requestLayout();
        }
        invalidate();
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    /**
     * Switching modes does not reset hasRangeStart, startDate or endDate; the next touch-up uses
     * them as they are.
     */
    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    private void handleTouchDown(float cx, float cy) {
        // Cleared first so that a touch outside the grid or on a past day leaves ACTION_UP with
        // nothing to apply.
        pressedDate = null;
        if (cy > surface.headerHeight) {
            // floor keeps points left of the padding at column 0 or less, and those are dropped; x
            // at leftOffset plus 2.5 cell widths gives column 3.
            int column = (int) Math.floor((cx - surface.leftOffset) / surface.cellWidth) + 1;
            if (column > 7 || column <= 0) {
                return;
            }
            int row = (int) (Math.floor((cy - surface.headerHeight) / surface.cellHeight) + 1);
            if (row > weekRows || row <= 0) {
                return;
            }
            row = row - 1;//start from zero
            // Turns the 1-based column and 0-based row into a row-major index; column 3 in the
            // second row gives 3 + 7 - 1 = 9.
            downIndex = column + (row * 7) - 1;
            Log.d(TAG, "downIndex:" + downIndex);
            //小于today的日期不选中
            Calendar downCalendar = getDayCalendar(downIndex);
            // Days before today are rejected, and so are leading cells that fall in an earlier
            // month.
            if (downCalendar == null || compareDay(downCalendar.getTime(), today) < 0) {
                return;
            }
            pressedDate = downCalendar.getTime();
            // selectedDate changes on press, so the highlight appears before the finger lifts.
            selectedDate = downCalendar.getTime();
        }
        // Accepted touches and touches on the header reach this redraw; the early returns above
        // skip it.
        invalidate();
    }

    //根据格子索引返回对应的日期对象
    private Calendar getDayCalendar(int index) {
        // Uses its own Calendar and leaves the shared field untouched. The month is shifted back
        // or forward first for leading or trailing cells, then the day is set from dayNumbers.
        Calendar c = Calendar.getInstance();
        c.setTime(currentMonth);
        if (isPrevMonthCell(index)) {
            c.add(Calendar.MONTH, -1);
        } else if (isNextMonthCell(index)) {
            c.add(Calendar.MONTH, 1);
        }
        c.set(Calendar.DAY_OF_MONTH, dayNumbers[index]);
        return c;
    }

    //监听器
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (pressedDate != null) {
                    if (selectMore) {
                        // Range mode alternates between extending and collapsing. With start and
                        // end on the 10th, tapping the 15th gives 10 to 15 and notifies; tapping
                        // the 20th then gives 20 to 20 without notifying; tapping the 5th next
                        // gives 5 to 20.
                        if (!hasRangeStart) {
                            //要小于已选中时间段的ui
                            if (compareDay(pressedDate, startDate) < 0) {
                                endDate = startDate;
                                startDate = pressedDate;
                            } else {
                                endDate = pressedDate;
                            }
                            hasRangeStart = true;
                            if (itemClickListener != null) {
                                itemClickListener.OnItemClick(startDate, endDate, pressedDate);
                            }
                        } else {
                            //选择的单日
                            startDate = pressedDate;
                            endDate = pressedDate;
                            // The collapse does not call the listener, so in this mode only range
                            // extensions are reported.
                            hasRangeStart = false;
                        }
                    } else {
                        // Single mode sets all three dates to the pressed day and reports it on
                        // every tap.
                        startDate = pressedDate;
                        endDate = pressedDate;
                        selectedDate = pressedDate;
                        if (itemClickListener != null) {
                            itemClickListener.OnItemClick(startDate, endDate, pressedDate);
                        }
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the gesture coming to this view through ACTION_UP.
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Receives the range and the pressed day; in single mode all three are the same date.
     */
    public interface OnItemClickListener {
        void OnItemClick(Date startDate, Date endDate, Date pressDate);
    }

    /**
     * onMeasure writes the measurements and updateLayout derives sizes from them; colours and text
     * sizes are read once, when the view creates its Surface.
     */
    private class Surface {
        public int width;
        public int height;
        public int leftOffset = 0;
        public int rightOffset = 0;
        //背景
        public int backgroundColor = Color.parseColor("#FFFFFF");
        //头
        private float headerTextSize = getResources().getDimensionPixelSize(R.dimen.px_28);
        private int headerTextColor = Color.parseColor("#666666");
        public int headerBackgroundColor = Color.parseColor("#fafafa");
        //日期文字
        private int dayTextColor = Color.parseColor("#333333");
        private float dayTextSize = getResources().getDimensionPixelSize(R.dimen.px_28);
        //今天
        public int todayColor = getResources().getColor(R.color.color_00ac8b);
        //已过去日期的颜色
        public int pastColor = Color.parseColor("#b7b7b7");
        //选中范围内的颜色变化
        public int rangeColor = getResources().getColor(R.color.color_00ac8b);
        //选中的text颜色
        public int selectedTextColor = Color.WHITE;
        //线相关
        private int gridLineColor = Color.parseColor("#00ffffff");//去掉线
        public float gridStrokeWidth;
        public float headerHeight;
        public float cellHeight;
        public float cellWidth;
        public Path gridPath;
        public Paint gridPaint;
        public Paint dayPaint;
        public Paint headerPaint;
        public Paint fillPaint;
        public String[] weekdayLabels = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        public int gap;

        public void updateLayout(int weekRows) {
            // headerHeight uses int division, because height and weekRows are ints, and gets one
            // share of height split into weekRows + 1; height 600 with 5 rows gives a header of
            // 100 and cells 100 tall. cellWidth is also an int quotient: width 1000 with 40
            // padding on each side gives 131.
            headerHeight = height / (weekRows + 1);
            cellHeight = (height - headerHeight) / weekRows;
            cellWidth = (width - leftOffset - rightOffset) / 7;

            // Paints and the path are rebuilt on each call, so colours set on them elsewhere are
            // replaced.
            gridPaint = new Paint();
            gridPaint.setColor(gridLineColor);
            gridPaint.setStyle(Paint.Style.STROKE);
            gridStrokeWidth = 0;
            gridPaint.setStrokeWidth(gridStrokeWidth);

            headerPaint = new Paint();
            headerPaint.setColor(headerTextColor);
            headerPaint.setAntiAlias(true);
            headerPaint.setTextSize(headerTextSize);
            //给字体初始颜色
            dayPaint = new Paint();
            dayPaint.setColor(dayTextColor);
            dayPaint.setAntiAlias(true);
            dayPaint.setTextSize(dayTextSize);

            // The path holds the top edge, the line under the header and one line between each
            // pair of week rows.
            gridPath = new Path();
            gridPath.rLineTo(width, 0);
            gridPath.moveTo(0, headerHeight);
            gridPath.rLineTo(width, 0);

            for (int i = 1; i < weekRows; i++) {//需要分隔线的地方
                float y = headerHeight + (i * cellHeight) ;
                gridPath.moveTo(0, y);
                gridPath.rLineTo(width, 0);
            }

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(headerBackgroundColor);
        }
    }

}
