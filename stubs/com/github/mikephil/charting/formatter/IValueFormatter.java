/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * turns a drawn value into its text. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
