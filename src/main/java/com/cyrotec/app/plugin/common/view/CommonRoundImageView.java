/*
 * An ImageView that can make chosen corners transparent. draw renders the whole view into an
 * offscreen bitmap, erases a wedge outside a quarter ellipse at each corner selected by type, then
 * copies the bitmap to the real canvas. Corner radii come from attributes or a density-scaled
 * default, while the choice of corners changes only through setRoundCircle, and the default NONE
 * leaves every corner square.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class CommonRoundImageView extends ImageView {

    /**
     * Which corners to round: TYPE_ALL covers all four, each other value except NONE covers the
     * two on one side.
     */
    public enum Type {
        NONE, TYPE_ALL, TYPE_TOP, TYPE_BOTTOM, TYPE_LEFT, TYPE_RIGHT
    }

    private Paint cornerPaint, bitmapPaint;
    private int roundWidth = 20;
    private int roundHeight = 20;
    private Type type = Type.NONE;

    public CommonRoundImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CommonRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CommonRoundImageView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Layout attributes are read as pixel sizes with 20 px as the fallback; a view built in code
     * instead gets 20 scaled by screen density, so at density 3 both radii become 60 px.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonRoundImageView);
            roundWidth = typedArray.getDimensionPixelSize(R.styleable.CommonRoundImageView_commonRoundWidth, roundWidth);
            roundHeight = typedArray.getDimensionPixelSize(R.styleable.CommonRoundImageView_commonRoundHeight, roundHeight);
            typedArray.recycle();
        } else {
            float density = context.getResources().getDisplayMetrics().density;
            roundWidth = (int) (roundWidth * density);
            roundHeight = (int) (roundHeight * density);
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(0xFFFFFFFF);
        cornerPaint.setAntiAlias(true);
        // DST_OUT keeps destination pixels only where the source is transparent, so the opaque
        // corner shapes clear those pixels; the white color itself never appears.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bitmapPaint = new Paint();
        // A plain paint, so the finished bitmap is copied with ordinary source-over blending.
        bitmapPaint.setXfermode(null);
    }

    /**
     * The values are used directly as pixels, with no density scaling.
     */
    public void setRoundCircle(int roundWidth, int roundHeight, Type type) {
        this.roundWidth = roundWidth;
        this.roundHeight = roundHeight;
        this.type = type;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // A new bitmap is made on every draw. With zero width or height, such as before
            // layout, createBitmap throws, the catch logs it, and nothing is drawn.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            // The whole view, background included, is drawn offscreen so the corner erasing clears
            // only this bitmap and not what is already on the real canvas.
            super.draw(bitmapCanvas);

            switch (type) {
                case TYPE_ALL:
                    // 在已经onDraw出来的内容上覆盖四个圆角
                    drawTopLeftCorner(bitmapCanvas);
                    drawBottomLeftCorner(bitmapCanvas);
                    drawTopRightCorner(bitmapCanvas);
                    drawBottomRightCorner(bitmapCanvas);
                    break;
                case TYPE_TOP:
                    drawTopLeftCorner(bitmapCanvas);
                    drawTopRightCorner(bitmapCanvas);
                    break;
                case TYPE_BOTTOM:
                    drawBottomLeftCorner(bitmapCanvas);
                    drawBottomRightCorner(bitmapCanvas);
                    break;
                case TYPE_LEFT:
                    drawTopLeftCorner(bitmapCanvas);
                    drawBottomLeftCorner(bitmapCanvas);
                    break;
                case TYPE_RIGHT:
                    drawTopRightCorner(bitmapCanvas);
                    drawBottomRightCorner(bitmapCanvas);
                    break;
                default:
                    break;
            }
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
            // The bitmap is recycled once copied, because it serves a single draw.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/plugin/common/view/CommonRoundImageView");
            Trace.error("drawImage error", "", "com/ymt360/app/plugin/common/view/CommonRoundImageView");
            e.printStackTrace();
        }
    }

    /**
     * 绘制左上角圆角
     */
    private void drawTopLeftCorner(Canvas canvas) {
        // The wedge runs up the left edge to the corner, along the top edge to roundWidth, then
        // back along the oval in (0, 0, 2*roundWidth, 2*roundHeight) from its top point
        // counterclockwise to its left point, so only the area outside the quarter ellipse is
        // cleared.
        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 绘制左下角圆角
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        // The same shape at the bottom: the arc runs clockwise from the oval's bottom point
        // (roundWidth, height) to its left point (0, height - roundHeight), meeting both edge
        // lines.
        Path path = new Path();
        path.moveTo(0, getHeight() - roundHeight);
        path.lineTo(0, getHeight());
        path.lineTo(roundWidth, getHeight());
        path.arcTo(new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2, getHeight()), 90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 绘制右下角圆角
     */
    private void drawBottomRightCorner(Canvas canvas) {
        // The arc starts at the oval's right point (width, height - roundHeight), where the edge
        // line ends, and sweeps clockwise to its bottom point; closing returns to the start on the
        // bottom edge.
        Path path = new Path();
        path.moveTo(getWidth() - roundWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight()), 0, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

    /**
     * 绘制右上角圆角
     */
    private void drawTopRightCorner(Canvas canvas) {
        // The arc starts at the oval's top point (width - roundWidth, 0), where the top edge line
        // ends, and sweeps clockwise to its right point (width, roundHeight), closing back up the
        // right edge.
        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        path.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(),
                0 + roundHeight * 2), -90, 90);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }

}
