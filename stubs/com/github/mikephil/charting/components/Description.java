/* Stand-in for MPAndroidChart (com.github.mikephil.charting), served only from JitPack, not Maven Central:
 * the chart's description (this stand-in draws none). */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
