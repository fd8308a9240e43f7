/*
 * A LinearLayout that inflates a container layout, puts a new MPAndroidChart BarChart inside it,
 * and sizes the chart from dimension resources whose names are "px_" plus a number, found by
 * reflection on R.dimen. Construction runs inflate, add, size (750 by 400) and axis setup in that
 * order. Afterwards callers resize the chart through the setLayout methods, pass data through
 * setData, or reach the chart directly through getBarChart.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.ChartData;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class BarChartView extends LinearLayout {

    private LinearLayout chartContainer;
    private BarChart chart;

    public BarChartView(Context context) {
        super(context);
        initView();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_line_chart, this);
        chartContainer = (LinearLayout) findViewById(R.id.ll_total);
        chart = new BarChart(getContext());
        // The chart is added without params, so the container supplies LinearLayout.LayoutParams,
        // which the size setters cast to.
        chartContainer.addView(chart);
        // These numbers resolve to the dimens px_750 and px_400.
        setLayoutWH(750,400);
        configureChart();
    }

    private void configureChart() {
        chart.setDrawGridBackground(false);      // 是否显示表格颜色
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);    // 设置轴显示在下方
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        //最左边的纵坐标线
        YAxis leftAxis = chart.getAxisLeft();
        // Both axes use five labels that are not forced and a floor of zero, so bars start from
        // the baseline.
        leftAxis.setLabelCount(5, false);
        leftAxis.setAxisMinimum(0f);

        //右边的纵坐标
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setLabelCount(5, false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);

        // The x direction animates once, over 750 milliseconds, at construction.
        chart.animateX(750);
    }

    public BarChart getBarChart() {
        return chart;
    }

    /**
     * Width and height are not pixels but suffixes of dimen names; for example 300 reads the dimen
     * px_300.
     */
    public void setLayoutWH(int width,int height){
        if(chart!=null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chart.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(getResource("px_"+width));
            params.height = getResources().getDimensionPixelSize(getResource("px_"+height));
            chart.setLayoutParams(params);
        }
    }

    public void setLayoutWidth(int width){
        if(chart!=null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chart.getLayoutParams();
            params.width = getResources().getDimensionPixelSize(getResource("px_"+width));
            chart.setLayoutParams(params);
        }
    }

    public void setLayoutHeight(int height){
        if(chart!=null){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) chart.getLayoutParams();
            params.height = getResources().getDimensionPixelSize(getResource("px_"+height));
            chart.setLayoutParams(params);
        }
    }

    /**
     * This returns the int held in the static R.dimen field with this name, or 0 after logging
     * when no such field exists; the argument to getInt is ignored because the field is static.
     */
    public int getResource(String name){
        int id=0;
        try {
            id=R.dimen.class.getField(name).getInt(name);
        } catch (NoSuchFieldException e) {
            LocalLog.log(e);
        } catch (IllegalAccessException e) {
            LocalLog.log(e);
        }

        return id;
    }

    /**
     * 设置数据
     */
    public void setData(ChartData<?> data){
        // Only BarData is accepted; any other ChartData subtype fails this cast.
        chart.setData((BarData)data);
    }
}
