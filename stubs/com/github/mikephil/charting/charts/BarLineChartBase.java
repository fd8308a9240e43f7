/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * the base of the line and bar charts: x axis, left and right value axes with grid lines and labels, and the
 * visible x range. zoom(scaleX, ...) narrows that range and a horizontal drag moves it; pinch zoom is not done
 * (the scale settings are kept only). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom;
    private float mScaleX = 1f;
    private float mViewX = Float.NaN;
    private float mXMin;
    private float mXMax;
    private float mDownX;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /** Multiplies the x scale (the y scale is not followed): at scale 3 a third of the x range shows. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The x and y arguments are ignored too: MPAndroidChart zooms around that touch point,
        // while here the range keeps its left edge at mViewX, which drawChart then clamps.
        mScaleX = Math.max(1f, mScaleX * scaleX);
        invalidate();
    }

    /** The chart's x zoom, not the view's scale property. */
    @Override
    public float getScaleX() {
        return mScaleX;
    }

    /** Moves the visible range so that it starts at this x value. */
    public void moveViewToX(float xValue) {
        mViewX = xValue;
        invalidate();
    }

    /** Room on each side of the x range (bars need half a bar). */
    protected float xPadding() {
        return 0f;
    }

    protected float visibleRange() {
        return (mXMax - mXMin) / mScaleX;
    }

    protected float px(float x) {
        return mContent.left + (x - mViewX) / visibleRange() * mContent.width();
    }

    /**
     * Every value is placed on the left axis's scale; MPAndroidChart maps a data set whose axis
     * dependency is RIGHT through the right axis instead.
     */
    protected float py(float y) {
        float min = mAxisLeft.getAxisMinimum();
        return mContent.bottom - (y - min) / (mAxisLeft.getAxisMaximum() - min) * mContent.height();
    }

    /** Draws the data sets into mContent (clipped to it), with the selected values. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void drawChart(Canvas canvas) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
            yMin = 0f;
            yMax = 0f;
        }
        mXMin = xMin - xPadding();
        mXMax = Math.max(xMax + xPadding(), mXMin + 1f);
        // Both axes get the minimum and maximum of all data sets; MPAndroidChart gives each axis
        // the range of the sets that depend on it.
        mAxisLeft.calculate(yMin, yMax);
        mAxisRight.calculate(yMin, yMax);
        float range = visibleRange();
        mViewX = Float.isNaN(mViewX) ? mXMin : Math.max(mXMin, Math.min(mViewX, mXMax - range));

        float leftWidth = labelWidth(mAxisLeft);
        float rightWidth = labelWidth(mAxisRight);
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xHeight = mXAxis.isEnabled() ? mTextPaint.getFontSpacing() + dp(4f) : 0f;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
        float half = mTextPaint.getFontSpacing() / 2f;
        mContent.set(mContent.left + leftWidth, mContent.top + half + (bottom ? 0f : xHeight),
                mContent.right - rightWidth, mContent.bottom - half - (bottom ? xHeight : 0f));
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas, bottom, range);
        int saveId = canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restoreToCount(saveId);
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, mTextPaint.measureText(yLabel(axis, i)));
        }
        return width + dp(6f);
    }

    private float yValue(YAxis axis, int i) {
        float min = axis.getAxisMinimum();
        // Labels are always spaced evenly from the axis minimum to its maximum, which
        // MPAndroidChart does only for a forced label count; otherwise it uses rounded intervals.
        return min + i * (axis.getAxisMaximum() - min) / (axis.getLabelCount() - 1);
    }

    private String yLabel(YAxis axis, int i) {
        float v = yValue(axis, i);
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(v, axis)
                : new DecimalFormat("###,###,##0.#").format(v);
    }

    private void linePaint(AxisBase axis, boolean grid) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(grid ? axis.getGridColor() : axis.getAxisLineColor());
        mPaint.setStrokeWidth(dp(grid ? axis.getGridLineWidth() : axis.getAxisLineWidth()));
        mPaint.setPathEffect(grid ? axis.getGridDashPathEffect() : null);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? mContent.left - dp(3f) : mContent.right + dp(3f);
        for (int i = 0; i < axis.getLabelCount(); i++) {
            float y = py(yValue(axis, i));
            if (axis.isDrawGridLinesEnabled()) {
                linePaint(axis, true);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            canvas.drawText(yLabel(axis, i), textX, y + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (axis.isDrawAxisLineEnabled()) {
            linePaint(axis, false);
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
        mPaint.setPathEffect(null);
    }

    private void drawXAxis(Canvas canvas, boolean bottom, float range) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        // A set granularity is used as the step itself and then doubled until at most 8 labels
        // fit; MPAndroidChart treats granularity only as the smallest allowed interval.
        float step = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : Math.max(range / 5f, 0.001f);
        while (range / step > 8f) {
            step *= 2f;
        }
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        float textY = bottom ? mContent.bottom + mTextPaint.getFontSpacing() : mContent.top - dp(4f);
        for (float x = (float) Math.ceil(mViewX / step) * step; x <= mViewX + range; x += step) {
            float px = px(x);
            if (mXAxis.isDrawGridLinesEnabled()) {
                linePaint(mXAxis, true);
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mPaint);
            }
            String label = mXAxis.getValueFormatter() != null ? mXAxis.getValueFormatter().getFormattedValue(x, mXAxis)
                    : new DecimalFormat("###,###,##0.#").format(x);
            canvas.drawText(label, px, textY, mTextPaint);
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            linePaint(mXAxis, false);
            float y = bottom ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
        mPaint.setPathEffect(null);
    }

    @Override
    public float[] getMarkerPosition(Highlight highlight) {
        Entry e = mData.getEntryForHighlight(highlight);
        return new float[]{px(e.getX()), py(e.getY())};
    }

    /** The entry nearest in x to the touch, then nearest in y. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(px(e.getX()) - x), dy = Math.abs(py(e.getY()) - y);
                if (dx < bestDx - 1f || (dx <= bestDx + 1f && dy < bestDy)) {
                    best = new Highlight(e.getX(), e.getY(), i);
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() && mScaleX > 1f) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging && mContent.width() > 0) {
                    moveViewToX(mViewX - dx / mContent.width() * visibleRange());
                    mDownX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
