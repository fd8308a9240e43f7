/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * a pie chart. Slices start at the top and go clockwise, each in its colour with its value (as a percentage of
 * the whole when percent values are on) and label; the hole, the see-through ring and the centre text are drawn
 * when enabled, and a selected slice stands out. Rotation by touch is not done (the setting is kept only). */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Pie chart: drawChart sets the centre and radius from mContent, and touch lookup and marker
 * placement reuse those fields, so both need a draw first.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private String mCenterText = "";
    private boolean mRotationEnabled = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private boolean mDrawEntryLabels = true;
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text.toString();
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getLabel() != null) {
                colors.add(set.getColor(i));
                labels.add(set.getEntryForIndex(i).getLabel());
            }
        }
    }

    private float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        return total;
    }

    /** The start angle of each slice (degrees clockwise from 3 o'clock), and the end of the last. */
    private float[] angles(PieDataSet set) {
        float total = total(set);
        float[] angles = new float[set.getEntryCount() + 1];
        angles[0] = 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
            angles[i + 1] = angles[i] + sweep;
        }
        return angles;
    }

    private float[] point(float angle, float radius) {
        double rad = Math.toRadians(angle);
        return new float[]{mCenterX + (float) Math.cos(rad) * radius, mCenterY + (float) Math.sin(rad) * radius};
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        mCenterX = mContent.centerX();
        mCenterY = mContent.centerY();
        mRadius = Math.min(mContent.width(), mContent.height()) / 2f * 0.85f;
        if (mRadius <= 0f) {
            return;
        }
        float[] angles = angles(set);
        // The selected slice moves out by 8% of the radius, where the library pushes it out by its
        // selection shift, 18 dp by default.
        float shift = mRadius * 0.08f;
        RectF box = new RectF();
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float[] c = isHighlighted(i, 0) ? point((angles[i] + angles[i + 1]) / 2f, shift) : new float[]{mCenterX, mCenterY};
            box.set(c[0] - mRadius, c[1] - mRadius, c[0] + mRadius, c[1] + mRadius);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(box, angles[i], angles[i + 1] - angles[i], true, mPaint);
        }
        if (set.getSliceSpace() > 0f && set.getEntryCount() > 1) {
            // Gaps are painted as white lines from the centre across the slices, where the library
            // leaves real gaps between the slices.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getSliceSpace()));
            mPaint.setColor(Color.WHITE);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float[] p = point(angles[i], mRadius + shift);
                canvas.drawLine(mCenterX, mCenterY, p[0], p[1], mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
        }
        if (mDrawHole) {
            mPaint.setColor(Color.argb(100, 255, 255, 255));
            canvas.drawCircle(mCenterX, mCenterY, mRadius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(mCenterX, mCenterY, mRadius * mHoleRadius / 100f, mPaint);
        }
        if (mDrawCenterText && !mCenterText.isEmpty()) {
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setColor(Color.BLACK);
            // Drawn as one line, where the library lays the centre text out over several lines
            // inside the hole.
            canvas.drawText(mCenterText, mCenterX, mCenterY + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
        drawValues(canvas, set, angles);
    }

    private void drawValues(Canvas canvas, PieDataSet set, float[] angles) {
        float total = total(set);
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float radius = outside ? mRadius * 1.08f : mDrawHole ? mRadius * (1f + mHoleRadius / 100f) / 2f : mRadius * 0.6f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float[] p = point((angles[i] + angles[i + 1]) / 2f, radius);
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues && total != 0f ? Math.abs(e.getY()) / total * 100f : e.getY();
                mTextPaint.setTextSize(dp(set.getValueTextSize()));
                mTextPaint.setColor(set.getValueTextColor());
                canvas.drawText(valueText(set, value, e, 0), p[0], p[1], mTextPaint);
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                mTextPaint.setTextSize(dp(mEntryLabelTextSize));
                mTextPaint.setColor(mEntryLabelColor);
                canvas.drawText(e.getLabel(), p[0], p[1] + mTextPaint.getFontSpacing(), mTextPaint);
            }
        }
    }

    @Override
    public float[] getMarkerPosition(Highlight highlight) {
        float[] angles = angles(mData.getDataSet());
        int i = (int) highlight.getX();
        return point((angles[i] + angles[i + 1]) / 2f, mRadius * 0.75f);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (Math.hypot(x - mCenterX, y - mCenterY) > mRadius) {
            return null;
        }
        PieDataSet set = mData.getDataSet();
        float[] angles = angles(set);
        float angle = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
        angle = (angle - 270f + 720f) % 360f + 270f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (angle >= angles[i] && angle < angles[i + 1]) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }
}
