/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * a value axis. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
