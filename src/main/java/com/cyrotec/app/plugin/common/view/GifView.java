/*
 * Plays an animated Movie, from a raw resource or supplied directly, scaled down to fit the
 * measure spec and centered. onMeasure computes the scale and size, and onLayout computes the
 * centering offsets. onDraw advances the clock through updateTime, draws the current frame, and
 * schedules the next redraw while the view is visible. That forms a self-renewing redraw loop. The
 * loop stops when paused or hidden and restarts from the visibility and screen-state callbacks.
 * GifListener.onComplete is called from updateTime when the clock passes the movie's duration.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.cyrotec.basestyle.R;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {
    /**
     * Used in place of movie.duration() when that returns 0, so the modulo in updateTime never
     * divides by zero.
     */
    private static final int DEFAULT_DURATION = 1000;

    private Movie movie;
    private int movieWidth, movieHeight;
    /**
     * Playback position in milliseconds within one loop, passed to Movie.setTime.
     */
    private int currentTime;
    /**
     * uptimeMillis at the start of the current loop. 0 means unset, and updateTime fills it in on
     * the next frame.
     */
    private long startTime;
    private int gifResource;

    private float scale;
    private float offsetX, offsetY;

    private volatile boolean paused;
    /**
     * Gates scheduleRedraw. It is updated from layout, visibility, window visibility and screen
     * state.
     */
    private boolean visible = true;

    private GifListener gifListener;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        // Passes gifViewStyle as the default style attribute, and init falls back to
        // Widget_GifView.
        this(context, attrs, R.attr.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public interface GifListener {
        void onComplete(GifView view);
    }

    @SuppressLint("NewApi")
    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Forces software rendering for this view on API 11 and above.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
        // -1 means no gif attribute, and in that case no movie is decoded.
        gifResource = typedArray.getResourceId(R.styleable.GifView_gif, -1);
        paused = typedArray.getBoolean(R.styleable.GifView_paused, false);
        typedArray.recycle();
        if (gifResource != -1) {
            movie = decodeMovie(gifResource);
        }
    }

    /**
     * The stream is closed even if decoding throws, and a failure to close is ignored. If
     * decodeStream returns null, onMeasure and onDraw treat the view as having no movie.
     */
    private Movie decodeMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void setGifResource(int gifResId) {
        this.gifResource = gifResId;
        this.movie = decodeMovie(this.gifResource);
        // Requests layout so onMeasure recomputes scale and size for the new movie.
        requestLayout();
    }

    public void setMovie(Movie movie) {
        // Setting -1 makes getGifResource report that no resource backs the current movie.
        this.gifResource = -1;
        this.movie = movie;
        requestLayout();
    }

    public int getGifResource() {
        return this.gifResource;
    }

    /**
     * Restarts from the first frame rather than resuming. currentTime is zeroed and startTime set
     * to now.
     */
    public void play() {
        if (paused) {
            paused = false;
            currentTime = 0;
            startTime = SystemClock.uptimeMillis() - currentTime;
            invalidate();
        }
    }

    public void pause() {
        if (!paused) {
            paused = true;
            invalidate();
        }
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isPlaying() {
        return !this.paused;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size never exceeds a specified bound, and is otherwise the movie's own size even
        // under EXACTLY. For a 400x200 movie with a width limit of 200 and a height limit of 300,
        // the width ratio is 2 and the height ratio is 1. scale becomes 0.5 and the view measures
        // 200x100.
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float widthScale = 1f;
            float heightScale = 1f;
            // 指定width
            if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                int maximumWidth = View.MeasureSpec.getSize(widthMeasureSpec);
                if (movieWidth > maximumWidth) {
                    widthScale = (float) movieWidth / (float) maximumWidth;
                }
            }
            // 指定height
            if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
                int maximumHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                if (movieHeight > maximumHeight) {
                    heightScale = (float) movieHeight / (float) maximumHeight;
                }
            }
            // 等比缩放
            scale = 1f / Math.max(widthScale, heightScale);
            this.movieWidth = (int) (movieWidth * scale);
            this.movieHeight = (int) (movieHeight * scale);
            setMeasuredDimension(this.movieWidth, this.movieHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the scaled movie when the final size differs from the measured one.
        offsetX = (getWidth() - movieWidth) / 2.0f;
        offsetY = (getHeight() - movieHeight) / 2.0f;
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // A paused view still draws its frozen frame but stops scheduling redraws.
            if (!paused) {
                updateTime();
                drawFrame(canvas);
                scheduleRedraw();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void scheduleRedraw() {
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * With duration 1000, startTime 5000 and now 7300, elapsed is 2300. startTime moves to 7000
     * and currentTime becomes 300. When several loops pass between frames, onComplete still fires
     * only once for that frame.
     */
    private void updateTime() {
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        int duration = movie.duration();
        if (duration == 0) {
            duration = DEFAULT_DURATION;
        }
        // Each completed loop moves startTime forward, so onComplete fires once per loop.
        long elapsed = now - startTime;
        if (elapsed >= duration) {
            startTime += elapsed - elapsed % duration;
            if (gifListener != null) {
                gifListener.onComplete(GifView.this);
            }
        }
        currentTime = (int) ((now - startTime) % duration);
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(currentTime);
        canvas.save();
        canvas.scale(scale, scale);
        // Offsets are divided by scale because the canvas is already scaled, so they land at the
        // unscaled centering position.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen on restarts the redraw loop through scheduleRedraw, and turning it
        // off lets the loop lapse after the current frame.
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    public GifListener getGifListener() {
        return gifListener;
    }

    public void setGifListener(GifListener gifListener) {
        this.gifListener = gifListener;
    }
}
