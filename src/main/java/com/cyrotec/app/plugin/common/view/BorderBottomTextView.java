/*
 * A TextView that works as a tab: setCheckd switches the checked flag, which chooses between the
 * checked and normal text colors and, when checked, draws a rounded bar along the bottom edge.
 * Each setter stores its value, reapplies the text color where colors are involved, and
 * invalidates, so onDraw redraws the bar with the current width, color and margin.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 底部有边框的textview 可设置是否选中，选中后显示底线
 */
public class BorderBottomTextView extends TextView {
    private int strokeWidth = 10;//线宽
    private boolean checked = false;//是否选择了此tab
    private String lineColor = "#333333";//线的颜色
    /**
     * Both colors start at 0, which Android treats as fully transparent, so the text does not show
     * until setCheckColor or setNormalColor is called.
     */
    private int checkColor = 0;//选中时字体的颜色
    private int normalColor = 0;//未选中时的颜色
    private int lineMargin = 0;//线两端的缩进
    private final Paint mPaint = new Paint();

    public BorderBottomTextView(Context context) {
        super(context);
        updateTextColor();

    }

    public BorderBottomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateTextColor();
    }

    public BorderBottomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateTextColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStrokeWidth(strokeWidth);//设置画笔粗细
        mPaint.setStyle(Paint.Style.FILL);//设置样式
        // The color string is parsed on every draw, so an unparsable lineColor throws here rather
        // than in setLineColor.
        mPaint.setColor(Color.parseColor(lineColor));//颜色
        mPaint.setAntiAlias(true);//反锯齿 -true
        if (checked) {
            // With strokeWidth 10, lineMargin 20 and a 200 by 60 view, the bar spans (20, 50) to
            // (180, 60) with corner radius 10 / 2 = 5; integer division rounds odd widths down.
            canvas.drawRoundRect(new RectF(lineMargin, getHeight() - strokeWidth, getWidth() - lineMargin, getHeight()), strokeWidth / 2, strokeWidth / 2, mPaint);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    public void setCheckd(boolean checkd) {
        checked = checkd;
        updateTextColor();
        invalidate();
    }

    public void setSrokeWidth(int srokeWidth) {
        strokeWidth = srokeWidth;
        invalidate();
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void setLineMargin(int lineMargin) {
        this.lineMargin = lineMargin;
        invalidate();
    }

    public void setCheckColor(String checkColor) {
        this.checkColor = Color.parseColor(checkColor);
        updateTextColor();
        invalidate();
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = Color.parseColor(normalColor);
        updateTextColor();
        invalidate();
    }

    public boolean getCheckStatus() {
        return checked;
    }

    // The text color always matches the checked state.
    private void updateTextColor() {
        setTextColor(checked ? checkColor : normalColor);
    }

}
