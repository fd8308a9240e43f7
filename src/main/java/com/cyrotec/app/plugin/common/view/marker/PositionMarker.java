/*
 * Chart marker that only inflates the item_chart_post layout and adds no content update or offset
 * of its own.
 */
package com.cyrotec.app.plugin.common.view.marker;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.cyrotec.basestyle.R;

public class PositionMarker extends MarkerView {
    public PositionMarker(Context context) {
        super(context, R.layout.item_chart_post);
    }
}
