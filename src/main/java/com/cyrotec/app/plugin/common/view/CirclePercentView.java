/*
 * Draws a filled disc in endColor with a pie slice in startColor over it, starting at the top and
 * sweeping clockwise by the percentage. The view is forced square, and the slice bounds are cached
 * until the size changes.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyrotec.basestyle.R;

public class CirclePercentView extends View {
    private Paint paint;
    private int startColor;//划过的颜色
    private int endColor;//默认的底色
    private float percentage;//持有的百分比
    private RectF arcRect;//弧线的绘制区域


    /**
     * Only the two-argument constructor reads the color attributes; the other two leave both
     * colors at 0, which is fully transparent, until the setters are called.
     */
    public CirclePercentView(Context context) {
        super(context);
        initPaint();
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        startColor = typedArray.getColor(R.styleable.CirclePercentView_circleStartColor,
                Color.parseColor("#cccccc"));
        endColor = typedArray.getColor(R.styleable.CirclePercentView_circleEndColor,
                getResources().getColor(R.color.color_999999));
        typedArray.recycle();
        initPaint();
    }

    public CirclePercentView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is set to the measured width, so the disc and the arc bounds are square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the cached rect makes the next onDraw rebuild it with the new size.
        arcRect = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() / 2;
        paint.setStrokeWidth(width);
        paint.setColor(endColor);
        canvas.drawCircle(width, width, width, paint);
        if (arcRect == null) {
            arcRect = new RectF(0, 0, getWidth(), getHeight());
        }
        paint.setColor(startColor);
        // The sweep is 3.6 degrees per unit, so 100 gives a full circle and 25 a quarter; -90
        // starts at twelve o'clock, and useCenter makes a filled wedge.
        float arcAngle = percentage * 3.6f;
        canvas.drawArc(arcRect, -90, arcAngle, true, paint);
    }

    /**
     * 作用：设置工具
     */
    private void initPaint() {
        //画笔
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    /**
     * Unlike setPercentage, the color setters do not invalidate, so a new color shows only at the
     * next redraw.
     */
    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}
