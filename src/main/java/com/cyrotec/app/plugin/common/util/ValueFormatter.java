/*
 * Lets subclasses write only the single-value form; the two-argument chart callback forwards to it
 * and ignores the axis.
 */
package com.cyrotec.app.plugin.common.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * An axis formatter that needs only the value.
 */
public abstract class ValueFormatter implements IAxisValueFormatter {

    public abstract String getFormattedValue(float value);

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
