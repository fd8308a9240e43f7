/*
 * Chart marker that shows the highlighted value. Candle entries show their high and other entries
 * their y value. The value is divided by divisor, formatted with grouping and two decimals, has a
 * trailing ".00" dropped, and gets textUnit appended. getOffset places the marker centred above
 * the point.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.cyrotec.basestyle.R;

import java.text.DecimalFormat;

/**
 * Custom implementation of the MarkerView.
 *
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {

    private final TextView contentView;
    /**
     * Defaults to 1, meaning no scaling. It is replaced through setConStant.
     */
    private int divisor = 1;
    private String textUnit = "";

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    public void setTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTextSize(int size) {
        contentView.setTextSize(size);
    }

    public void setTextUnit(String textUnit) {
        this.textUnit = textUnit;
    }

    public void setConStant(int constant) {
        this.divisor = constant;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            contentView.setText(formatString(ce.getHigh()) + textUnit);
        } else {
            contentView.setText(formatString(e.getY()) + textUnit);
        }
        super.refreshContent(e, highlight);
    }

    /**
     * Example: value 1234500 with divisor 100 gives 12345.0. That formats as "12,345.00", which is
     * trimmed to "12,345", while 12.5 stays "12.50".
     */
    public String formatString(float value) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        String text = df.format(value / divisor);
        if (text.endsWith(".00"))
            text = text.substring(0, text.length() - 3);
        return text;
    }

    @Override
    public MPPointF getOffset() {
        // Moving left by half the width and up by the full height puts the marker's bottom centre
        // on the highlighted point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
