/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * the legend: a colour square and label per data set (per slice in a pie). */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
