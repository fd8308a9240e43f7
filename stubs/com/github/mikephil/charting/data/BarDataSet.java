/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * the entries of one bar series. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<Entry> {
    public BarDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
