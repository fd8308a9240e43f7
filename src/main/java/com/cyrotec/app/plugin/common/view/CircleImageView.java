/*
 * The view draws its normal image content through a circular clip, then strokes an optional
 * gradient ring on top. The circle's radius is half the smaller side. The clip shrinks by the full
 * rim width. The ring's stroke is centred half a rim inside the edge, so it fills exactly the band
 * between the clip and the view boundary. setmHeaderCircle only stores the rim settings and
 * requests a redraw.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its image cut to a circle, optionally inside a rim whose colour runs from one colour to
 * another.
 */
public class CircleImageView extends ImageView {
    private final Path clipPath = new Path();
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rimWidth;
    private int rimStartColor;
    private int rimEndColor;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A rim of rimWidth px from startColor (top left) to endColor (bottom right); 0 draws none.
     */
    public void setmHeaderCircle(int rimWidth, int startColor, int endColor) {
        this.rimWidth = rimWidth;
        this.rimStartColor = startColor;
        this.rimEndColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        clipPath.reset();
        // Example: a 100×80 view has radius 40. With rim 6 the image is clipped to radius 34, and
        // the ring is drawn at radius 37 with width 6, covering 34 to 40.
        clipPath.addCircle(cx, cy, radius - rimWidth, Path.Direction.CW);
        // Saving and restoring keeps the clip from also cutting the ring drawn afterwards.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (rimWidth > 0) {
            rimPaint.setStyle(Paint.Style.STROKE);
            rimPaint.setStrokeWidth(rimWidth);
            // Rebuilt on every draw so the gradient's diagonal follows the current size.
            rimPaint.setShader(new LinearGradient(0, 0, getWidth(), getHeight(), rimStartColor, rimEndColor, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, radius - rimWidth / 2f, rimPaint);
        }
    }
}
