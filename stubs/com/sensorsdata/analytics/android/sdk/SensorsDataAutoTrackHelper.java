/* Stand-in for the Sensors Analytics auto-track helper: the served SensorsAnalyticsSDK AAR holds none of
 * its classes (they are in modules that no registry serves under this package). An analytics service:
 * the click is not tracked. */
package com.sensorsdata.analytics.android.sdk;

import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }
}
