/*
 * Draws an image with rounded corners by rendering the ImageView content into an offscreen bitmap,
 * clearing everything outside a rounded rectangle, and copying that bitmap onto the view's canvas.
 * setFrame records the view bounds and marks the bitmap stale when the size changes, and onLayout
 * can set the radius to half the width. onDraw reallocates the bitmap and rebuilds the corner path
 * only when the size differs from the previous one. When desaturateOnPress is set, the pressed
 * state draws the content in grayscale, and drawableStateChanged requests a redraw so the change
 * shows.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.basestyle.R;

public class RoundCornerImageView extends ImageView {
    private int cachedWidth;
    private int cachedHeight;

    /**
     * Set only from XML attributes in the constructor; the grayscale filter is created only if
     * this is true at that point.
     */
    private boolean desaturateOnPress = false;
    private boolean autofitRadius = false;
    private boolean cacheValid = false;
    /**
     * Fallback used when the attribute is absent; getDimension returns pixels for an attribute
     * value, but this fallback is used as a raw pixel count.
     */
    private float cornerRadius = 6;

    private boolean drag;

    @Nullable
    private Rect bounds;
    @Nullable
    private RectF boundsF;
    @Nullable
    private Path roundPath;

    @Nullable
    private ColorMatrixColorFilter desaturateFilter;

    private Paint bitmapPaint;
    private Paint clearPaint;
    /**
     * Starts as a 1x1 placeholder so the first onDraw has a bitmap to recycle before allocating
     * one at the view's size.
     */
    private Bitmap cacheBitmap;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        AppMethodBeat.i(5468);
        TypedArray styled = context.obtainStyledAttributes(attributeSet, R.styleable.RoundCornerImageView, defStyle, 0);
        this.desaturateOnPress = styled.getBoolean(R.styleable.RoundCornerImageView_desaturateOnPress, desaturateOnPress);
        this.autofitRadius = styled.getBoolean(R.styleable.RoundCornerImageView_autofitRadius, autofitRadius);
        this.cornerRadius = styled.getDimension(R.styleable.RoundCornerImageView_cornerRadius, cornerRadius);
        styled.recycle();
        bitmapPaint = new Paint();
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        cacheBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        if (this.desaturateOnPress) {
            ColorMatrix cmx = new ColorMatrix();
            cmx.setSaturation(0);
            desaturateFilter = new ColorMatrixColorFilter(cmx);
        }
        AppMethodBeat.o(5468);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        AppMethodBeat.i(5469);
        boolean changed = super.setFrame(l, t, r, b);
        // Bounds are in the view's own coordinates, so left and top are always 0; they are rebuilt
        // on every call, even when the size is unchanged.
        bounds = new Rect(0, 0, r - l, b - t);
        boundsF = new RectF(bounds);
        if (changed) cacheValid = false;
        AppMethodBeat.o(5469);
        return changed;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        AppMethodBeat.i(5470);
        super.onLayout(changed, left, top, right, bottom);
        if (autofitRadius) {
            // Uses integer division, so a width of 101 gives a radius of 50. This runs after
            // setFrame in a layout pass, so the radius is set before onDraw rebuilds the path for
            // a new size.
            cornerRadius = getMeasuredWidth() / 2;
        }
        AppMethodBeat.o(5470);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(5471);
        // Before the first layout there are no bounds, and a zero width or height would make
        // createBitmap throw, so both cases draw nothing.
        if (bounds == null) {
            AppMethodBeat.o(5471);
            return;
        }
        int w = bounds.width();
        int h = bounds.height();
        if (w == 0 || h == 0) {
            AppMethodBeat.o(5471);
            return;
        }
        // In this branch nothing is re-rendered, and the last bitmap is shown as is.
        if (cacheValid && w == cachedWidth && h == cachedHeight) {
            // use cache
        } else {
            Canvas cachedCanvas;
            // At the same size, the bitmap is reused and the previous frame is erased so the
            // corners stay transparent. At a new size, the old bitmap is freed, a new one is
            // allocated and the path is rebuilt, which is the only place the path picks up
            // cornerRadius.
            if (w == cachedWidth && h == cachedHeight) {
                cachedCanvas = new Canvas(cacheBitmap);
                cacheBitmap.eraseColor(Color.TRANSPARENT);
            } else {
                cacheBitmap.recycle();
                cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                cachedCanvas = new Canvas(cacheBitmap);
                cachedWidth = w;
                cachedHeight = h;
                buildRoundPath(cachedWidth, cachedHeight);
            }
            // The save is taken before saveLayer so that restoreToCount below pops both,
            // compositing the layer through bitmapPaint and its color filter.
            int saveId = cachedCanvas.save();
            // The filter is chosen on each re-render, so pressing and releasing switches between
            // grayscale and full color.
            if (desaturateOnPress && isPressed() && desaturateFilter != null) {
                bitmapPaint.setColorFilter(desaturateFilter);
            } else {
                bitmapPaint.setColorFilter(null);
            }
            if (boundsF != null) {
                cachedCanvas.saveLayer(boundsF, bitmapPaint, Canvas.ALL_SAVE_FLAG);
            }
            super.onDraw(cachedCanvas);
            if (roundPath != null && clearPaint != null) {
                // The path uses inverse fill, so CLEAR wipes every pixel outside the rounded
                // rectangle and keeps the inside.
                cachedCanvas.drawPath(roundPath, clearPaint);
            }
            cachedCanvas.restoreToCount(saveId);
        }
        canvas.drawBitmap(cacheBitmap, bounds.left, bounds.top, null);
        AppMethodBeat.o(5471);
    }

    private void buildRoundPath(int w, int h) {
        AppMethodBeat.i(5472);
        roundPath = new Path();
        // Uses cornerRadius as it is now; a later setCornerRadius call takes effect only when the
        // path is rebuilt on a size change.
        roundPath.addRoundRect(new RectF(0, 0, w, h), cornerRadius, cornerRadius, Path.Direction.CW);
        roundPath.setFillType(Path.FillType.INVERSE_WINDING);
        AppMethodBeat.o(5472);
    }

    @Override
    protected void drawableStateChanged() {
        AppMethodBeat.i(5473);
        super.drawableStateChanged();
        // Posting the invalidate for the next animation frame makes onDraw run again after a press
        // change, which is when the desaturation filter is picked again.
        ViewCompat.postInvalidateOnAnimation(this);
        AppMethodBeat.o(5473);
    }

    /**
     * Only stores the value; it neither redraws nor rebuilds the path.
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    /**
     * A plain flag that has no effect on drawing in this class.
     */
    public boolean isDrag() {
        return drag;
    }

    public void setDrag(boolean drag) {
        this.drag = drag;
    }
}
