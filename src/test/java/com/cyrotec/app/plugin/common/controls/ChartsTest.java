/*
 * Renders LineChartView and PieChartView, which expose MPAndroidChart charts, in a laid-out
 * activity and checks highlighting, the legend, zoom and the DetailsMarkerView texts. Native
 * graphics mode lets the draw helper actually render. A line chart is drawn before touch positions
 * are computed and again after a highlight so the marker refreshes its content. Each line test
 * feeds series through dataSetList and asserts on the wrapped LineChart reached with getLineChart.
 */
package com.cyrotec.app.plugin.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.entity.LineChartData;
import com.cyrotec.app.plugin.common.entity.PieEntity;
import com.cyrotec.app.plugin.common.entity.YMTPieEntry;
import com.cyrotec.app.plugin.common.view.LineChartView;
import com.cyrotec.app.plugin.common.view.PieChartView;
import com.cyrotec.app.plugin.common.view.marker.DetailsMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.cyrotec.basestyle.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** W4: charts over the chart stand-in, with their markers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsTest {

    /**
     * One series with a single line colour; its values are the points in order, so the second
     * value sits at x 1.
     */
    private static LineChartData series(String name, String color, Float... values) {
        LineChartData data = new LineChartData();
        data.dataName = name;
        data.lineColor.add(color);
        data.dataList = new ArrayList<>(Arrays.asList(values));
        return data;
    }

    /**
     * A 300×200 chart with three month categories, a unit, one description title per series and a
     * show type, the parts that the marker texts are built from.
     */
    private static LineChartView lineChart() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        LineChartView view = new LineChartView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 200));
        view.setXCategoriesSet(Arrays.asList("1月", "2月", "3月"));
        view.setUint("元/斤");
        view.setDesTitleList(Arrays.asList("成交价", "报价"));
        view.setShowType("价格");
        return view;
    }

    private static void draw(android.view.View view) {
        // Bitmap.createBitmap rejects zero sizes, so views not yet laid out get at least one
        // pixel.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }

    private static String text(DetailsMarkerView marker, int id) {
        return ((TextView) marker.findViewById(id)).getText().toString();
    }

    @Test
    public void lineChartShowsTheTappedPointOfItsSeriesInTheMarker() {
        LineChartView view = lineChart();
        view.setMarketColor("#ff7901");
        view.dataSetList(Arrays.asList(series("A", "#00ac8b", 1.5f, 2.25f, 3f), series("B", "#ff7901", 2f, 0f, 4f)));
        ShadowLooper.idleMainLooper();
        LineChart chart = view.getLineChart();
        // Two series turn the legend on; the one-series test below expects it off.
        assertTrue(chart.getLegend().isEnabled());
        // The first draw sets up the transforms that getMarkerPosition needs to place point x 1 of
        // data set 0.
        draw(chart);
        float[] at = chart.getMarkerPosition(new Highlight(1, Float.NaN, 0));
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        // The tap must highlight x 1.
        assertEquals(1f, chart.getHighlighted()[0].getX(), 0f);
        // The second draw lets the marker refresh for the highlight.
        draw(chart);
        DetailsMarkerView marker = ReflectionHelpers.getField(view, "markerView");
        // The marker shows the month category plus the series' description title, then the show
        // type, the value and a trailing space.
        assertEquals("2月 成交价", text(marker, R.id.tv_chart_month));
        assertEquals("价格 2.25 ", text(marker, R.id.tv_chart_1));
        assertEquals("元/斤", text(marker, R.id.tv_chart_unit));
    }

    @Test
    public void lineChartKeepsASelectionOnlyWhereItsValueIsAboveZero() {
        LineChartView view = lineChart();
        view.dataSetList(Arrays.asList(series("A", "#00ac8b", 1f, 2f, 3f)));
        assertFalse(view.getLineChart().getLegend().isEnabled());
        // Selects x 2 of data set 0; new data keeps the selection while that value is above zero
        // (5) and drops it at 0, and an empty list leaves the previous three entries in place.
        view.selectedIndex(2, 0);
        view.dataSetList(Arrays.asList(series("A", "#00ac8b", 1f, 2f, 5f)));
        assertEquals(2f, view.getLineChart().getHighlighted()[0].getX(), 0f);
        view.dataSetList(Arrays.asList(series("A", "#00ac8b", 1f, 2f, 0f)));
        assertFalse(view.getLineChart().valuesToHighlight());
        view.dataSetList(new ArrayList<>());
        assertEquals(3, view.getLineChart().getData().getDataSetByIndex(0).getEntryCount());
    }

    @Test
    public void lineChartZoomFollowsTheLongestSeriesOfTheLatestData() {
        LineChartView view = lineChart();
        Float[] month = new Float[21];
        Arrays.fill(month, 1f);
        view.dataSetList(Arrays.asList(series("A", "#00ac8b", month)));
        // 21 points give a scale of 3 and the later 7 points give 1, so the zoom comes from the
        // latest data; both match 7 points per screen.
        assertEquals(3f, view.getLineChart().getScaleX(), 0.001f);
        view.dataSetList(Arrays.asList(series("A", "#00ac8b", 1f, 2f, 3f, 4f, 5f, 6f, 7f)));
        assertEquals(1f, view.getLineChart().getScaleX(), 0.001f);
    }

    @Test
    public void detailsMarkerScalesGroupsAndLabelsValues() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        DetailsMarkerView marker = new DetailsMarkerView(activity, Arrays.asList("一", "二"));
        // Whole numbers get thousands separators and no decimals, and fractions keep two decimals.
        assertEquals("1,200", marker.formatString(1200f));
        assertEquals("1,200.50", marker.formatString(1200.5f));
        // With a constant of 10000, 25000 shows as 2.50.
        marker.setConStant(10000);
        assertEquals("2.50", marker.formatString(25000f));
        // x 1.7 maps to the second group name, x 5 lies past both names and gives the fallback
        // label, and a pie entry gives its own label.
        assertEquals("二", marker.concat(new Entry(1.7f, 3f)));
        assertEquals("选中区域", marker.concat(new Entry(5f, 3f)));
        assertEquals("苹果", new DetailsMarkerView(activity).concat(new YMTPieEntry(3f, "苹果", "#00ac8b")));
        // 12.345 shows as 12.35 between the prefix and the unit.
        assertEquals("均价12.35元", marker.concat(12.345f, "均价"));
        // A zero entry shows 0 with the trailing space.
        marker.refreshContent(new Entry(0f, 0f), new Highlight(0f, 0f, 0));
        assertEquals("0 ", text(marker, R.id.tv_chart_1));
    }

    @Test
    public void pieChartSelectsTheAskedSliceWhenItIsPositive() {
        YmtPluginActivity activity = Robolectric.buildActivity(YmtPluginActivity.class).setup().get();
        PieChartView view = new PieChartView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 300));
        List<PieEntity> slices = Arrays.asList(new Gson().fromJson("[{\"value\":1,\"label\":\"a\"},"
                + "{\"value\":0,\"label\":\"b\"},{\"value\":2,\"label\":\"c\"}]", PieEntity[].class));
        view.setPieColors(Arrays.asList("#00ac8b", "#ff7901", "#333333"));
        // Index 2 has value 2, so it is highlighted; index 1 has value 0, so no slice is
        // highlighted.
        view.highValueIndex(2);
        view.setPieData(slices);
        assertEquals(2f, view.getPieChart().getHighlighted()[0].getX(), 0f);
        view.highValueIndex(1);
        view.setPieData(slices);
        assertFalse(view.getPieChart().valuesToHighlight());
        // Drawing with the slices set checks that the pie renders under native graphics.
        draw(view.getPieChart());
    }
}
