/*
 * Describes one chart series: a name, line and fill color strings, and nullable float values.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

public class LineChartData {
    @Nullable
    public String dataName;
    public ArrayList<String> lineColor;
    public ArrayList<String> fillColor;
    @Nullable
    public ArrayList<Float> dataList;

    /**
     * Creates both color lists empty, so they are never null after construction, while dataList
     * stays null until assigned.
     */
    public LineChartData(){
        AppMethodBeat.i(752);
        lineColor = new ArrayList<>();
        fillColor = new ArrayList<>();
        AppMethodBeat.o(752);
    }
}
