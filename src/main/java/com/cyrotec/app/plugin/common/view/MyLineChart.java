/*
 * drawMarkers is overridden so each highlighted entry gets up to three optional markers. They are
 * drawn in a fixed order, each refreshed with the entry just before drawing: the position marker,
 * then the round marker, then the details view. setShowMarker hides them all but keeps them.
 * destroyJobs drops all three references, and isMarkerAllNull reports whether none remain.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.cyrotec.app.plugin.common.view.marker.DetailsMarkerView;
import com.cyrotec.app.plugin.common.view.marker.PositionMarker;
import com.cyrotec.app.plugin.common.view.marker.RoundMarker;

/**
 * A line chart that marks a selected value three ways: a mark at the top of the chart above it
 * (PositionMarker), a dot on it (RoundMarker) and the details box over it (DetailsMarkerView).
 */
public class MyLineChart extends LineChart {
    private DetailsMarkerView detailsMarkerView;
    private PositionMarker positionMarker;
    private RoundMarker roundMarker;
    private boolean showMarker = true;

    public MyLineChart(Context context) {
        super(context);
    }

    public void setDetailsMarkerView(DetailsMarkerView markerView) {
        detailsMarkerView = markerView;
    }

    public void setPositionMarker(PositionMarker marker) {
        positionMarker = marker;
    }

    public void setRoundMarker(RoundMarker marker) {
        roundMarker = marker;
    }

    public void setShowMarker(boolean show) {
        showMarker = show;
        invalidate();
    }

    public boolean isMarkerAllNull() {
        return detailsMarkerView == null && positionMarker == null && roundMarker == null;
    }

    /**
     * Lets the markers go; they are built again for the next selection.
     */
    public void destroyJobs() {
        detailsMarkerView = null;
        positionMarker = null;
        roundMarker = null;
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // Nothing is drawn while markers are hidden or no value is highlighted.
        if (!showMarker || !valuesToHighlight()) {
            return;
        }
        for (Highlight highlight : getHighlighted()) {
            Entry e = getData().getEntryForHighlight(highlight);
            // A highlight with no matching entry in the current data is skipped.
            if (e == null) {
                continue;
            }
            float[] pos = getMarkerPosition(highlight);
            if (positionMarker != null) {
                positionMarker.refreshContent(e, highlight);
                // Centred horizontally on the point, but y is pinned to the top of the content
                // area whatever the value.
                positionMarker.draw(canvas, pos[0] - positionMarker.getWidth() / 2f, mContent.top);
            }
            if (roundMarker != null) {
                roundMarker.refreshContent(e, highlight);
                // Offsetting by half the size centres the marker on the point in both directions.
                roundMarker.draw(canvas, pos[0] - roundMarker.getWidth() / 2f, pos[1] - roundMarker.getHeight() / 2f);
            }
            if (detailsMarkerView != null) {
                detailsMarkerView.refreshContent(e, highlight);
                // The details view receives the point itself; any offset from it is up to that
                // view's own draw.
                detailsMarkerView.draw(canvas, pos[0], pos[1]);
            }
        }
    }
}
