/*
 * Rounds the corners of a FrameLayout by drawing its children into an offscreen layer and then
 * erasing the corner areas that lie outside each rounding arc. dispatchDraw opens the layer, lets
 * the superclass draw the children, runs the four corner routines, and restores the canvas so the
 * trimmed layer is composited onto the screen. All radii start at zero, so nothing is trimmed
 * until configView or configAll sets them. Each of those setters invalidates, so the next draw
 * uses the new values.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class RoundAngleFrameLayout extends FrameLayout {
    /**
     * maskPaint erases with DST_OUT wherever it paints; layerPaint has no transfer mode, so the
     * layer is composited normally on restore.
     */
    private Paint maskPaint;
    private Paint layerPaint;
    /**
     * 四个角的半径。
     */
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;


    public RoundAngleFrameLayout(Context context) {
        this(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(5460);
        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        /**
         * DST_OUT: 只绘制不相交的目标部分，相交时去除即可。
         */
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
        AppMethodBeat.o(5460);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        AppMethodBeat.i(5461);
        // The erasing must happen inside this layer: DST_OUT on the main canvas would also remove
        // whatever lies under the view, whereas here it removes only the children's pixels before
        // the restore composites them over the background.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint,
                Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Corners are drawn after the children so they erase what the children drew; drawing them
        // first would erase nothing.
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
        AppMethodBeat.o(5461);
    }

    private void drawTopLeftCorner(Canvas canvas) {
        AppMethodBeat.i(5462);
        if (topLeftRadius > 0) {
            // The path encloses the region between the square corner and the arc: for radius 10 it
            // runs from (0,10) up to (0,0), across to (10,0), then along the oval (0,0)-(20,20)
            // from -90° sweeping -90° back to (0,10).
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            // arcTo joins the current point to the arc start with a line; both are (r,0) here, so
            // no extra segment is added and the path stays the exact corner shape.
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
        AppMethodBeat.o(5462);
    }

    private void drawTopRightCorner(Canvas canvas) {
        AppMethodBeat.i(5463);
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The arc starts at 0°, the right point (width, r), and sweeps -90° up to the top
            // point (width - r, 0), where the path began.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
        AppMethodBeat.o(5463);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        AppMethodBeat.i(5464);
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // The arc starts at 90°, the bottom point (r, height), and sweeps +90° to the left
            // point (0, height - r).
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
        AppMethodBeat.o(5464);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        AppMethodBeat.i(5465);
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // The arc starts at 0°, the right point (width, height - r), and sweeps +90° to the
            // bottom point (width - r, height).
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, maskPaint);
        }
        AppMethodBeat.o(5465);
    }

    /**
     * Only values above zero trim a corner; zero or a negative value leaves it square. invalidate
     * schedules a redraw so the change shows at once.
     */
    public void configView(float topLeftRadius, float topRightRadius, float bottomLeftRadius, float bottomRightRadius) {
        AppMethodBeat.i(5466);
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
        this.bottomRightRadius = bottomRightRadius;
        invalidate();
        AppMethodBeat.o(5466);
    }

    /**
     * Applies one radius to all four corners; for example, configAll(12) equals configView(12, 12,
     * 12, 12).
     */
    public void configAll(float radius) {
        AppMethodBeat.i(5467);
        configView(radius, radius, radius, radius);
        AppMethodBeat.o(5467);
    }
}
