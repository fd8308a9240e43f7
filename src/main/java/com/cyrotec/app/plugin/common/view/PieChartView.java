/*
 * Hosts a PieChart in an inflated container and exposes setters that store a style value in a
 * field and, when chart data already exists, apply it to that data and refresh. setPieData builds
 * the data from PieEntity values multiplied by dataScale and applies colors, the slice line
 * settings, and the stored text size and color. It then highlights the stored index. Values are
 * shown either as percentages or, through DefaultValueFormatter, divided back by dataScale with
 * the unit appended. Sizes are passed as numbers that getResource maps to px_ dimension resources
 * by reflection.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.cyrotec.app.plugin.common.entity.PieEntity;
import com.cyrotec.app.plugin.common.entity.YMTPieEntry;
import com.cyrotec.app.plugin.common.view.marker.DetailsMarkerView;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PieChartView extends LinearLayout {

    private PieChart pieChart;
    private LinearLayout chartContainer;
    /**
     * Hex color strings, matched to entities by index in setPieData. setPieColors replaces this
     * list even when no data exists yet.
     */
    private List<String> colors = new ArrayList<>();
    private String valueTextColor = "#333333";
    /**
     * A suffix for a px_ dimension name rather than a raw size. configureChart sets it to 32
     * before any data exists.
     */
    private int valueTextSize = 18;
    private PieDataSet.ValuePosition yValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE; //用于设置百分比的位置
    //marker view
    private DetailsMarkerView markerView;
    /**
     * Appended to each value by DefaultValueFormatter and passed to the marker view.
     */
    private String unit = "人";
    /**
     * The slice highlighted after each setPieData, but only when that index exists and its value
     * is positive.
     */
    private int highlightIndex = 0;
    /**
     * Multiplier applied to every entity value before charting; the default formatter and the
     * marker divide by it again. Example: 0.3 becomes 3000.
     */
    private int dataScale = 10000;


    public PieChartView(Context context) {
        super(context);
        initView();
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The chart must be added to the container before its layout params are read, because addView
     * supplies the LinearLayout params that the cast expects.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_line_chart, this);
        chartContainer = (LinearLayout) findViewById(R.id.ll_total);

        //创建PieChart并添加到容器中
        pieChart = new PieChart(getContext());
        chartContainer.addView(pieChart);

        // 设置布局参数
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pieChart.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pieChart.setLayoutParams(lp);

        configureChart();
    }

    /**
     * No data exists yet, so the value text setters called here only store their fields;
     * setPieData applies those fields later.
     */
    private void configureChart() {
        pieChart.setUsePercentValues(true); //使用百分比的数值
        pieChart.setExtraOffsets(20, 0, 20, 0);
        pieChart.setHoleRadius(50f);// 设置中间空心的内部半径长度
        pieChart.setDrawCenterText(false);// 设置显示中间的文字
        pieChart.setRotationEnabled(true);// 是否可以旋转
        pieChart.setHighlightPerTapEnabled(true);// 设置扇形是否可以在点击的时候凸起来
        pieChart.getLegend().setEnabled(true);// 设置显示右下角的标注(每种颜色分别代表什么)

        // Disable the description
        Description description = pieChart.getDescription();
        description.setEnabled(false);

        //右下角标注字体大小
        setEntryLabelColor("#9b9b9b");
        setEntryLabelSize(20);
        pieChart.animateY(900);

        //设置百分比的字体大小
        setValueTextSize(32);
        setValueTextColor("#333333");

        pieChart.setDrawEntryLabels(false);// 设置是否显示扇形上面的标注

        //marker view
        markerView = new DetailsMarkerView(getContext());
        markerView.setTextUnit(unit);
        markerView.setConStant(dataScale);
        markerView.setChartView(pieChart);
        pieChart.setMarker(markerView);
    }

    public PieChart getPieChart() {
        return pieChart;
    }

    /**
     * Both numbers must have matching px_ dimensions. Example: setLayoutWH(300, 200) reads px_300
     * and px_200. A missing name makes getResource return 0, and the pixel lookup then throws.
     */
    public void setLayoutWH(int width, int height) {
        if (pieChart != null) {
            // 设置布局参数
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pieChart.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(getResource("px_" + width));
            lp.height = getResources().getDimensionPixelSize(getResource("px_" + height));
            pieChart.setLayoutParams(lp);
        }
    }

    public void setLayoutWidth(int width) {
        if (pieChart != null) {
            // 设置布局参数
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pieChart.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(getResource("px_" + width));
            pieChart.setLayoutParams(lp);
        }
    }

    public void setLayoutHeight(int height) {
        if (pieChart != null) {
            // 设置布局参数
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pieChart.getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(getResource("px_" + height));
            pieChart.setLayoutParams(lp);
        }
    }


    // Methods for updating the chart configuration
    public void setData(ChartData<?> data) {
        if (pieChart != null) {
            pieChart.setData((PieData) data);
        }
    }

    public void setCenterText(String text) {
        if (pieChart != null) {
            pieChart.setCenterText(text);
        }
    }

    /**
     * Swaps the formatter on existing data so labels match the new mode; new data chooses its
     * formatter in setPieData from the chart's mode.
     */
    public void setUsePercentValues(boolean usePercentValues) {
        if (pieChart != null) {
            pieChart.setUsePercentValues(usePercentValues);
            if (usePercentValues && pieChart.getData() != null) {
                // Update the valueFormatter to PercentFormatter
                pieChart.getData().setValueFormatter(new PercentFormatter());
            } else if (pieChart.getData() != null) {
                pieChart.getData().setValueFormatter(new DefaultValueFormatter(0));
            }
        }
    }

    public void setDrawHoleEnabled(boolean drawHoleEnabled) {
        if (pieChart != null) {
            pieChart.setDrawHoleEnabled(drawHoleEnabled);
        }
    }

    /**
     * The value goes straight to setHoleRadius, which takes a percentage of the chart radius, as
     * configureChart's 50 does.
     */
    public void setHoleRadiusPercent(float holeRadiusPercent) {
        if (pieChart != null) {
            pieChart.setHoleRadius(holeRadiusPercent);
        }
    }

    /**
     * Registers only for a non-empty postId. It replaces any earlier selection listener, and each
     * slice selection reports a stat event carrying postId.
     */
    public void setCheckDataPost(final String postId) {
        if (pieChart != null && postId != null && !TextUtils.isEmpty(postId)) {
            pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    StatServiceUtil.trackEvent("pie_chart","function",postId);
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }
    }

    /**
     * An invalid hex string throws inside the loop. The exception is caught and logged, leaving
     * the dataset colors unchanged, but the field already holds the new list.
     */
    public void setPieColors(List<String> colors) {
        this.colors = colors;
        try {
            if (pieChart != null && pieChart.getData() != null && pieChart.getData().getDataSet() != null) {
                PieDataSet dataSet = pieChart.getData().getDataSet();
                ArrayList<Integer> colorArrayList = new ArrayList<>();
                for (String color : colors) {
                    colorArrayList.add(Color.parseColor(color));
                }
                dataSet.setColors(colorArrayList);
                pieChart.notifyDataSetChanged(); // Update the chart to reflect data changes
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }

    }

    /**
     * The field is stored before parsing, so a bad color string still reaches setPieData, where
     * parsing throws inside that method's catch.
     */
    public void setValueTextColor(String textColor) {
        valueTextColor = textColor;
        try {
            if (pieChart != null && pieChart.getData() != null) {
                pieChart.getData().setValueTextColor(Color.parseColor(textColor));
                pieChart.notifyDataSetChanged(); // Update the chart to reflect data changes
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }

    }

    /**
     * textSize names a px_ dimension. Its pixel size is converted to dp before it is passed to the
     * chart data. Example: 32 reads px_32.
     */
    public void setValueTextSize(int textSize) {
        valueTextSize = textSize;
        if (pieChart != null && pieChart.getData() != null) {
            pieChart.getData().setValueTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(getResource("px_" + textSize))));
            pieChart.notifyDataSetChanged(); // Update the chart to reflect data changes
        }
    }

    /**
     * The formatter reads the unit when it formats, so a data-changed notification is enough to
     * show the new suffix.
     */
    public void setUnit(String unit) {
        this.unit = unit;
        if (this.markerView != null) {
            this.markerView.setTextUnit(this.unit);
        }
        if (pieChart != null && pieChart.getData() != null && pieChart.getData().getDataSetCount() > 0) {
            pieChart.notifyDataSetChanged(); // Notify the chart to update the values
        }
    }

    /**
     * The position is also stored, so data built later by setPieData uses it.
     */
    public void setYValuePosition(PieDataSet.ValuePosition position) {
        this.yValuePosition = position;
        if (pieChart != null && pieChart.getData() != null && pieChart.getData().getDataSet() != null) {
            pieChart.getData().getDataSet().setYValuePosition(position);
            pieChart.notifyDataSetChanged(); // Update the chart to reflect data changes
        }
    }

    //设置是否可以旋转和点击
    public void setRotatinEnabled(boolean enable) {
        if (pieChart != null) {
            pieChart.setRotationEnabled(enable);  // 是否可以旋转
            pieChart.setHighlightPerTapEnabled(enable);
        }
    }

    /**
     * Null entities are ignored. Any exception is logged and leaves the previous chart data in
     * place.
     */
    public void setPieData(List<PieEntity> entities) {
        if (entities != null) {
            try {
                ArrayList<PieEntry> pieEntries = new ArrayList<>();
                ArrayList<Integer> colors1 = new ArrayList<>();

                // With 2 colors and 3 entities, colors1 gets 2 colors and the third entry keeps
                // only the fallback string; the dataset reuses its colors by index.
                for (int i = 0; i < entities.size(); i++) {

                    if (colors.size() > i) {
                        colors1.add(Color.parseColor(colors.get(i)));
                        // Example: an entity value of 0.25 is charted as 2500.
                        pieEntries.add(new YMTPieEntry((entities.get(i).getValue()) * dataScale, entities.get(i).getLabel(), colors.get(i)));
                    } else {
                        pieEntries.add(new YMTPieEntry((entities.get(i).getValue()) * dataScale, entities.get(i).getLabel(), "#00ac8b"));
                    }
                }
                PieDataSet dataSet = new PieDataSet(pieEntries, "");


                // When no custom colors are set, the library's template palettes are combined in
                // this order.
                if (colors1.isEmpty()) {
                    // 饼状图颜色
                    for (int c : ColorTemplate.VORDIPLOM_COLORS) colors1.add(c);

                    for (int c : ColorTemplate.JOYFUL_COLORS) colors1.add(c);

                    for (int c : ColorTemplate.COLORFUL_COLORS) colors1.add(c);

                    for (int c : ColorTemplate.LIBERTY_COLORS) colors1.add(c);

                    for (int c : ColorTemplate.PASTEL_COLORS) colors1.add(c);

                    colors1.add(ColorTemplate.getHoloBlue());
                }

                dataSet.setColors(colors1);

                dataSet.setValueLinePart1OffsetPercentage(80.f);     //设置折线开始位置占百分比半径的位置
                dataSet.setValueLinePart1Length(0.2f);               //设置折线第一部分的长度
                dataSet.setValueLinePart2Length(0.4f);               //设置折线第二部分的长度
                dataSet.setYValuePosition(yValuePosition);        //设置百分比的位置
                dataSet.setSliceSpace(2);                         //每块颜色的间隙

                // 饼状图数据组合
                PieData data = new PieData(dataSet);

                // The formatter follows the chart's current percent mode, which configureChart
                // turns on.
                if (pieChart.isUsePercentValuesEnabled()) {
                    // Update the valueFormatter to PercentFormatter
                    data.setValueFormatter(new PercentFormatter());
                } else {
                    // Update the valueFormatter to default ValueFormatter
                    data.setValueFormatter(new DefaultValueFormatter(0));
                }

                data.setValueTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(getResource("px_" + valueTextSize))));
                data.setValueTextColor(Color.parseColor(valueTextColor));
                pieChart.setData(data);
                // Example: with highlightIndex 0 and a first value of 0, the highlight is cleared
                // instead.
                if (entities.size() > highlightIndex && entities.get(highlightIndex).getValue() > 0) {
                    pieChart.highlightValue(highlightIndex, 0);
                } else {
                    pieChart.highlightValue(null);
                }
                // Same 50 as the hole radius set in configureChart.
                pieChart.setTransparentCircleRadius(50f);

                // 刷新
                pieChart.invalidate();
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置标签字体颜色
     */
    public void setEntryLabelColor(String color) {
        try {
            if (pieChart != null) {
                pieChart.setEntryLabelColor(Color.parseColor(color));
                pieChart.getLegend().setTextColor(Color.parseColor(color));
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }

    }

    /**
     * 设置标签字体大小
     */
    public void setEntryLabelSize(int size) {
        try {
            if (pieChart != null) {
                // The same px_ lookup and pixel-to-dp conversion is applied to both the entry
                // labels and the legend text.
                pieChart.setEntryLabelTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(getResource("px_" + size))));
                pieChart.getLegend().setTextSize(Utils.convertPixelsToDp(getResources().getDimensionPixelSize(getResource("px_" + size))));
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
    }

    /**
     * 选中某个扇区域
     */
    public void highValueIndex(int index) {
        // The stored index is also what setPieData highlights on the next data load.
        highlightIndex = index;
        if (pieChart != null) {
            pieChart.highlightValue(highlightIndex, 0);
        }
    }

    public int getResource(String name) {
        try {
            // Finds R.dimen's field by name and reads its static int value. Returns 0 when no
            // field has that name.
            Field field = R.dimen.class.getField(name);
            int resourceId = field.getInt(name);
            return resourceId;
        } catch (NoSuchFieldException e) {
            LocalLog.log(e);
        } catch (IllegalAccessException e) {
            LocalLog.log(e);
        }
        return 0;
    }

    /**
     * Appends " %" to each value and keeps one decimal. Example: 33.333 becomes "33.3 %" and
     * 12345.6 becomes "12,345.6 %".
     */
    public class PercentFormatter implements IAxisValueFormatter, IValueFormatter {
        protected DecimalFormat mFormat;

        public PercentFormatter() {
            mFormat = new DecimalFormat("###,###,##0.0");
        }

        public PercentFormatter(DecimalFormat format) {
            this.mFormat = format;
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + " %";
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mFormat.format(value) + " %";
        }

        @Override
        public int getDecimalDigits() {
            return 1;
        }
    }

    /**
     * As an inner class, each instance reads the enclosing view's unit and dataScale fields.
     */
    public class DefaultValueFormatter implements IValueFormatter {
        protected int mDecimalDigits;
        @Nullable
        protected DecimalFormat mFormat;

        public DefaultValueFormatter(int digits) {
            setup(digits);
        }

        /**
         * Sets up the formatter with a given number of decimal digits.
         */
        public void setup(int digits) {
            // Builds a decimal part of length digits. Example: 2 gives ".00", so the pattern is
            // "###,###,###,##0.00"; 0 adds no decimal part.
            this.mDecimalDigits = digits;
            StringBuffer pattern = new StringBuffer();
            for (int i = 0; i < digits; i++) {
                if (i == 0) pattern.append(".");
                pattern.append("0");
            }
            mFormat = new DecimalFormat("###,###,###,##0" + pattern.toString());
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            // Division in double undoes the dataScale factor and rounds to the nearest whole count.
            // Example: 30000 becomes "3人" with the default unit, and 39999 becomes "4人". The unit
            // and dataScale are read when formatting.
            return mFormat.format(Math.round(value / (double) dataScale)) + unit;
        }

        public int getDecimalDigits() {
            return mDecimalDigits;
        }
    }
}
