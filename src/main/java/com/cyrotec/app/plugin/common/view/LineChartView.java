/*
 * Wraps an MPAndroidChart line chart in a LinearLayout: construction inflates a layout, adds a
 * MyLineChart that fills its container and applies default styling. Most style setters store their
 * value in a field and, when data is already loaded, push it onto every existing data set and
 * notify the chart. dataSetList reads those fields when it builds one LineDataSet per non-empty
 * series, zooms so about pageSize points fit on screen and reapplies the stored selection.
 * setXCategoriesSet supplies the x labels and builds the details marker, which gets unit, titles,
 * color and show type from fields set before or after it. Sizes given as plain numbers are
 * resolved through px_N dimensions found by reflection in getResource.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cyrotec.app.plugin.common.entity.LineChartData;
import com.cyrotec.app.plugin.common.entity.LineEntry;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.ValueFormatter;
import com.cyrotec.app.plugin.common.view.marker.DetailsMarkerView;
import com.cyrotec.app.plugin.common.view.marker.PositionMarker;
import com.cyrotec.app.plugin.common.view.marker.RoundMarker;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChartView extends LinearLayout {
    /**
     * Assigned in initView before initDefMode runs, so the styling calls made during construction
     * already have a chart to work on.
     */
    MyLineChart lineChart;

    private LinearLayout totalLayout;
    private String unit = "";
    /**
     * X-axis labels indexed by entry x value; setXCategoriesSet replaces null with an empty list
     * so the Formatter's size check never sees null.
     */
    private List<String> xCategories = new ArrayList<>();
    /**
     * Style values kept here so each dataSetList call applies them to the data sets it creates;
     * the matching setters also update sets already on the chart.
     */
    private String yAxisCrosshairColor = "#ff7901";
    private String circleColor = "#00ac8b";
    private String circleHoleColor = "#00ac8b";
    private float circleRadius = 5f;
    private float circleHoleRadius = 3f;
    private boolean dataLabelShow = false;
    private boolean crosshairsShow;
    private boolean markerShow;
    /**
     * Number of x points meant to fit in the visible width; the zoom factor is maxDataCount
     * divided by this.
     */
    private int pageSize = 7;
    /**
     * Longest series length from the last dataSetList call; it stays 0 until data is loaded, which
     * makes setPageSize skip zooming.
     */
    private int maxDataCount = 0;

    /**
     * Created by createMakerView; the marker setters forward to it only once it exists, and
     * createMakerView copies the stored fields into it.
     */
    private DetailsMarkerView markerView;
    private String marketColor;
    private String showType;
    private LineDataSet.Mode lineType = LineDataSet.Mode.HORIZONTAL_BEZIER;
    /*default value*/
    private int selectedX = 0;
    /**
     * Together with selectedX, the selection that dataSetList reapplies after replacing data;
     * selectedX serves as both entry index and x value because entries are built with x equal to
     * their index.
     */
    private int selectedSetIndex = 0;
    /**
     * Own list holding the series from the last dataSetList call; createMakerView hands it to the
     * marker.
     */
    private List<LineChartData> lineChartDataList = new ArrayList<>();
    private List<String> desTitleList = new ArrayList<>();

    /**
     * Shared by setChartBGLineType, where it picks which grid lines draw, and setScaleMode, where
     * it picks which axes may be zoomed; NONE changes no grid lines but disables scaling.
     */
    public enum BGLineType {
        X,
        Y,
        XY,
        NONE,
    }

    public enum BGLineStyle {
        Dotted,
        Solid
    }

    /**
     * Every constructor ends in initView, so the chart exists and the default style is applied
     * before any setter can be called.
     */
    public LineChartView(Context context) {
        super(context);
        initView();
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_line_chart, this);
        totalLayout = (LinearLayout) findViewById(R.id.ll_total);
        lineChart = new MyLineChart(getContext());
        totalLayout.addView(lineChart);
        // The cast works only because addView ran first: adding to a LinearLayout gives the chart
        // LinearLayout.LayoutParams, while before that getLayoutParams would return null.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineChart.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        lineChart.setLayoutParams(layoutParams);
        // initDefMode styles lineChart, so it runs only after the chart has been created and
        // attached.
        initDefMode();
    }


    public LineChart getLineChart() {
        return lineChart;
    }

    public void destroyJobs() {
        if (lineChart != null)
            lineChart.destroyJobs();
    }

    /**
     * width and height name dimensions rather than pixels: 100 resolves R.dimen.px_100 through
     * getResource and then to pixels; a size with no such dimension yields id 0 and the resource
     * lookup throws.
     */
    public void setLayoutWH(int width, int height) {
        if (lineChart != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineChart.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(getResource("px_" + width));
            layoutParams.height = getResources().getDimensionPixelSize(getResource("px_" + height));
            lineChart.setLayoutParams(layoutParams);
        }
    }

    public void setLayoutWidth(int width) {
        if (lineChart != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineChart.getLayoutParams();
            layoutParams.width = getResources().getDimensionPixelSize(getResource("px_" + width));
            lineChart.setLayoutParams(layoutParams);
        }
    }

    /**
     * The selection is stored first, so a later dataSetList applies it again; highlighting and
     * scrolling happen at once, and any exception from them is logged while the stored values are
     * kept.
     */
    public void selectedIndex( int xIndex, int setIndex) {
        this.selectedX = xIndex;
        this.selectedSetIndex = setIndex;
        try {
            setHightValvues(selectedX , selectedSetIndex);
            lineChart.moveViewToX(selectedX);
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/LineChartView");
            e.printStackTrace();
        }
    }

    /**
     * The argument must be a LineData, or the cast throws ClassCastException; this path skips
     * dataSetList, so maxDataCount, zoom, stored series and selection are not updated.
     */
    public void setData(ChartData<?> data) {
        lineChart.setData((LineData) data);
    }

    /**
     * 初始化默认样式
     */
    public void initDefMode() {
        // Default style: no description, legend, grid background or right axis, labels at the
        // bottom, a dotted horizontal grid only, no scaling, crosshairs on and pages of 7 points;
        // any later setter call overrides these.
        lineChart.getDescription().setEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getLegend().setEnabled(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        /**
         * left
         */
        YAxis leftAxis = lineChart.getAxisLeft();
        // With force set to false the library may choose rounded label values instead of exactly
        // five evenly spaced ones.
        leftAxis.setLabelCount(5, false);

        leftAxis.setAxisMinimum(0);
        /**
         * right  y
         */
        lineChart.getAxisRight().setEnabled(false);
        setScaleMode(BGLineType.NONE);
        setYAxisMin(0f);

        setXAxisLabelsFontColor("#9b9b9b");
        // 24 and 20 name the dimensions px_24 and px_20, resolved through getResource, not raw
        // text sizes.
        setXAxisLabelsFontSize(24);

        setYAxisLabelsFontColor("#9b9b9b");
        setYAxisLabelsFontSize(20);

        setChartBGLineColor("#e2e2e2");
        setYAxisCrosshairColor("#FF4F01");
        setChartBGLineStyle(BGLineStyle.Dotted);
        setChartBGLineType(BGLineType.Y);
        setCrosshairsShow(true);
        // maxDataCount is still 0 at this point, so this only stores the page size and does not
        // zoom.
        setPageSize(7);

        // Sets the chart background to this white resource.
        setChartBackground(R.color.white);
        setBackgroundResource(R.color.white);
        // 0 takes the transparent branch of setAxisLineWidth, which hides the left axis line.
        setAxisLineWidth(0);

        lineChart.setExtraOffsets(2, 2, 2, 2);
        lineChart.animateX(750);
    }

    //********  chart background Begin ***********//
    /**
     * 设置控件背景
     *
     * @param value
     */
    public void setChartBackground(String value) {
        // value must be a string Color.parseColor accepts, such as #RRGGBB or #AARRGGBB; any other
        // string throws IllegalArgumentException, which is not caught here.
        if (lineChart == null) {
            return;
        }
        lineChart.setBackgroundColor(Color.parseColor(value));
    }

    /**
     * value is a resource id such as R.color.white, applied as the chart's background resource
     * rather than as a color int.
     */
    public void setChartBackground(int value) {
        if (lineChart == null) {
            return;
        }
        lineChart.setBackgroundResource(value);
    }

    //********  chart background end  ***********//

    //********  chart grid Begin ***********//

    /**
     * @param value x, y, xy
     */
    public void setChartBGLineType(BGLineType value) {

        if (lineChart != null) {
            // NONE has no case, so choosing it leaves both axes' grid settings as they were.
            switch (value) {
                case X:
                    lineChart.getXAxis().setDrawGridLines(true);
                    lineChart.getAxisLeft().setDrawGridLines(false);
                    break;
                case Y:
                    lineChart.getXAxis().setDrawGridLines(false);
                    lineChart.getAxisLeft().setDrawGridLines(true);
                    break;
                case XY:
                    lineChart.getXAxis().setDrawGridLines(true);
                    lineChart.getAxisLeft().setDrawGridLines(true);
                    break;
            }
        }
    }

    public void setChartBGLineStyle(BGLineStyle style) {
        if (lineChart != null) {
            switch (style) {
                case Dotted:
                    //first value line_length, second empty_length (space length), third phase
                    lineChart.getXAxis().enableGridDashedLine(10f, 10f, 0f);
                    lineChart.getAxisLeft().enableGridDashedLine(10f, 10f, 0f);
                    break;
                case Solid:
                default:
                    // A 10-unit dash with a 0 gap draws a continuous line, so Solid reuses the
                    // dashed-line setting with no visible breaks.
                    lineChart.getXAxis().enableGridDashedLine(10f, 0f, 0f);
                    lineChart.getAxisLeft().enableGridDashedLine(10f, 0f, 0f);
                    break;
            }
        }
    }

    /**
     * 设置图表网格线颜色
     *
     * @param value value,like #fff
     */
    public void setChartBGLineColor(String value) {
        if (lineChart == null) {
            return;
        }
        lineChart.getXAxis().setGridColor(Color.parseColor(value));
        lineChart.getAxisLeft().setGridColor(Color.parseColor(value));
    }

    //********  chart grid end  ***********//

    //********  y crosshairs begin ***********//

    /**
     * 显示y轴校准线
     *
     * @param value true:是 false：否
     */
    public void setCrosshairsShow(boolean value) {
        // The field feeds data sets built by later dataSetList calls; the loop updates sets
        // already on the chart and then notifies the chart so it recalculates. The line, circle
        // and label setters below follow the same pattern.
        crosshairsShow = value;

        if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
                set.setHighlightEnabled(value);
                set.notifyDataSetChanged();
            }
            lineChart.notifyDataSetChanged();
        }
    }

    //********  y crosshairs end***********//

    //*********  line begin *************//

    /**
     * 设置y轴警戒线颜色
     *
     * @param value
     */
    public void setYAxisCrosshairColor(String value) {
        // The color is parsed here only when data exists; otherwise it is parsed later inside
        // dataSetList, where an invalid string throws out of that method.
        yAxisCrosshairColor = value;

        if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
                set.setHighLightColor(Color.parseColor(value));
                set.notifyDataSetChanged();
            }
            lineChart.notifyDataSetChanged();
        }
    }

    /**
     * 设置线图类型
     *
     * @param value linear,step,curve
     */
    public void setLineType(LineDataSet.Mode value) {
        // Takes the library's modes, such as LINEAR, STEPPED, CUBIC_BEZIER and HORIZONTAL_BEZIER,
        // the default used here.
        lineType = value;

        if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
                set.setMode(lineType);
                set.notifyDataSetChanged();
            }
            lineChart.notifyDataSetChanged();
        }
    }

    //********  line end *************//

    /**
     * 设置x轴数据
     */
    public void setXCategoriesSet(List<String> value) {
        // Builds or refreshes markerView with the new labels, installs a selection listener and
        // makes the x axis label each whole x value through Formatter.
        xCategories = value;

        if (xCategories == null) {
            xCategories = new ArrayList<>();
        }

        createMakerView();
        // The chart holds a single selection listener, so this one and the one from
        // setCheckDataPost replace each other; whichever is installed last is the one that runs.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // When MyLineChart reports no markers, the markers are rebuilt and the same
                // highlight h is applied again.
                if(lineChart.isMarkerAllNull()){
                    createMakerView();
                    lineChart.highlightValue(h);
                }
            }
            @Override
            public void onNothingSelected() {
            }
        });

        XAxis xAxis = lineChart.getXAxis();

        // Whole-number steps keep labels on the x values that match entry indices, which the
        // Formatter looks up in xCategories.
        xAxis.setGranularity(1f); // only intervals of 1
        xAxis.setValueFormatter(new Formatter());
    }

    /**
     * 是否显示提示框
     *
     * @param value true:是 false：否
     */
    public void setTooltipEnabled(boolean value) {
        if (lineChart != null)
            lineChart.setShowMarker(value);
    }

    /**
     * x is the x value, equal to the entry index here, and setIndex counts data sets as they sit
     * in the chart.
     */
    public void setHightValvues(int x,int setIndex){
        lineChart.highlightValue(x, setIndex);
    }

    /**
     * Rebuilds all chart data from the given series. An empty input returns early and keeps the
     * current data and selection. Each non-empty series becomes one styled LineDataSet; afterwards
     * the chart is zoomed to pageSize points, the stored selection is applied or cleared, and the
     * legend is shown only for two or more sets.
     */
    public void dataSetList(List<LineChartData> lineChartDataList) {
        if (ListUtil.isEmpty(lineChartDataList)){
            return;
        }

        if (this.lineChartDataList == null){
            this.lineChartDataList = new ArrayList<>();
        }

        // Only the outer list is copied into this view's own list; the LineChartData objects are
        // still shared with the caller.
        this.lineChartDataList.clear();

        if (!ListUtil.isEmpty(lineChartDataList)) {
            this.lineChartDataList.addAll(lineChartDataList);
        }

        maxDataCount = 0;

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        for (int i = 0; i < lineChartDataList.size(); i++) {
            LineChartData lineChartData = lineChartDataList.get(i);
            List<Entry> yValueList = new ArrayList<>();
            // A skipped series adds no data set, so chart data set indices shift past it. The
            // selection check below indexes the chart data sets.
            if (ListUtil.isEmpty(lineChartData.dataList)){
                continue;
            }


           // maxDataCount is reset before the loop, so it keeps the longest series of this
           // call only.
           int count =lineChartData.dataList.size()>maxDataCount?lineChartData.dataList.size():maxDataCount;
           maxDataCount = count;

            // Point j gets x = j, so all series line up by position and xCategories.get(j) labels
            // it; each entry carries the series' first lineColor, or #00ac8b when none is given.
            for (int j = 0; j < lineChartData.dataList.size(); j++) {
               if (lineChartData.lineColor.size()>0) {
                   yValueList.add(new LineEntry( j,  lineChartData.dataList.get(j).floatValue(),lineChartData.lineColor.get(0) ));
               } else {
                   yValueList.add(new LineEntry( j,  lineChartData.dataList.get(j).floatValue(),"#00ac8b" ));
               }
            }
            if(lineChart!=null){

                //折线设置
                LineDataSet lineDataSet = new LineDataSet(yValueList, lineChartDataList.get(i).dataName);
                lineDataSet.setDrawCircles(false);
                // A 0 gap makes this dashed-line setting draw a continuous line.
                lineDataSet.enableDashedLine(10f, 0f, 0f);
                if (lineChartData.lineColor.size()>0) {
                    lineDataSet.setColor(Color.parseColor(lineChartData.lineColor.get(0)));
                } else {
                    lineDataSet.setColor(Color.parseColor("#00ac8b"));
                }
                lineDataSet.setMode(lineType);

                //highMarker value
                lineDataSet.setDrawCircles(markerShow);
                //more custom
                lineDataSet.setCircleColor(Color.parseColor(circleColor));
                lineDataSet.setCircleColorHole(Color.parseColor(circleHoleColor));
                lineDataSet.setCircleHoleRadius(circleHoleRadius);
                lineDataSet.setCircleRadius(circleRadius);

                //y 警戒线
                lineDataSet.setHighLightColor(Color.parseColor(yAxisCrosshairColor));
                lineDataSet.setHighlightEnabled(crosshairsShow);


                //more custom
                lineDataSet.setLineWidth(3f);
                lineDataSet.setFormLineWidth(1f);
                lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
                lineDataSet.setFormSize(15f);
                lineDataSet.setValueTextSize(9f);
                lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
                lineDataSet.setDrawFilled(true);// drawing

                lineDataSet.setDrawValues(dataLabelShow);//是否现实label
                // Fills down to the left axis minimum, so the shaded area reaches the axis bottom
                // wherever setYAxisMin puts it.
                lineDataSet.setFillFormatter(new IFillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return lineChart.getAxisLeft().getAxisMinimum();
                    }
                });
                // A missing or empty fillColor is filled in on the caller's LineChartData object
                // itself, with a default running from #00ac8b to #ffffff.
                if (lineChartData.fillColor == null || lineChartData.fillColor.isEmpty()) {
                    lineChartData.fillColor = new ArrayList<>();
                    lineChartData.fillColor.add("#00ac8b");
                    lineChartData.fillColor.add("#ffffff");
                }
                try {
                    // API 18 and above get a top-to-bottom gradient through all colors in list
                    // order; older versions get the first color only, as a flat fill.
                    if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        int color[] = new int[lineChartData.fillColor.size()];
                        for (int j = 0; j < lineChartData.fillColor.size(); j++) {
                            // Inserts alpha 80 after the '#': #00ac8b becomes #8000ac8b, about
                            // half opacity. Only characters 1 to 6 are read, so colors must be
                            // #RRGGBB; a shorter string throws, the catch logs it, and no fill
                            // from this list is set.
                            color[j] = Color.parseColor(lineChartData.fillColor.get(j).substring(0, 1) + "80"
                                    + lineChartData.fillColor.get(j).substring(1, 7));
                        }
                        lineDataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color));
                    } else {
                        lineDataSet.setFillColor(Color.parseColor(lineChartData.fillColor.get(0).substring(0, 1) + "80"
                                + lineChartData.fillColor.get(0).substring(1, 7)));
                    }
                } catch (Exception e) {
                    LocalLog.log(e, "com/ymt360/app/plugin/common/view/LineChartView");
                }


                dataSets.add(lineDataSet);
            }
        }

        if (lineChart!=null) {
            lineChart.setData(new LineData(dataSets));
            // Zero decimal digits: point labels print as whole numbers with grouping, so 1234.7
            // shows as 1,235 where the locale groups with commas.
            lineChart.getData().setValueFormatter(new DefaultValueFormatter(0));
            // zoom multiplies the current scale, so dividing by getScaleX makes the result
            // absolute: 21 points with pageSize 7 at scale 1 gives factor 3, and at scale 3 gives
            // factor 1, about 7 points per screen either way. Pivot 0,0 anchors the zoom at the
            // left.
            lineChart.zoom(((float)maxDataCount)/pageSize/lineChart.getScaleX(),1,0,0);

            //选中联系
            try {
                // The stored selection is applied only if that set exists, has an entry at
                // selectedX and its y is above 0. With selectedX 3, a set whose fourth y is 12
                // gets highlighted and scrolled to; a fourth y of 0, or only 3 entries, clears the
                // highlight and scrolls back to x 0.
                if (lineChart.getData().getDataSetCount() > selectedSetIndex
                        && lineChart.getData().getDataSetByIndex(selectedSetIndex).getEntryCount() > selectedX
                        && lineChart.getData().getDataSetByIndex(selectedSetIndex).getEntryForIndex(selectedX).getY() > 0f) {
                        setHightValvues(selectedX, selectedSetIndex);
                        lineChart.moveViewToX(selectedX);
                } else {
                    lineChart.highlightValue(null);
                    lineChart.moveViewToX(0);
                }
            } catch (Exception e) {
                LocalLog.log(e, "com/ymt360/app/plugin/common/view/LineChartView");
                e.printStackTrace();
            }

        }

        if (lineChart != null) {
            // This runs after every non-empty load, so a setLegendEnabled call made before
            // dataSetList is overridden; call it afterwards to force a state.
            if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 1) {
                lineChart.getLegend().setEnabled(true);
            } else {
                lineChart.getLegend().setEnabled(false);
            }
        }

    }

    /**
     * 是否显示图例
     * @param value
     */
    public void setLegendEnabled(boolean value) {
        lineChart.getLegend().setEnabled(value);
    }

    /**
     * 是否允许滑动
     * @param value
     */
    public void setScrollEnable(boolean value) {
        if (lineChart == null) {
            return;
        }
    }

    /**
     * 显示折点值
     * @param value
     */
    public void setMarkerShow(boolean value) {
        // Controls whether point circles are drawn at all; the circle color and radius setters
        // below take visible effect only while this is true.
        markerShow = value;

        if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
                set.setDrawCircles(markerShow);
                set.notifyDataSetChanged();
            }
            lineChart.notifyDataSetChanged();
        }
    }

    /**
     * 设置折点值颜色
     * @param value
     */
    public void setCircleColor(String value) {
        circleColor = value;

        if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
                set.setCircleColor(Color.parseColor(circleColor));
                set.notifyDataSetChanged();
            }
            lineChart.notifyDataSetChanged();
        }
    }

    /**
     * 设置折点中心点颜色
     * @param value
     */
    public void setCircleHoldColor(String value) {
        circleHoleColor = value;

        if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
                set.setCircleColorHole(Color.parseColor(circleHoleColor));
                set.notifyDataSetChanged();
            }
            lineChart.notifyDataSetChanged();
        }
    }

    /**
     * 设置折点中心点宽度
     * @param value
     */
    public void setCircleeHoleWidth(int value) {
        // value is used directly as the hole radius, not resolved through a px_ dimension like the
        // axis sizes; setCircleWidth below does the same for the outer radius.
        circleHoleRadius = value;

        if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
                set.setCircleHoleRadius(value);
                set.notifyDataSetChanged();
            }
            lineChart.notifyDataSetChanged();
        }
    }

    /**
     * 设置折点宽度
     * @param value
     */
    public void setCircleWidth(int value) {
        circleRadius = value;

        if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
                set.setCircleRadius(value);
                set.notifyDataSetChanged();
            }
            lineChart.notifyDataSetChanged();
        }
    }

    /**
     * 设置是否显示数值
     * @param value
     */
    public void setDataLabelShow(boolean value) {
        // Shown values use the DefaultValueFormatter(0) installed by dataSetList, so they print
        // without decimals.
        dataLabelShow = value;

        if (lineChart != null && lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            for (int i = 0; i < lineChart.getData().getDataSetCount(); i++) {
                LineDataSet set = (LineDataSet) lineChart.getData().getDataSetByIndex(i);
                set.setDrawValues(value);
                set.notifyDataSetChanged();
            }
            lineChart.notifyDataSetChanged();
        }
    }

    //********  axis x begin *************//
    /**
     * xFontSize
     * @param value font size
     */
    //x轴字体大小

    public void setXAxisLabelsFontSize(int value) {
        if (lineChart != null && lineChart != null) {
            // getDimensionPixelSize gives pixels and convertPixelsToDp turns them back into dp,
            // because the axis setTextSize expects dp and converts to pixels itself; the label
            // ends up at the dimension's pixel size.
            lineChart.getXAxis().setTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(getResource("px_" + value))));
        }
    }

    /**
     * 设置x轴字体颜色
     * @param value font color
     */
    public void setXAxisLabelsFontColor(String value) {
        // Unlike setChartBackground, a string Color.parseColor rejects is caught and logged here,
        // leaving the previous label color in place.
        try {
            if (lineChart != null) {
                lineChart.getXAxis().setTextColor(Color.parseColor(value));
            }
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/LineChartView");
        }
    }

    /**
     * 设置x轴宽度
     * @param value width
     */
    public void setXGridLineWidth(int value) {
        if (lineChart != null) {
            // Same px_ dimension round trip as the font size, because setGridLineWidth also takes
            // dp.
            lineChart.getXAxis().setGridLineWidth(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(getResource("px_" + value))));
        }
    }

    //********  axis x end *************//

    //********  axis y begin *************//

    /**
     * y轴是否显示值
     * @param value
     */
    public void setYAxisVisible(boolean value) {
        if (lineChart != null) {
            // A disabled left axis draws neither its labels nor its axis line nor its grid lines.
            lineChart.getAxisLeft().setEnabled(value);
        }
    }

    /**
     * y轴字体大小
     * @param value font size
     */
    public void setYAxisLabelsFontSize(int value) {
        if (lineChart == null) {
            return;
        }

        lineChart.getAxisLeft().setTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(getResource("px_" + value))));
    }

    /**
     * y轴无值，y轴底部预留空间
     * @param value
     */
    public void setYAxisMin(float value) {
        // Also moves the fill floor, because each data set's fill formatter reads the left axis
        // minimum when it draws.
        if (lineChart == null) {
            return;
        }

        lineChart.getAxisLeft().setAxisMinimum(value);
    }

    /**
     * 最大值
     * @param value
     */
    public void setYAxisMax(float value) {
        if (lineChart == null) {
            return;
        }

        // Fixes the top of the left axis instead of letting the library compute it from the data.
        lineChart.getAxisLeft().setAxisMaximum(value);
    }

    public void setXAxisMin(float value) {
        if (lineChart == null) {
            return;
        }

        // X values are entry indices, so the loaded data spans 0 to maxDataCount - 1.
        lineChart.getXAxis().setAxisMinimum(value);
    }

    public void setXAxisMax(float value) {
        if (lineChart == null) {
            return;
        }

        lineChart.getXAxis().setAxisMaximum(value);
    }

    /**
     * 设置y轴字体颜色
     * @param value
     */
    public void setYAxisLabelsFontColor(String value) {
        try {
            if (lineChart != null) {
                lineChart.getAxisLeft().setTextColor(Color.parseColor(value));
            }
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/LineChartView");
        }
    }

    /**
     * 设置y轴宽度
     * @param value
     */
    public void setYGridLineWidth(int value) {
        if (lineChart != null) {
            lineChart.getAxisLeft().setGridLineWidth(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(getResource("px_" + value))));
        }
    }

    //********  axis y end *************//

    //********  setting begin *************//

    /**
     * 设置每页数量
     * @param pageSize
     */
    public void setPageSize(int pageSize) {
        // Stores the page size and, once data has set maxDataCount, zooms again with the same
        // absolute formula as dataSetList; pageSize must be positive for the factor to be finite.
        this.pageSize = pageSize;
        if (null != lineChart && maxDataCount>0){
            lineChart.zoom(((float)maxDataCount)/this.pageSize/lineChart.getScaleX(),1,0,0);
        }
    }

    /**
     * 设置线图y轴宽度
     * @param value
     */
    public void setAxisLineWidth(int value) {
        // Zero or negative widths keep a 1-wide line but color it #00ffffff, whose alpha is 00, so
        // the axis line is invisible; positive values set the width directly.
        if (lineChart != null) {
            if (value <= 0) {
                lineChart.getAxisLeft().setAxisLineWidth(1f);
                lineChart.getAxisLeft().setAxisLineColor(Color.parseColor("#00ffffff"));
            } else {
                lineChart.getAxisLeft().setAxisLineWidth(value);
            }
        }
    }

    /**
     * @param type x y xy
     */
    public void setScaleMode(BGLineType type) {
        // X and Y each allow scaling on one axis only, with pinch zoom off; XY turns pinch zoom on
        // so both axes scale together, and NONE, the mode initDefMode picks, disables all user
        // scaling.
        if (lineChart != null) {
            switch (type) {
                case X:
                    lineChart.setPinchZoom(false);
                    lineChart.setScaleXEnabled(true);
                    lineChart.setScaleYEnabled(false);
                    break;
                case Y:
                    lineChart.setPinchZoom(false);
                    lineChart.setScaleXEnabled(false);
                    lineChart.setScaleYEnabled(true);
                    break;
                case XY:
                    //启动捏的手势
                    lineChart.setPinchZoom(true);
                    lineChart.setScaleEnabled(true);
                    break;
                case NONE:
                default:
                    lineChart.setPinchZoom(false);
                    lineChart.setScaleEnabled(false);
                    break;

            }
        }
    }

    //********  setting end *************//
    public class DefaultValueFormatter implements IValueFormatter {

        /**
         * Built by setup; getFormattedValue returns an empty string only while this is still null.
         */
        protected DecimalFormat mFormat;
        protected int mDecimalDigits;

        /**
         * constructor that specifies to how many digits the value should be formatted
         *
         * @param digits
         */
        public DefaultValueFormatter(int digits) {
            setup(digits);
        }

        /**
         * The pattern is ###,###,###,##0 followed by a point and one 0 per digit: 0 digits adds
         * nothing, 2 gives ###,###,###,##0.00, so 1234.5 prints as 1,234.50 where the locale
         * groups with commas. The appended zeros force trailing zeros to appear.
         */
        public void setup(int digits) {
            this.mDecimalDigits = digits;
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digits; ++i) {
                if (i == 0)
                    stringBuffer.append(".");
                stringBuffer.append("0");
            }
            String b = "###,###,###,##0" + stringBuffer.toString();
            this.mFormat = new DecimalFormat(b);
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            if (mFormat != null)
                return mFormat.format(value);
            else
                return "";
        }

        public int getDecimalDigits() {
            return mDecimalDigits;
        }
    }

    /**
     * String 格式化
     */
    private class Formatter extends ValueFormatter {
        @Override
        public String getFormattedValue(float value) {
            String indexName = "";

            // Axis values arrive as floats and are cut to int, so 2.0 shows xCategories.get(2).
            // Values past the last label give an empty string; a negative index passes the size
            // check, but get throws, which is caught and also gives an empty string.
            int index = (int) value;
            try {
                if (index < xCategories.size()) {
                    indexName = xCategories.get(index);
                }
            } catch (Exception e) {
                LocalLog.log(e, "com/cyrotec/app/plugin/common/view/LineChartView$Formatter");
            }
            return indexName;
        }

        @Override
        public int getDecimalDigits() {
            return 1;
        }
    }
    /**
     * Reads R.dimen's static int field by name, such as px_24, through reflection and returns it
     * as a resource id; a missing or inaccessible field is logged and 0 is returned. getInt
     * ignores its argument because the field is static.
     */
    public int getResource(String var) {
        try {
            Class drawable = R.dimen.class;
            Field field = drawable.getField(var);
            return field.getInt(var);
        } catch (NoSuchFieldException e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/LineChartView");
            return 0;
        } catch (IllegalAccessException e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/LineChartView");
            return 0;
        }
    }

    /**
     * 埋点功能点函数
     * @param
     */
    public void setCheckDataPost(final String functionName) {
        // Null or empty names are ignored; otherwise each selected value sends a line_chart event
        // carrying the name. This listener replaces the one from setXCategoriesSet, so that
        // listener's marker rebuild no longer runs on selection.
        if (lineChart == null || functionName == null || TextUtils.isEmpty(functionName)) {
            return;
        }
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                StatServiceUtil.trackEvent("line_chart","function",functionName);
            }
            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * 设置提示框数据
     * @param unit
     */
    public void setUint(String unit) {
        // Stored so that createMakerView can pass it to a marker built later, and forwarded now if
        // the marker already exists; the title, color and show-type setters below follow the same
        // rule.
        this.unit = unit;
        if (markerView != null){
            markerView.setTextUnit(unit);
        }
    }

    /**
     * 设置提示框标题
     * @param desTitleList
     */
    public void setDesTitleList(List<String> desTitleList) {

        this.desTitleList = desTitleList;
        if (markerView != null){
            markerView.setDesTitleList(desTitleList);
        }
    }

    /**
     * 设置提示图片（不同类型求购、报价）
     * @param market_type
     */
    public void setMarketColor(String market_type) {
        this.marketColor = market_type;
        if(markerView!=null){
            markerView.setMarketColor(this.marketColor);
        }
    }

    /**
     * 折线图显示价格、数量、商机
     * @param showType
     */
    public void setShowType(String showType) {
        this.showType=showType;
        if(markerView!=null){
            markerView.setShowType(this.showType);
        }
    }

    /**
     * Does nothing until lineChart exists. An existing marker is reused and only its labels
     * refreshed; then every stored marker setting is pushed to it, so values set before the marker
     * existed still take effect. A new PositionMarker and RoundMarker are created on every call.
     */
    public void createMakerView() {
        if (lineChart!=null){
            if(markerView ==null){
                markerView = new DetailsMarkerView(getContext(), xCategories);
            }
            else{
                markerView.setValues(xCategories);
            }
            markerView.setLineChartData(lineChartDataList);
            markerView.setDesTitleList(desTitleList);
            markerView.setTextUnit(unit);
            markerView.setChartView(lineChart);
            markerView.setMarketColor(marketColor);
            markerView.setShowType(showType);
            lineChart.setDetailsMarkerView(markerView);
            //点的
            lineChart.setPositionMarker(new PositionMarker(getContext()));
            lineChart.setRoundMarker(new RoundMarker(getContext()));
        }
    }
}
