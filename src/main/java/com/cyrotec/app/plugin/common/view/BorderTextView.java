/*
 * A TextView that strokes a rounded rectangle border over its text. Color, width and radius come
 * from layout attributes in the constructor and can be changed later through setters, which keep
 * borderPaint in step and request a redraw.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyrotec.basestyle.R;

/**
 * 这个是带边框的textView
 */
public class BorderTextView extends TextView {

    private Paint borderPaint;
    /**
     * 以下是三个控制边框样式的变量
     */
    private int borderColor = Color.parseColor("#000000");
    private float borderWidth = 2;
    private float borderRadius = 3;//弧度调节
    /**
     * 这个对象记录了边框绘制的Rect,在ondraw方法中绘制矩形边框的时候需要使用
     */
    private RectF borderRect;

    /**
     * 构造方法
     */
    public BorderTextView(Context context) {
        // Both shorter constructors chain to the three-argument one, so attributes and borderPaint
        // are set up before any setter can use the paint.
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 作用：初始化资源
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BorderTextView);
        borderColor = typedArray.getColor(R.styleable.BorderTextView_border_color, borderColor);
        // Dimensions are read as whole pixels, so the float defaults are truncated for the
        // fallback and a fractional width or radius can only arrive through the setters.
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.BorderTextView_boder_width, (int) borderWidth);
        borderRadius = typedArray.getDimensionPixelSize(R.styleable.BorderTextView_border_radius, (int) borderRadius);
        typedArray.recycle();
        initPaint();
    }

    /**
     * 作用：初始化画笔
     */
    private void initPaint() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    public void setLabelTextColor(int labelTextColor) {
        setTextColor(labelTextColor);
        invalidate();
    }

    public void setBorderColor(int boderColor) {
        this.borderColor = boderColor;
        //然后重绘borderPaint
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(float boderWidth) {
        this.borderWidth = boderWidth;
        borderPaint.setStrokeWidth(boderWidth);
        invalidate();
    }

    /**
     * The paint needs no update here, because the radius is passed to drawRoundRect at draw time.
     */
    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text is drawn first so the border lies on top of it.
        super.onDraw(canvas);
        // The stroke is centred on its path, so the rectangle is inset by half the border width to
        // keep the whole stroke inside the view; with width 2 it runs from 1 to the measured size
        // minus 1. It is rebuilt on each draw, so it follows size changes.
        int measuredWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        //绘制矩形边框
        borderRect = new RectF(0 + borderWidth * 1 / 2, 0 + borderWidth * 1 / 2,
                measuredWidth - borderWidth * 1 / 2, measureHeight - borderWidth * 1 / 2);
        //结合弧度绘制
        canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);
    }
}
