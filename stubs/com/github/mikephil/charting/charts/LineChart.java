/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * a line chart. Each data set is drawn as a line (straight, stepped or smoothed by its mode) with its fill,
 * circles and values; a selected value gets a vertical highlight line. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

/**
 * Line chart: each set's path is built from px/py coordinates, then filled, stroked and given its
 * circles, values and highlight line.
 */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            LineDataSet set = (LineDataSet) mData.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            float prevX = 0f, prevY = 0f;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = px(e.getX()), y = py(e.getY());
                if (j == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    path.lineTo(x, prevY);
                    path.lineTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                    path.lineTo(x, y);
                } else {
                    // Every mode other than stepped and linear lands here as a horizontal Bezier,
                    // where the library draws CUBIC_BEZIER using the set's cubic intensity.
                    float mid = (prevX + x) / 2f;
                    path.cubicTo(mid, prevY, mid, y, x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                drawFill(canvas, set, path, prevX);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor(0));
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            mPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
            drawPoints(canvas, set, i);
        }
    }

    private void drawFill(Canvas canvas, LineDataSet set, Path path, float lastX) {
        float fillY = py(set.getFillFormatter() != null ? set.getFillFormatter().getFillLinePosition(set, this)
                : mAxisLeft.getAxisMinimum());
        Path fill = new Path(path);
        fill.lineTo(lastX, fillY);
        fill.lineTo(px(set.getEntryForIndex(0).getX()), fillY);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saveId = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(saveId);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
        }
    }

    private void drawPoints(Canvas canvas, LineDataSet set, int index) {
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < set.getEntryCount(); j++) {
            Entry e = set.getEntryForIndex(j);
            float x = px(e.getX()), y = py(e.getY());
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleRadius()), mPaint);
                mPaint.setColor(set.getCircleHoleColor());
                // The hole is always drawn, where the library draws it only when the set's circle
                // hole is enabled.
                canvas.drawCircle(x, y, dp(set.getCircleHoleRadius()), mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(valueText(set, e.getY(), e, index), x, y - dp(5f), mTextPaint);
            }
            if (set.isHighlightEnabled() && isHighlighted(e.getX(), index)) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(set.getHighLightColor());
                mPaint.setStrokeWidth(dp(1f));
                mPaint.setPathEffect(set.getDashPathEffectHighlight());
                // Only the vertical line is drawn, where the library also draws a horizontal
                // highlight line by default.
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                mPaint.setPathEffect(null);
                mPaint.setStyle(Paint.Style.FILL);
            }
        }
    }
}
