/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * a bar chart. Each entry is drawn as a bar 0.85 x-units wide from the base line (0 within the axis range)
 * to its value; a selected bar is shaded. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float base = Math.max(mAxisLeft.getAxisMinimum(), Math.min(0f, mAxisLeft.getAxisMaximum()));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet set = mData.getDataSetByIndex(i);
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                // Bars here are a fixed 0.85 x-units wide, half on each side of the entry's x;
                // MPAndroidChart takes the width from BarData.getBarWidth, whose default is 0.85.
                float left = px(e.getX() - 0.425f), right = px(e.getX() + 0.425f);
                float top = py(Math.max(e.getY(), base)), bottom = py(Math.min(e.getY(), base));
                mPaint.setColor(set.getColor(j));
                canvas.drawRect(left, top, right, bottom, mPaint);
                if (set.isHighlightEnabled() && isHighlighted(e.getX(), i)) {
                    mPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(valueText(set, e.getY(), e, i), (left + right) / 2f, top - dp(3f), mTextPaint);
                }
            }
        }
    }
}
