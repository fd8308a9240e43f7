/*
 * Shows a chart marker with a title, a formatted value and a unit for the highlighted entry, and
 * tints the marker's border. Callers set the labels, divisor, unit, series titles, colour and show
 * type through setters before the chart highlights a point. The chart then calls refreshContent,
 * which picks the border colour, builds the value text and title, and measures again so getOffset
 * can centre the marker above the point.
 */
package com.cyrotec.app.plugin.common.view.marker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.cyrotec.app.plugin.common.entity.LineChartData;
import com.cyrotec.app.plugin.common.entity.LineEntry;
import com.cyrotec.app.plugin.common.entity.YMTPieEntry;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DetailsMarkerView extends MarkerView {

    private RelativeLayout markerLayout;
    private TextView titleView;
    private TextView valueView;
    private TextView unitView;

    /**
     * Title labels indexed by the entry's x value, cast to int.
     */
    private List<String> values = new ArrayList<>();
    /**
     * Each value is divided by this before formatting, so 1000 selects thousands and 1,500,000
     * shows as "1,500".
     */
    private int divisor = 1;
    private String textUnit = "";
    /** Series of the line chart and their titles, by data set index; one names the highlighted series. */
    private List<LineChartData> lineChartData = new ArrayList<>();
    private List<String> desTitleList = new ArrayList<>();
    /** Border colour for the market type; when set it wins over the entry's colour. */
    private String marketColor;
    /** What the chart shows (price, quantity, business); put before the value. */
    private String showType;

    public DetailsMarkerView(Context context) {
        // The three text views and the bordered layout are looked up once here; the setters and
        // refreshContent reuse them.
        super(context, R.layout.item_chart_des_marker_item_3);
        markerLayout = findViewById(R.id.rl_chart_layout);

        titleView = findViewById(R.id.tv_chart_month);
        valueView = findViewById(R.id.tv_chart_1);
        unitView = findViewById(R.id.tv_chart_unit);
    }

    public DetailsMarkerView(Context context, List<String> values) {
        this(context);
        this.values = values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public void setMarkerViewColor(String color) {
        if (markerLayout != null && markerLayout.getBackground() instanceof GradientDrawable) {
            GradientDrawable drawable = (GradientDrawable) markerLayout.getBackground();
            // Color.parseColor throws IllegalArgumentException on a malformed string. A try in
            // refreshContent catches it, and the title and value still update.
            drawable.setStroke(getContext().getResources().getDimensionPixelOffset(R.dimen.px_3), Color.parseColor(color));
        }

    }

    public void setTextUnit(String textUnit) {
        this.textUnit = textUnit;
    }

    public void setConStant(int constant) {
        this.divisor = constant;
    }

    public void updateValues(List<String> values) {
        this.values = values;
    }

    public void setLineChartData(List<LineChartData> lineChartData) {
        this.lineChartData = lineChartData;
    }

    public void setDesTitleList(List<String> desTitleList) {
        this.desTitleList = desTitleList;
    }

    public void setMarketColor(String marketColor) {
        this.marketColor = marketColor;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    /** Title of the highlighted series: its desTitleList entry, else its dataName, else "". */
    private String seriesTitle(Highlight highlight) {
        // A null highlight gives index -1, which fails both bounds checks below, so the title
        // suffix is then empty.
        int index = highlight == null ? -1 : highlight.getDataSetIndex();
        if (desTitleList != null && index >= 0 && index < desTitleList.size()) {
            return " " + desTitleList.get(index);
        }
        if (lineChartData != null && index >= 0 && index < lineChartData.size() && lineChartData.get(index).dataName != null) {
            return " " + lineChartData.get(index).dataName;
        }
        return "";
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        super.refreshContent(e, highlight);
        try {
            // Colour precedence runs marketColor, then a LineEntry's colour, then a YMTPieEntry's
            // colour; any other entry keeps the previous border.
            if (!TextUtils.isEmpty(marketColor)) {
                setMarkerViewColor(marketColor);
            } else if (e instanceof LineEntry) {
                setMarkerViewColor(((LineEntry) e).color);
            } else if (e instanceof YMTPieEntry) {
                setMarkerViewColor(((YMTPieEntry) e).color);
            }
        } catch (Exception e1) {
            LocalLog.log(e1);
            e1.printStackTrace();
        }
        try {

            String prefix = TextUtils.isEmpty(showType) ? "" : showType + " ";
            // A zero value is written as "0" directly instead of going through formatString.
            if (e.getY() == 0.0F) {
                valueView.setText(prefix + "0 ");
            } else {
                valueView.setText(prefix + formatString(e.getY()) + " ");
            }
            // The title is the x label from concat(Entry) with the series title appended, for
            // example "Mar" plus " Apples" gives "Mar Apples".
            titleView.setText(concat(e) + seriesTitle(highlight));
        } catch (Exception e1) {
            LocalLog.log(e1);
            e1.printStackTrace();
        }
        // The unit is set outside both try blocks, so it updates even when the colour or text step
        // fails.
        unitView.setText(textUnit);

        // MarkerView.refreshContent measures and lays out the view, and doing it again here sizes
        // the marker to the new text before getOffset reads its width and height.
        super.refreshContent(e, highlight);
    }

    /**
     * Divides by divisor, formats with thousands grouping and two decimals, then drops a ".00"
     * ending. With divisor 1, 1234.5 gives "1,234.50", and 1000 gives "1,000.00", which is trimmed
     * to "1,000".
     */
    public String formatString(float value) {

        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        String temp = decimalFormat.format(value / divisor);//format 返回的是字符串
        if (temp.endsWith(".00")) {
            temp = temp.substring(0, temp.length() - 3);
        }
        return temp;
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centred
        // above the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    /**
     * Truncates x to an int index into values, so 2.7 reads values.get(2). When values is null or
     * too short, a PieEntry uses its label and other entries use a fixed text. A negative index
     * makes get throw, and the catch returns "".
     */
    public String concat(Entry e) {
        float index = e.getX();
        String trend;
        try {
            if (values != null && (int) index < values.size()) {
                trend = values.get((int) index);
            } else if (e instanceof PieEntry) {
                trend = ((PieEntry) e).getLabel();
            } else {
                trend = "选中区域";
            }
        } catch (Exception ex) {
            LocalLog.log(ex);
            trend = "";
        }

        return trend;
    }

    /**
     * new BigDecimal(float) takes the float's exact binary value, which is then rounded half-up to
     * two places and followed by the 元 suffix, so 2.5 with title "A" gives "A2.50元".
     */
    public String concat(float income, String title) {
        BigDecimal num = new BigDecimal(income);
        return title + num.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "元";
    }
}
