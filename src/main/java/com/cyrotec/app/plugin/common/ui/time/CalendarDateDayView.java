/*
 * Draws a one-month date grid with a week header and lets the user tap a date on or after today,
 * either as a single day or as a start and end range. init computes the row count, builds the
 * Surface paints and fills the day numbers, and onMeasure and onLayout then give Surface the real
 * size so cell sizes can be recomputed. onDraw paints the header, the range circles and then the
 * day texts on top. A touch-down picks the tapped cell's date, and the matching touch-up commits
 * it and notifies the listener. The single calendar field is shared scratch state, and each method
 * resets it with setTime before using it.
 */
package com.cyrotec.app.plugin.common.ui.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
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
 * 日历控件，实现了普通的单一日期选择和范围日期选择
 *  此类决定了日历控件的功能和样式
 */
public class CalendarDateDayView extends View implements View.OnTouchListener {
	private static final String LOG_TAG = "CalendarView";

	private Date startDate;// 起始日期
	private Date endDate;// 结束日期
	private Calendar calendar; // 日历实体，运算使用
	private Date today;// 今天的日期
	private Date currentMonth;// 当前月份
	private Date monthStart; // 日历中显示的第一天
	private Date monthEnd; // 日历中显示的最后一天
	private int firstDayOffset;// currentMonth月, 第一天在当前calendar中星期几
	private int monthEndIndex;// currentMonth月之后第一天的索引
	private Surface style; // 绘制样式
	/**
	 * Set by handleTap on touch-down and read by onTouch on the matching touch-up; it stays null
	 * when the tap hit the header, fell outside the grid or landed on a past day.
	 */
	@Nullable private Date clickedDate;// 单击选择的日期
	/**
	 * Holds only day-of-month values; which month a cell belongs to follows from its index against
	 * firstDayOffset and monthEndIndex.
	 */
	private int[] dayNumbers; // 第i个格子显示的日期数
	private int bottomOffset;// 底部偏移量
	private int viewWidth;// view 宽度，默认为屏幕宽度
	private int leadingBlanks; // currentMonth-1的尾巴空格数
	private int trailingBlanks; // currentMonth+1的头部空格格子数
	/**
	 * True after the first tap of a range, so the next tap restarts the range instead of extending
	 * it.
	 */
	private boolean rangePending;// 在范围选择时，第一次选择了开始日期，单击下一次则选择结束日期
	private boolean selectMore;// 是否能进行日期范围选择
	/**
	 * Replaced in init by calculateRowCount, and it must be set before dayNumbers is sized and
	 * before Surface.initPaints splits the height into rows.
	 */
	private int rowCount = 7;// 此月应该有几行

	/**
	 * Zero-based cell index of the last touch-down: row times seven plus column.
	 */
	private int downIndex;
	@Nullable private OnItemClickListener listener;
	private int horizontalPadding;
	private int verticalPadding;
	/**
	 * Drives the selected text colour and the background circles; handleTap updates it on
	 * touch-down, even in range mode.
	 */
	@Nullable private Date selectedDate;

	public CalendarDateDayView(Context context) {
		super(context);
		init();
	}

	public CalendarDateDayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/***
	 * 初始化日期与样式
	 */
	private void init() {
		// Until the first measure, the screen width is used as the desired width.
		viewWidth = getResources().getDisplayMetrics().widthPixels;
		horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.px_4);
		verticalPadding = getResources().getDimensionPixelOffset(R.dimen.px_4);
		bottomOffset = 0;

