/*
 * Places a view in its own window through WindowManager and lets the user drag it by touch.
 * make(...) picks the window type, registers this object as the view's touch listener and prepares
 * wrap-content, non-focusable, translucent layout params. show adds the view, and dismiss removes
 * it, optionally after an animation. onTouch turns raw pointer deltas into changes of the window's
 * x and y. It counts total travel, treats a release after less than 10 pixels of travel as a
 * click, and saves the final position to AppPreferences. windowType is static, so the value set by
 * the latest static make applies to every instance configured afterwards.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;

import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.tools.classmodifier.LocalLog;

public class MovableView implements View.OnTouchListener {
    public interface OnMoveListener {
        void onMove();
    }

    /**
     * Shared by all instances. Both static make methods overwrite it, and the instance make copies
     * it into layoutParams.
     */
    private static int windowType = WindowManager.LayoutParams.TYPE_TOAST;
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    @Nullable
    private WindowManager windowManager;

    @Nullable
    private View.OnClickListener clickListener;
    @Nullable
    private OnMoveListener moveListener;
    private int screenWidth;
    private int screenHeight;

    @Nullable
    private View targetView;
    /**
     * Last raw pointer position. It is updated on every move, so each delta is measured from the
     * previous event, not from the original press.
     */
    private float downRawX;
    private float downRawY;

    private boolean showing;

    /**
     * When false, drags still add to moveDistance and notify moveListener, but the window stays
     * where it is.
     */
    private boolean canMove = true;

    /**
     * Sum of |dx| + |dy| over one gesture, using deltas already truncated to whole pixels. It is
     * reset on each press.
     */
    int moveDistance = 0;


    public static MovableView make(Context context, View targetView, int  windowType){
        MovableView.windowType = windowType;
        return  new MovableView(context).make(targetView);
    }

    public static MovableView make(Context context, View targetView) {
        // Overlay type by API level: TYPE_SYSTEM_ALERT below KitKat, TYPE_TOAST below N_MR1,
        // TYPE_PHONE below O, and TYPE_APPLICATION_OVERLAY from O on.
        windowType = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                : Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_TOAST
                : Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        return new MovableView(context).make(targetView);
    }

    public MovableView(Context context) {
        this.context = context;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }

    public MovableView make(View targetView) {
        this.targetView = targetView;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        // Without a window manager the screen size stays 0, and show and dismiss do nothing.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        if (this.targetView != null) {
            this.targetView.setOnTouchListener(this);
        }

        // layoutParams exists only from here on, so make must run before setLocation,
        // updateLocation, getX, getY or show.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;


        layoutParams.type = windowType;

        return this;
    }

    /**
     * After storing the position, this feeds a synthetic ACTION_DOWN at (x, y) through onTouch,
     * which resets moveDistance and makes those values the drag origin.
     */
    public MovableView setLocation(int x, int y, int gravity) {
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.gravity = gravity;

        onTouch(targetView, MotionEvent.obtain(1, 1, MotionEvent.ACTION_DOWN, x, y, 0, 0, 0, 1, 1, 0, 0));
        return this;
    }

    /**
     * Screen x of the view's left edge, or 0 when there is no target view.
     */
    public int getLeft(){
        int[] location = new int[2];
        if(targetView != null) {
            targetView.getLocationOnScreen(location);
        }
        return location[0];
    }

    public int getX(){
        return layoutParams.x;
    }
    public int getY(){
        return layoutParams.y;
    }


    /**
     * Reflects the flag set by show and dismiss, not whether the view is actually attached.
     */
    public boolean isShowing() {
        return targetView != null && showing;
    }

    public MovableView show() {
        return show(null);
    }

    public MovableView show(Animation animation) {
        showing = true;
        if (animation != null && targetView != null) {
            targetView.startAnimation(animation);
        }
        // A view without a window token is not attached, so repeated show calls add it only once.
        // The showing flag is set even when nothing is added.
        if (targetView != null && targetView.getWindowToken() == null && windowManager != null) {
            windowManager.addView(targetView, layoutParams);
        }
        return this;
    }

    public MovableView dismiss() {
        return dismiss(null);
    }

    /**
     * The window manager is updated only while showing. Otherwise the new position takes effect
     * when the view is next added.
     */
    public void updateLocation(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (showing && windowManager != null) {
            windowManager.updateViewLayout(targetView, layoutParams);
        }
    }

    public MovableView dismiss(Animation animation) {
        showing = false;
        if (windowManager != null && targetView != null) {
            // Captured in locals so the animation callback removes this exact view from this
            // manager.
            final WindowManager wm = windowManager;
            final View view = targetView;
            if (animation != null) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation a) {
                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        // If show was called again before the animation ended, showing is true
                        // again and the view stays attached.
                        if (!showing) {
                            removeTarget(wm, view);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {
                    }
                });
                targetView.startAnimation(animation);
            } else {
                removeTarget(wm, view);
            }
        }
        return this;
    }

    /**
     * removeView throws for a view that is not attached, for example on a second dismiss. The
     * exception is logged and ignored.
     */
    private void removeTarget(WindowManager wm, View view) {
        try {
            wm.removeView(view);
        } catch (Exception e) {
            LocalLog.log(e);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveDistance = 0;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveRawX = event.getRawX();
                float moveRawY = event.getRawY();
                // Truncated toward zero. For example, raw x going from 100.0 to 103.7 moves the
                // window by 3, and because downRawX becomes 103.7 the 0.7 remainder is dropped.
                int xChanged = (int) (moveRawX - downRawX);
                int yChanged = (int) (moveRawY - downRawY);
                moveDistance += Math.abs(xChanged) + Math.abs(yChanged);
                if (canMove) {
                    layoutParams.x += xChanged;
                    layoutParams.y += yChanged;

                    // updateViewLayout throws if the view is not attached, such as a drag before
                    // show, so the error is logged instead.
                    try {
                        if (windowManager != null) {
                            windowManager.updateViewLayout(targetView, layoutParams);
                        }
                    } catch (Exception e) {
                        LocalLog.log(e);
                    }
                }
                downRawX = moveRawX;
                downRawY = moveRawY;

                if (moveListener != null) {
                    moveListener.onMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The window position after the drag. It is saved even for taps.
                int startX = layoutParams.x;
                int startY = layoutParams.y;


                // Moves of (3,2) then (2,1) sum to 8, so the release counts as a tap and fires
                // clickListener. A total of 10 or more does not.
                if (moveDistance < 10) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }
                }
                AppPreferences.getInstance().setMovableViewX(startX);
                AppPreferences.getInstance().setMovableViewY(startY);

                break;
            default:
                break;
        }
        // Returning true consumes every event, so the rest of the gesture keeps coming here and
        // the view's own click handling is skipped.
        return true;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

}
