/*
 * An ImageView that shows its bitmap fitted and centred, lets the user pinch to zoom and drag the
 * zoomed image, and reports taps. onLayout captures the bitmap from a BitmapDrawable or
 * GlideBitmapDrawable, builds fitMatrix with fitBitmap and records the fitted width ratio as
 * baseScale. Every touch then goes first to MyScaleGestureDetector, which rebuilds workMatrix from
 * a snapshot in savedMatrix, and then to a GestureDetector that turns a confirmed single tap into
 * a call to the stored click listener. While dragging, the view tells its parent whether it may
 * take over the gesture, which it may at a horizontal edge of the image. When a finger lifts, an
 * image shrunk below its fitted size snaps back to fitMatrix.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

public class ZoomImageView extends ImageView {

    /**
     * Gesture phase: DRAG from the first finger down, ZOOM once a second finger lands, NONE after
     * any finger lifts or a cancel.
     */
    private MODE mode = MODE.NONE;
    private enum MODE {
        NONE, DRAG, ZOOM
    }

    /**
     * savedMatrix holds the matrix at gesture start; workMatrix is rebuilt from it on each move
     * and is also what getDisplayRect maps through; fitMatrix holds the fitted layout.
     */
    private Matrix savedMatrix = new Matrix();
    private Matrix fitMatrix = new Matrix();
    private Matrix workMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * The GestureDetector listener returns true from onDown, so the first ACTION_DOWN already sets
     * this, and nothing here sets it back to false.
     */
    private boolean handled;
    private float lastDistance;
    private PointF lastPoint = new PointF();
    /**
     * Both are ratios of displayed image width to view width, compared by isZooming, the drag
     * check and the snap-back. Example: a 500 px wide image in a 1000 px wide view gives 0.5.
     */
    private float currentScale;
    private float baseScale;
    private PointF midPoint;
    /**
     * Drag offsets accumulated since ACTION_DOWN and applied on top of savedMatrix.
     */
    private float translateX;
    private float translateY;
    private RectF imageRect;
    /**
     * Reused by getDisplayRect, so the rect it returns is this shared object and is overwritten by
     * the next call.
     */
    private final RectF tempRect = new RectF();

    /**
     * Horizontal edge state from the last display-rect check. EDGE_LEFT means the image's left
     * side is inside the view, EDGE_RIGHT means its right side is. EDGE_NONE covers the remaining
     * cases and the case with no drawable. EDGE_UNSET holds only before the first check.
     */
    static final int EDGE_NONE = -1;
    static final int EDGE_LEFT = 0;
    static final int EDGE_RIGHT = 1;
    static final int EDGE_UNSET = 2;

    private int edgeState = EDGE_UNSET;
    /**
     * bitmap that could be zoomed and dragged
     */
    private Bitmap bitmap;


    public ZoomImageView(Context context) {
        super(context);
        initView(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * MATRIX scale type lets setImageMatrix control drawing; the scale detector gets a null
     * listener because its subclass overrides onTouchEvent and does all the work itself.
     */
    private void initView(Context context){
        this.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleDetector = new MyScaleGestureDetector(context, null);
    }


    /**
     * Returns to the fitted state directly, without waiting for a gesture to end.
     */
    public void resetView(){
        this.setImageMatrix(fitMatrix);
        workMatrix.set(fitMatrix);
        currentScale = baseScale;
    }

    /**
     * Exact float comparison, so any zoom that has not been snapped back or reset counts,
     * including a zoom-in.
     */
    public boolean isZooming(){
        return currentScale != baseScale;
    }

    /**
     * The listener is kept rather than handed to View, so clicks arrive only through
     * onSingleTapConfirmed, which fires once a tap is known not to start a double tap.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        userClickListener = l;
    }

    OnClickListener userClickListener;

    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtil.debug("----onSingleTapConfirmed-----");
            if(userClickListener != null) // user may not register listener, we should check if it's null
                userClickListener.onClick(ZoomImageView.this);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null && scaleDetector.onTouchEvent(event)) {
            handled = true;
        }
        if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
            handled = true;
        }
        return handled;
    }


    /**
     * Distance between the first two pointers. Example: pointers at (0,0) and (30,40) give 50. If
     * index 1 is rejected with IllegalArgumentException the result is 0, which falls below the 10
     * px threshold the callers require.
     */
    private float pointerSpacing(MotionEvent event) {
        try {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        } catch (IllegalArgumentException ex) {
            LocalLog.log(ex, "com/ymt360/app/plugin/common/view/ZoomImageView");
        }
        return 0;
    }
    /**
     * Has no guard of its own; it is only called after pointerSpacing returned more than 10, so a
     * second pointer exists.
     */
    private PointF midPointOf(MotionEvent event) {
        float x = (event.getX(1) + event.getX(0)) / 2;
        float y = (event.getY(1) + event.getY(0)) / 2;
        return new PointF(x, y);
    }

    /**
     * update the current scale factor and the edge state
     */
    private void updateScaleAndEdge() {
        this.imageRect = getDisplayRect(); // display rect represents the size and position of the image
        if (imageRect == null) {
            edgeState = EDGE_NONE;
            // With no drawable the scale falls back to 1.
            currentScale = 1;
            return;
        }
        // The left test comes first, so an image that is inside the view on both sides counts as
        // EDGE_LEFT.
        if (imageRect.left > 0) {
            edgeState = EDGE_LEFT;
        } else {
            if (imageRect.right < this.getWidth()) {
                edgeState = EDGE_RIGHT;
            } else {
                edgeState = EDGE_NONE;
            }
        }
        // Only width is measured. Example: a display rect from -200 to 1000 in a 600 px wide view
        // gives 1200 / 600 = 2.0 with EDGE_NONE.
        currentScale = (imageRect.right - imageRect.left) / this.getWidth();
    }

    /**
     * Same edge test as updateScaleAndEdge, but returns the ratio instead of storing it, so that
     * onLayout can record it as baseScale.
     */
    private float computeScale() {
        this.imageRect = getDisplayRect(); // display rect represents the size and position of the image
        if (imageRect == null) {
            edgeState = EDGE_NONE;
            return 1;
        }
        if (imageRect.left > 0) {
            edgeState = EDGE_LEFT;
        } else {
            if (imageRect.right < this.getWidth()) {
                edgeState = EDGE_RIGHT;
            } else {
                edgeState = EDGE_NONE;
            }
        }
        return (imageRect.right - imageRect.left) / this.getWidth();
    }

    /**
     * Maps the drawable's intrinsic bounds through workMatrix rather than through the view's image
     * matrix, so workMatrix must be updated wherever setImageMatrix is called.
     */
    private RectF getDisplayRect() {
        Drawable d = this.getDrawable();
        if (d != null) {
            tempRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            workMatrix.mapRect(tempRect);
            return tempRect;
        }
        return null;
    }

    private void restoreFitMatrix() {
        LogUtil.debug("pointerUp");
        // Only a zoomed-out image is restored; a zoomed-in one keeps its matrix and can be panned
        // further.
        if (currentScale < baseScale) {
            this.setImageMatrix(fitMatrix); // zoom back to the fit size
            workMatrix.set(fitMatrix);
            currentScale = baseScale;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, so each relayout drops any zoom and returns to the fitted view. A
        // drawable of another type leaves bitmap as it was; if bitmap is null, fitBitmap returns
        // early and pinch and drag stay off.
        if (this.getDrawable() != null) {
            if(this.getDrawable() instanceof BitmapDrawable){
                this.bitmap = ((BitmapDrawable)this.getDrawable()).getBitmap();
            }
            else if(this.getDrawable() instanceof GlideBitmapDrawable){
                this.bitmap = ((GlideBitmapDrawable)this.getDrawable()).getBitmap();
            }
            LogUtil.debug("onLayout--"+bitmap);
            fitBitmap(bitmap, fitMatrix);
            this.setImageMatrix(fitMatrix);
            workMatrix.set(fitMatrix);
            // Measured after workMatrix takes the fit, because computeScale reads the display rect
            // through workMatrix.
            baseScale = computeScale();
            currentScale = baseScale;
        }
    }


    /**
     * Handles dragging and pinch zooming itself, without a scale listener.
     */
    class MyScaleGestureDetector extends ScaleGestureDetector {

        public MyScaleGestureDetector(Context context, OnScaleGestureListener listener) {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Without a bitmap, pinch and drag are off, while taps still reach the
            // GestureDetector.
            if(bitmap == null){
                return false;
            }
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = MODE.DRAG;
                    // The snapshot comes from the view's current matrix, so a new gesture
                    // continues from the zoomed state left by the last one.
                    savedMatrix.set(ZoomImageView.this.getImageMatrix());
                    translateX = translateY = 0;
                    lastPoint.set(event.getX(), event.getY());
                    // Only a zoomed-in image claims the gesture from its parent at touch down.
                    if(currentScale > baseScale) {
                        getParent().requestDisallowInterceptTouchEvent(true); // don't let the parent scroll while the zoomed view is dragged
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    LogUtil.debug("--ACTION_POINTER_DOWN---");
                    mode = MODE.ZOOM;
                    lastDistance = pointerSpacing(event);
                    // A spacing of 10 px or less, including the 0 returned on failure, leaves
                    // midPoint and savedMatrix unchanged, and the move step then skips zooming
                    // while lastDistance stays small.
                    if (lastDistance > 10) {
                        midPoint = midPointOf(event);
                        savedMatrix.set(ZoomImageView.this.getImageMatrix());
                    }
                    break;

                // Any finger lifting or a cancel ends the gesture; the remaining finger does nothing
                // until the next down.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:  //two finger up
                case MotionEvent.ACTION_UP:   //one finger up
                    // A zoom-in persists after the fingers lift, because the next ACTION_DOWN
                    // reads savedMatrix from the image matrix.
                    mode = MODE.NONE;
                    restoreFitMatrix();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Refreshes imageRect, edgeState and currentScale from the matrix as it stood
                    // before this move is applied.
                    updateScaleAndEdge();
                    if (mode == MODE.DRAG) { // only one finger
                        // An image that is not zoomed in cannot be dragged; the event is consumed
                        // without moving it.
                        if(currentScale <= baseScale) {
                            return true;
                        }
                        float dx = event.getX() - lastPoint.x;
                        float dy = event.getY() - lastPoint.y;
                        lastPoint.set(event.getX(), event.getY());
                        // The parent gets the gesture when the image's left edge is already
                        // visible and the finger moves right, or when its right edge is visible
                        // and the finger moves left.
                        if(currentScale <= baseScale
                           || (edgeState == EDGE_LEFT && dx >= 1)
                           || (edgeState == EDGE_RIGHT && dx <= -1)) {
                            getParent().requestDisallowInterceptTouchEvent(false); // let the parent scroll
                        }
                        else {
                            getParent().requestDisallowInterceptTouchEvent(true); // don't let the parent scroll while the zoomed view is dragged
                        }
                        // An axis is blocked only when moving further would open more empty space
                        // on a side already inside the view. Example: with top at 5 px, dy = +3
                        // becomes 0 while dy = -3 is kept.
                        if ((imageRect.top > 0 && dy > 0) || (imageRect.bottom < getHeight() && dy < 0)) {
                            dy = 0; // do not move past the vertical edge
                        }
                        if ((imageRect.left > 0 && dx > 0) || (imageRect.right < getWidth() && dx < 0)) {
                            dx = 0; // do not move past the horizontal edge
                        }
                        // Offsets add up from the start of the gesture and are applied to
                        // savedMatrix afresh, so each move replaces the previous translation
                        // rather than compounding it.
                        translateX += dx;
                        translateY += dy;
                        workMatrix.set(savedMatrix);
                        workMatrix.postTranslate(translateX, translateY);
                        ZoomImageView.this.setImageMatrix(workMatrix);

                    } else if ( mode == MODE.ZOOM) { // two fingers zooming
                        // midPoint stays null if no second finger has ever landed more than 10 px
                        // from the first.
                        if(midPoint == null) {
                            break;
                        }
                        float txtendDistance = pointerSpacing(event);
                        if (txtendDistance > 10f && lastDistance > 10f) {
                            workMatrix.set(savedMatrix);
                            // The ratio is taken against the spacing at the second finger's down
                            // and applied to the saved matrix, so it is absolute for the gesture.
                            // Example: fingers moving from 100 px to 150 px apart give a scale of
                            // 1.5 around midPoint.
                            float scale = txtendDistance / lastDistance;
                            workMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            ZoomImageView.this.setImageMatrix(workMatrix);
                        }

                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Scales uniformly by the smaller of the width and height ratios so that the whole bitmap
     * fits, then centres it. Example: a 1080x1920 view and a 540x540 bitmap give scale 2, an image
     * of 1080x1080 and a shift down of (1920 - 1080) / 2 = 420.
     */
    private void fitBitmap(Bitmap bitmap, Matrix matrix) {
        if(bitmap == null) return;
        float deviceWidth = this.getWidth();
        float deviceHeight = this.getHeight();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        matrix.reset();
        float scaleW = deviceWidth / bitmapWidth;
        float scaleH = deviceHeight / bitmapHeight;
        float scale = Math.min(scaleW, scaleH);
        matrix.postScale(scale, scale);
        float deltaX = (deviceWidth - scale * bitmapWidth) / 2;
        float deltaY = (deviceHeight - scale * bitmapHeight) / 2;
        matrix.postTranslate(deltaX, deltaY);
    }
}