		// All four fields share one Date instance; later code reassigns these fields rather than
		// changing that Date, so they do not affect each other.
		today = currentMonth = endDate = startDate = new Date();
		calendar = Calendar.getInstance();
		calendar.setTime(today);
		// Surface reads the view's resources in its field initialisers, so it can only be built
		// once the View constructor has run.
		style = new Surface();// 绘制样式
		setBackgroundColor(style.backgroundColor);// 背景色
		setOnTouchListener(this);
		// Order matters: the row count sizes dayNumbers, and computeDays fills exactly 7 *
		// rowCount cells.
		rowCount = calculateRowCount();
		style.initPaints(rowCount);
		dayNumbers = new int[7 * rowCount];
		computeDays();
	}

	/**
	 * 设置控件高度、宽度
	 * widthMeasureSpec 宽度
	 * heightMeasureSpec 高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = viewWidth;
		// Each row is the sum of two dimension resources, so a five-row month is shorter than a
		// six-row one; the week header is added once.
		int height = ((getResources().getDimensionPixelOffset(R.dimen.px_100)) + getResources().getDimensionPixelOffset(R.dimen.px_24)) * rowCount + style.weekHeaderHeight; // 行高乘行数加上title高度

		//确认宽度
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}

		//确认高度
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		}

		// 设置this宽度与高度(在EXACTLY条件下) height是控件自设高度
		int temporaryW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int temporaryH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		style.width = width;//控件的宽度
		// bottomOffset is kept out of the drawing height, so Surface.initPaints divides only the
		// remaining height between the header and the rows.
		style.height = height - bottomOffset;//控件的高度
		style.horizontalPadding = horizontalPadding;
		style.verticalPadding = verticalPadding;
		style.bottomOffset = bottomOffset;
		setMeasuredDimension(temporaryW, temporaryH);
	}

	/**
	 * 第一次设置完大小后，可能发生变化，重新设置 布局
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d(LOG_TAG, "[onLayout] changed:" + (changed ? "new size" : "not change") + " left:" + left + " top:" + top + " right:" + right
				+ " bottom:" + bottom);
		// Cell width and height are derived from style.width and style.height, which are zero
		// until onMeasure runs, so paints and cell sizes are rebuilt whenever the layout size
		// changes.
		if (changed) {
			style.initPaints(rowCount);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * 开始绘制
	 */

	@Override
	protected void onDraw(Canvas canvas) {
		// The drawing order is separator lines, header, range circles and then text, so day
		// numbers always sit on top of their backgrounds.
		if (style != null && style.linePath != null && style.linePaint != null) {
			canvas.drawPath(style.linePath, style.linePaint);// 绘制线
		}
		// 绘制星期头部
		drawWeekHeader(canvas);

		// 绘制选中日期之间的range
		drawSelectedRange(canvas);

		// 绘制日期
		drawDays(canvas);
		super.onDraw(canvas);
	}


	/**
	 * 绘制日期文字及今天的背景
	 */
	private void drawDays(Canvas canvas) {
		int index;
		int today_index = -1;
		int selectBackground_index = -1;

		// Each cell's colour is decided by later checks overriding earlier ones: other month, then
		// today, then past, then selected.
		for (int i = 0; i < 7 * rowCount; i++) {
			int color = style.dayTextColor;
			index = i;
			boolean isToday;
			if (index < leadingBlanks)  {
				color = style.otherMonthTextColor;//这是上个月
			}
			if (index >= 7 * rowCount - trailingBlanks) {
				color = style.otherMonthTextColor;//这是下个月
			}
			// Dates are compared by calendar day only, because compareDate drops the time of day.
			if (today != null && CalendarDateDayView.this.compareDate(getCalendarAt(index).getTime(), today) == 0 ) {
				today_index = i;//今天
				isToday = true;
				color = style.todayTextColor;
			} else {
				isToday = false;
			}

			// Past days, including those in the current month, are greyed like other-month days to
			// match handleTap refusing them.
			if( (today != null) && ( CalendarDateDayView.this.compareDate(getCalendarAt(index).getTime(), today ) < 0   )){
				color = style.otherMonthTextColor;//灰色字体
			}
			// The selected colour is applied last, so a selected cell is drawn in the selected
			// text colour even when it is today.
			if (selectedDate != null && CalendarDateDayView.this.compareDate(getCalendarAt(index).getTime(),
					selectedDate) == 0) {//选中日期
				selectBackground_index = i;
				color = style.selectedTextColor;
			}

			calendar.setTime(currentMonth);
			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[index]);
			// 今天未被选中时绘制今天的背景
			if (isToday && selectBackground_index != today_index) {
				// Only drawn when today is not the selected cell, so that today's grey circle does
				// not cover the range circle already drawn under it.
				drawDayBackground(canvas, today_index, style.todayBackgroundColor);
			}
			// Today's cell shows the word 今天 in place of its number.
			drawDayText(canvas, index, isToday ? "今天" : (dayNumbers[index] + ""), color);
		}
	}

	/**
	 * 比较两个日期
	 */
	private int compareDate(Date date1, Date date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		int result = -1;
		try {
			// Formatting both dates to year-month-day and parsing them back removes the time of
			// day, so two moments on the same day compare as 0; on a parse failure the result
			// stays -1.
			result = sdf.parse(sdf.format(date1)).compareTo(sdf.parse(sdf.format(date2)));
		} catch (Exception e) {
			LocalLog.log(e);
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * 绘制星期title
	 */
	private void drawWeekHeader(Canvas canvas) {
		if (style == null || style.backgroundPaint == null || style.weekTextPaint == null) {
			return;
		}
		// The baseline sits half a text size below the header's middle, which roughly centres the
		// glyphs vertically.
		float h = (style.weekHeaderHeight / 2f + style.weekTextSize / 2);
		style.backgroundPaint.setColor(style.weekBackgroundColor);
		canvas.drawRect(0, 0, style.width, style.weekHeaderHeight, style.backgroundPaint);
		for (int i = 0; i < style.weekLabels.length; i++) {
			float offsetX = (style.cellWidth * i);
			// Each label is centred in its column by subtracting the measured text width from the
			// cell width, then shifted by the left padding.
			canvas.drawText(style.weekLabels[i], offsetX + (style.cellWidth - style.weekTextPaint.measureText(style.weekLabels[i])) / 2 + style.horizontalPadding, h, style.weekTextPaint);// 日历文字垂直居中对齐
		}
	}

	/**
	 * 计算当前月的行数 返回 日历的总行数
	 */
	private int calculateRowCount() {
		calendar.setTime(currentMonth);//当前月份
		calendar.set(Calendar.DAY_OF_MONTH, 1);//从1号开始
		// DAY_OF_WEEK counts Sunday as 1, so the first day's column is 0 for Sunday through 6 for
		// Saturday, matching the header that starts with 日.
		int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 从0开始

		dayInWeek = dayInWeek < 0 ? dayInWeek + 7 : dayInWeek;// 向前偏移不为负

		calendar.add(Calendar.MONTH, 1);//给指定字段设置时间量
		// The calendar is on the 1st, so moving to the next month and setting day 0 lands on the
		// last day of the shown month.
		calendar.set(Calendar.DAY_OF_MONTH, 0);//设置几号  表示上月最后一天
		int count = calendar.get(Calendar.DAY_OF_MONTH);
		// Cells up to the last day divided by seven, plus one: a month starting in column 3 with
		// 31 days gives (3 + 30) / 7 + 1 = 5 rows, and one starting in column 6 gives (6 + 30) / 7
		// + 1 = 6.
		int r = (dayInWeek + count - 1) / 7 + 1;//行数
		return r;
	}

	/**
	 * 计算展示的日期
	 */
	private void computeDays() {
		calendar.setTime(currentMonth);//展示月份，默认今天
		calendar.set(Calendar.DAY_OF_MONTH, 1);//跳转到1号
		int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);//判断是周几
		Log.d(LOG_TAG, "day in week:" + dayInWeek);
		// The same zero-based Sunday-first column as in calculateRowCount, so the two methods
		// agree on where day 1 sits.
		firstDayOffset = dayInWeek - 1;

		dayNumbers[firstDayOffset] = 1;// 在第一天
		if (firstDayOffset > 0) {//不是 周日
			// Day 0 of the shown month rolls back to the last day of the previous month, whose
			// number seeds the backward fill of the leading cells.
			calendar.set(Calendar.DAY_OF_MONTH, 0);// 上个月最后一天
			int count = calendar.get(Calendar.DAY_OF_MONTH);
			for (int i = firstDayOffset - 1; i >= 0; i--) {//4,3,2,1,0  ，上个月日期倒过来填
				dayNumbers[i] = count--;
			}
			// The calendar is still in the previous month here, so setting the first cell's number
			// gives the earliest date shown in the grid.
			calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]);//跳转到日历中显示的上个月第一天
		}
		monthStart = calendar.getTime();//日历中显示的第一天
		calendar.setTime(currentMonth);//展示月份
		calendar.add(Calendar.MONTH, 1);//下一个月
		// Back to the last day of the shown month: with day 1 already placed, days 2 to count fill
		// the cells after firstDayOffset.
		calendar.set(Calendar.DAY_OF_MONTH, 0);//本月最后一天
		int count = calendar.get(Calendar.DAY_OF_MONTH);//31等
		for (int i = 1; i < count; i++) {//填充本月日期
			dayNumbers[firstDayOffset + i] = i + 1;
		}
		// With column 3 and 31 days this is 34, the first cell of the next month.
		monthEndIndex = firstDayOffset + count;//本月之后第一格的索引

		//填充下月日期
		for (int i = firstDayOffset + count; i < rowCount * 7; i++) {
			// Trailing cells restart at 1: in a 35-cell grid with monthEndIndex 34, cell 34 holds
			// 1.
			dayNumbers[i] = i - (firstDayOffset + count) + 1;
		}
		// The move to the next month happens only when trailing cells exist; otherwise the last
		// cell is the last day of the shown month and the calendar stays there.
		if (monthEndIndex < rowCount * 7) {
			calendar.add(Calendar.DATE, 1);//跳到下月
		}
		calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[rowCount * 7 - 1]);
		leadingBlanks = firstDayOffset;//本月前空格数
		// Total cells minus leading cells minus days in the month: 35 - 3 - 31 = 1.
		trailingBlanks = rowCount * 7 - firstDayOffset - count;//日历总格数-本月天数-本月前空格数 = 本月后空格数
		monthEnd = calendar.getTime();
	}


	/**
	 * 绘制日期文字 字体颜色，字体样式
	 */
	private void drawDayText(Canvas canvas, int index, String text, int color) {
		if (style.dayTextPaint == null) {
			return;
		}
		int col = column(index);
		int row = row(index);
		style.dayTextPaint.setColor(color);
		// Rows and columns are one-based, so row 1 starts right under the week header; the
		// baseline is lifted by a tenth of the text size for better centring.
		float h = style.weekHeaderHeight + (row - 1) * style.cellHeight + style.cellHeight / 2 + style.dayTextSize / 2 - style.dayTextSize * 0.1f;//星期头高度 + 行偏移
		// Horizontal centring works the same way as in drawWeekHeader.
		float w = (col - 1) * style.cellWidth + (style.cellWidth - style.dayTextPaint.measureText(text)) / 2 + style.horizontalPadding;
		canvas.drawText(text, w, h, style.dayTextPaint);
	}

	/**
	 * 绘制背景
	 */
	private void drawDayBackground(Canvas canvas, int index, int backgroundColor) {
		if (style == null || style.backgroundPaint == null || style.dayTextPaint == null) {
			return;
		}

		int col = column(index);
		int row = row(index);
		style.backgroundPaint.setColor(backgroundColor);//背景颜色
		float x = (col - 1) * style.cellWidth + style.horizontalPadding + 0;
		float y = style.weekHeaderHeight + (row - 1) * style.cellHeight + 0;
		// The circle's diameter is the smaller cell side, so it fits inside the cell whatever the
		// cell's aspect ratio.
		float rectX = style.cellWidth > style.cellHeight ? style.cellHeight : style.cellWidth;
		float radius = rectX/2;
		canvas.drawCircle(x + style.cellWidth / 2, y + style.cellHeight / 2, radius, style.backgroundPaint);
	}

	/**
	 * 绘制日期范围内的背景
	 */
	private void drawSelectedRange(Canvas canvas) {
		if (selectedDate == null) {
			return;
		}
		// Outside range mode the selection is a single day, so the range drawn here is one cell.
		if (!selectMore) {
			startDate = endDate = selectedDate;
		}

		// Nothing is drawn when the range ends outside the dates this grid shows.
		if (CalendarDateDayView.this.compareDate(
				endDate, monthStart) < 0 || CalendarDateDayView.this.compareDate(
				endDate, monthEnd) > 0)
			return;

		//寻找需要刷新渲染的范围区域
		int[] indexRange={-1,-1};
		calendar.setTime(currentMonth);
		calendar.add(Calendar.MONTH, -1);
		// Previous-month, current-month and next-month cells are searched in turn, each with the
		// calendar set to that segment's month, and the search stops once the end index is found.
		findRangeIndices(0,firstDayOffset,calendar,indexRange);
		if (indexRange[1]==-1){
			calendar.setTime(currentMonth);
			findRangeIndices(firstDayOffset,monthEndIndex,calendar,indexRange);
		}
		if (indexRange[1]==-1){
			calendar.setTime(currentMonth);
			calendar.add( Calendar.MONTH,1);
			findRangeIndices(monthEndIndex,7 * rowCount,calendar,indexRange);
		}
		// A start that was not found means the range began before the grid's first day, so drawing
		// starts at cell 0.
		if(indexRange[0]==-1){
			indexRange[0] = 0;
		}
		if(indexRange[1]==-1){
			indexRange[1] = 41;
		}

		// Both ends are inclusive, so a single-day selection draws one circle.
		for (int index = indexRange[0]; index <= indexRange[1]; index++) {
			drawDayBackground(canvas, index, style.rangeBackgroundColor);
		}


	}

	/**
	 * 寻找需要刷新渲染的范围区域
	 * @param start
	 * @param end
	 * @param iterator
	 * @param outputRange 输出结果，0表示起始，1表示结束
	 */
	private void findRangeIndices(int start,int end,Calendar iterator,int[] outputRange) {
		for (int i = start; i < end; i++) {
			// Setting only the day works because every cell in the range given by start and end
			// belongs to the month the caller put into the iterator.
			iterator.set(Calendar.DAY_OF_MONTH, dayNumbers[i]);
			Date d = iterator.getTime();
			if (CalendarDateDayView.this.compareDate(d, startDate) == 0) {
				outputRange[0]=i;
			}

			// The start index is recorded before the end check, so when start and end are the same
			// day both are set in one pass before the break.
			if (CalendarDateDayView.this.compareDate(d, endDate) == 0) {
				outputRange[1]=i;
				break;
			}
		}
	}
	/**
	 * 是前一个月的日期
	 */
	private boolean isPrevMonth(int index) {
		// Cells before firstDayOffset belong to the previous month.
		return index < firstDayOffset;
	}

	/**
	 * 是下一个月的日期
	 */
	private boolean isNextMonth(int index) {
		// Cells from monthEndIndex on belong to the next month.
		return index >= monthEndIndex;
	}

	/**
	 * index 所在的列，从1开始，7列代表 星期几
	 */
	private int column(int index) {
		// Index 9 gives column 3 and row 2.
		return index % 7 + 1;
	}

	/**
	 * index 所在的行，从1开始
	 */
	private int row(int index) {
		return index / 7 + 1;
	}

	/**
	 * 获取当前月份字符串
	 */
	public String getYearAndMonth() {
		calendar.setTime(currentMonth);
		// The month is shown one-based and without zero padding.
		String yearMonth = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
		return yearMonth;
	}

	/**
	 * 跳转到上月，不早于今天所在的月份
	 */
	public String clickLeftMonth() {
		calendar.setTime(currentMonth);
		// Year and zero-based month are joined into a key that is compared with today's, so the
		// grid can never move earlier than today's month.
		String month_temp = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);

		calendar.setTime(today);
		String curr_month_temp = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH);

		if (!month_temp.equals(curr_month_temp)) {
			calendar.setTime(currentMonth);
			calendar.add(Calendar.MONTH, -1);
			currentMonth = calendar.getTime();
			int temp = rowCount;
			rowCount = calculateRowCount();
			style.initPaints(rowCount);
			dayNumbers = new int[7 * rowCount];
			computeDays();
			// A changed row count changes the measured height, so only then is a new layout
			// requested; otherwise a redraw is enough.
			if (rowCount != temp) {
				requestLayout();
			} else {
				invalidate();
			}
		}
		return this.getYearAndMonth();
	}

	/**
	 * 跳转到下个月
	 */
	public String clickRightMonth() {
		// There is no upper limit on moving forward.
		calendar.setTime(currentMonth);
		calendar.add(Calendar.MONTH, 1);
		currentMonth = calendar.getTime();

		int temp = rowCount;
		rowCount = calculateRowCount();
		style.initPaints(rowCount);
		dayNumbers = new int[7 * rowCount];
		computeDays();
		if (rowCount != temp) {
			requestLayout();
		} else {
			invalidate();
		}
		return this.getYearAndMonth();
	}

	/**
	 * 设置数据源
	 */

	public void setCalendarData(Date defaultDate) {
		// Puts the grid on the month of the given date and makes that date the selection and the
		// range ends; a layout is always requested because the row count may change.
		calendar.setTime(defaultDate);
		selectedDate = defaultDate;
		startDate = endDate = currentMonth = defaultDate;
		rowCount = calculateRowCount();
		style.initPaints(rowCount);
		dayNumbers = new int[7 * rowCount];
		computeDays();
		requestLayout();
		invalidate();
	}

	/**
	 * 是否能选择日期范围
	 */
	public boolean isSelectMore() {
		return selectMore;
	}

	/**
	 * 设置是否能选择日期范围
	 */
	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	/**
	 * 寻找index所在的日期
	 */
	private void handleTap(float x, float y) {
		clickedDate = null;
		// 点击星期标题区域时不选择日期
		if (y > style.weekHeaderHeight) {
			// The left padding is removed before dividing by cell width; taps beyond the seventh
			// column or left of the grid are ignored.
			int col = (int) (Math.floor((x - style.horizontalPadding) / style.cellWidth) + 1d);
			if (col > 7 || col <= 0) {
				return;
			}
			// Rows past rowCount are rejected, so taps below a short month select nothing.
			int row = (int) (Math.floor((y - style.weekHeaderHeight) / style.cellHeight) + 1d);

			if (row > this.rowCount || row <= 0){
				return;
			}

			row = row - 1;
			// col row 分别选中第几列第几行

			downIndex = col + row * 7 - 1;// 取得所在格子的索引

			// With the zero-based row, a tap in column 3 of the second row gives 3 + 7 - 1 = 9.
			Log.d("CalendarView", "downIndex:" + downIndex);
			Calendar c = getCalendarAt(downIndex);

			if (c == null) {
				return;
			}

			// 如果点击的日期小于今天就直接return
			if (CalendarDateDayView.this.compareDate(c.getTime(), today) < 0  ) {
				// Past days cannot be picked; clickedDate stays null, so the touch-up does
				// nothing.
				return;
			}



			// Both fields get their own Date from getTime, so later changes to one field do not
			// affect the other.
			clickedDate = c.getTime();
			selectedDate = c.getTime();
		}
		invalidate();
	}

	/**
	 * 获取索引值下的日期 next prev
	 */
	private Calendar getCalendarAt(int index) {
		// A new Calendar is used so that drawing and hit tests do not disturb the shared calendar
		// field.
		Calendar cal = Calendar.getInstance();
		int addMonth = 0;
		cal.setTime(currentMonth);

		if (this.isPrevMonth(index)) {
			addMonth = -1;
			cal.add(Calendar.MONTH, addMonth);
		} else if (this.isNextMonth(index)) {
			addMonth = 1;
			cal.add(Calendar.MONTH, addMonth);
		}
		// The month is moved before the day is set, so leading and trailing cells resolve to the
		// adjacent months.
		cal.set(Calendar.DAY_OF_MONTH, dayNumbers[index]);
		return cal;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touch-down only decides the date; the choice is committed on touch-up.
			this.handleTap(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (clickedDate != null) {
				if (selectMore) {// 范围多选
					// The first tap extends from the current start: a date before it becomes the
					// new start with the old start as end, and any other date becomes the end.
					if (!rangePending) {// 第一次选择
						if (CalendarDateDayView.this.compareDate(clickedDate,
								startDate) < 0) {
							endDate = startDate;
							startDate = clickedDate;
						} else {
							endDate = clickedDate;
						}
						rangePending = true;
						if (listener != null){
							listener.OnItemClick(startDate, endDate, clickedDate);
						}

					} else {// 再次选择时重新开始
						// The second tap collapses the range to the tapped day and does not call
						// the listener, so the next tap builds a new range from it.
						startDate = endDate = clickedDate;
						rangePending = false;
					}
				} else {
					// In single mode all three dates become the tapped day, and the listener gets
					// it three times.
					startDate = endDate = selectedDate = clickedDate;	//普通日期选择
					if (listener != null){
						listener.OnItemClick(startDate, endDate, clickedDate);
					}
				}
				invalidate();
			}
			break;
		default:
			break;
		}
		// Returning true consumes touch-down, which is needed for the touch-up to reach this
		// listener.
		return true;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the range start, range end and the day just tapped.
	 */
	public interface OnItemClickListener {
		void OnItemClick(Date dateTime, Date endDateTime, Date clickDateTime);
	}



	/**
	 * 日历的UI样式
	 */
	private class Surface {
		/**
		 * Labels run Sunday to Saturday, in the order that column() and computeDays use.
		 */
		public String[] weekLabels = new String[] { "日", "一", "二", "三", "四", "五", "六" };
		public int verticalPadding = 0;
		public int horizontalPadding = 0;

		public float cellHeight;// 每行cell高度
		public int width;// 控件的宽度
		public int height;// 控件的高度
		@Nullable public Paint backgroundPaint;//背景画笔
		@Nullable public Paint dayTextPaint;//日期文字画笔

		public float cellWidth;// 每列cell宽度
		@Nullable public Paint weekTextPaint;//星期文字画笔

		@Nullable
		public Paint linePaint;// line
		public float lineWidth;// 分割线宽度
		@Nullable public Path linePath;
		public int backgroundColor = Color.parseColor("#FFFFFF");
		/**
		 * Read from the outer view's resources, which is why Surface is an inner class.
		 */
		public int weekHeaderHeight = CalendarDateDayView.this.getResources().getDimensionPixelOffset(R.dimen.px_52);// 星期标题高度
		private float weekTextSize = CalendarDateDayView.this.getResources().getDimensionPixelSize(R.dimen.px_28);// 星期字体大小
		private int weekTextColor = Color.parseColor("#333333");

		public int weekBackgroundColor = Color.parseColor("#FFFFFF");// 星期文字背景

		private int dayTextColor = Color.parseColor("#333333");// 日期文字颜色
		private float dayTextSize = CalendarDateDayView.this.getResources().getDimensionPixelSize(R.dimen.px_30);// 日期字体大小

		public int todayTextColor = Color.parseColor("#333333");// 今天日期文字颜色

		public int todayBackgroundColor = Color.parseColor("#F5F5F5");// 今天背景颜色
		public int otherMonthTextColor = Color.parseColor("#AAAAAA");// 非当前月及已过去日期灰色

		public int rangeBackgroundColor = Color.parseColor("#23BE9F");// 日期范围内背景颜色
		public int selectedTextColor = Color.parseColor("#FFFFFF");// 选中日期字体颜色（白色）
		private int lineColor = Color.parseColor("#00ffffff"); // 分割线颜色

		public int bottomOffset = 0;// 底部偏移

		private Surface() {
		}

		public void initPaints(int rows) {//行数
			// Both operands are integers, so the row height is rounded down before becoming a
			// float; it is negative until a real height has been measured.
			this.cellHeight = (height - weekHeaderHeight) / rows;//行高
			// Integer division: a width of 1080 with paddings of 4 and 4 gives 1072 / 7 = 153, and
			// the few pixels left over are not used.
			this.cellWidth = (width - horizontalPadding - verticalPadding) / 7;//竖线 列宽 7等分

			linePaint = new Paint();
			linePaint.setColor(lineColor);
			linePaint.setStyle(Paint.Style.STROKE);
			lineWidth = 0;
			// A stroke width of 0 makes Android draw a one-pixel hairline.
			linePaint.setStrokeWidth(lineWidth);

			// 设置星期文字画笔
			weekTextPaint = new Paint();
			weekTextPaint.setColor(weekTextColor);	// 设置星期文字颜色
			weekTextPaint.setAntiAlias(true);
			weekTextPaint.setTextSize(weekTextSize);

			// 设置日期文字画笔
			dayTextPaint = new Paint();
			dayTextPaint.setColor(dayTextColor);	// 设置日期文字颜色
			dayTextPaint.setAntiAlias(true);
			dayTextPaint.setTextSize(dayTextSize);

			linePath = new Path();
			// The path starts with a line along the top edge and then one below the header.
			linePath.rLineTo(width, 0);

			//分割线
			linePath.moveTo(0, weekHeaderHeight);//移动画笔
			linePath.rLineTo(width, 0);
			// One line is added between each pair of rows, so the last row has no line under it.
			for (int i = 1; i < rows; i++) {//行数
				linePath.moveTo(0, weekHeaderHeight + i * cellHeight);
				linePath.rLineTo(width, 0);
			}
			backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setColor(weekBackgroundColor);
		}
	}
}
