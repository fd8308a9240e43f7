/*
 * Draws its text itself, centered in the view and painted with an optional Shader such as a
 * gradient, in place of TextView's normal text drawing. setShader stores the shader and
 * invalidates the view, and onDraw applies it to the view's TextPaint on each draw.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientColorTextView extends TextView {
    private int viewWidth = 0;
    @Nullable
    private Paint paint;
    private Rect textBounds;
    @Nullable
    private Shader shader;

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textBounds = new Rect();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getMeasuredWidth();
        paint = getPaint();
        String text = getText().toString();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        if (shader != null) {
            // Once set, the shader stays on the shared TextPaint, because a later null shader is
            // simply not applied.
            paint.setShader(shader);
        }
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2, getMeasuredHeight() / 2 + textBounds.height() / 2, paint);
    }

    public void setShader(Shader shader) {
        this.shader = shader;
        invalidate();
    }

}
