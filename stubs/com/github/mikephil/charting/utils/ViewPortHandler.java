/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * the chart's view port, handed to value formatters. */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
