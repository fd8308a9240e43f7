/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * the base of the chart views. It holds the data, the selection, the marker and the legend, and draws plainly
 * on a Canvas: no animation (animateX/Y draw at once) and no description text. A tap selects the nearest value
 * (a second tap on it clears the selection) and tells the selection listener. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Base chart view: onDraw sets mContent from the padding, the extra offsets and the legend strip,
 * lets the subclass's drawChart draw into it, then draws the legend and markers. An ACTION_UP tap
 * goes through getHighlightByTouchPoint into highlightValue, which stores the selection and tells
 * the listener.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected MarkerView mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /** The area the data is drawn in, worked out at each draw. */
    protected final RectF mContent = new RectF();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final float[] mExtraOffsets = new float[4];
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mHighlightPerTap = true;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public MarkerView getMarker() {
        return mMarker;
    }

    /** In dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    /**
     * The duration is ignored and the chart is only redrawn, where the library animates the values
     * in over that time.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0;
    }

    public void highlightValue(Highlight highlight) {
        highlightValue(highlight, false);
    }

    /** Selects the value at x in the given data set (for a pie, x is the slice index), telling the listener. */
    public void highlightValue(float x, int dataSetIndex) {
        boolean valid = mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount();
        highlightValue(valid ? new Highlight(x, Float.NaN, dataSetIndex) : null, true);
    }

    public void highlightValue(Highlight highlight, boolean callListener) {
        Entry e = highlight == null || mData == null ? null : mData.getEntryForHighlight(highlight);
        mIndicesToHighlight = e == null ? null : new Highlight[]{highlight};
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, highlight);
            }
        }
        invalidate();
    }

    protected boolean isHighlighted(float x, int dataSetIndex) {
        return valuesToHighlight() && mIndicesToHighlight[0].getX() == x
                && mIndicesToHighlight[0].getDataSetIndex() == dataSetIndex;
    }

    /** Where the marker of a selected value is drawn. */
    public abstract float[] getMarkerPosition(Highlight highlight);

    /** The value nearest a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Draws the data (and axes) into mContent, which it may shrink for its labels. */
    protected abstract void drawChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12f));
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        List<Integer> colors = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        collectLegend(colors, labels);
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        float legendHeight = mLegend.isEnabled() && !labels.isEmpty() ? mTextPaint.getFontSpacing() + dp(6f) : 0f;
        mContent.set(getPaddingLeft() + dp(mExtraOffsets[0]), getPaddingTop() + dp(mExtraOffsets[1]),
                getWidth() - getPaddingRight() - dp(mExtraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]) - legendHeight);
        float legendTop = mContent.bottom;
        drawChart(canvas);
        if (legendHeight > 0) {
            drawLegend(canvas, colors, labels, legendTop + dp(4f));
        }
        drawMarkers(canvas);
    }

    /** One legend item per data set with a label; PieChart gives one per slice. */
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                // Only the first colour of each set is listed, where the library gives a set with
                // many colours one legend entry per colour.
                colors.add(set.getColor(0));
                labels.add(set.getLabel());
            }
        }
    }

    private void drawLegend(Canvas canvas, List<Integer> colors, List<String> labels, float top) {
        float size = mTextPaint.getTextSize();
        float x = mContent.left;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(mLegend.getTextColor());
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < labels.size(); i++) {
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, top, x + size, top + size, mPaint);
            canvas.drawText(labels.get(i), x + size * 1.5f, top + size * 0.9f, mTextPaint);
            x += size * 3f + mTextPaint.measureText(labels.get(i));
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || !valuesToHighlight()) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(highlight);
            if (e != null) {
                float[] pos = getMarkerPosition(highlight);
                mMarker.refreshContent(e, highlight);
                mMarker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    /** The text of a value: through the data set's formatter, else with one decimal. */
    protected String valueText(IDataSet<? extends Entry> set, float value, Entry e, int dataSetIndex) {
        IValueFormatter formatter = ((DataSet<?>) set).getValueFormatter();
        return formatter != null ? formatter.getFormattedValue(value, e, dataSetIndex, mViewPortHandler)
                : new DecimalFormat("###,###,##0.0").format(value);
    }

    protected static float dp(float dp) {
        return Utils.convertDpToPixel(dp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || !mHighlightPerTap) {
            return super.onTouchEvent(event);
        }
        // Any ACTION_UP counts as a tap, even one that ends a drag, where the library selects only
        // on a single tap found by its gesture detector.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            boolean same = h != null && isHighlighted(h.getX(), h.getDataSetIndex());
            highlightValue(same ? null : h, true);
            performClick();
        }
        return true;
    }
}
