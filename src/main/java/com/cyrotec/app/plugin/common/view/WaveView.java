/*
 * Draws an animated, audio-style wave graphic: startAnim builds 17 Wave objects, each driven by
 * its own ValueAnimator that raises and lowers its offset, and marks the first ten active. onDraw
 * paints a white baseline across the middle, then every active wave as two mirrored paths blended
 * additively, and reposts itself every 20 ms while running is true. Every wave reads the outer
 * view's width, height, waveHeight, amplitude, speed and colors, so setVolume and setRandomColors
 * change all waves at once. stopAnim deactivates and drops the waves, and each animator stops
 * restarting once its wave is inactive.
 */
package com.cyrotec.app.plugin.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WaveView extends View {

    private static final String TAG = WaveView.class.getSimpleName();
    private static final float DEFAULT_AMPLITUDE = 30;
    private Paint paint;
    private boolean running;
    private List<Wave> waves;
    private Random random;
    private String[] colors;
    private long startTime;
    /**
     * Two thirds of the view height, set only in onSizeChanged; every wave's maxHeight is drawn
     * from bands of this value.
     */
    private int waveHeight;
    private int height;
    private int width;

    /**
     * Shared by all waves: attenuate multiplies the peak height by amplitude, and drawWave
     * multiplies the horizontal spread by speed.
     */
    private float amplitude = 0.3f;
    private float speed = 1f;

    public WaveView(Context context) {
        super(context);
        colors = new String[]{"#00ac8b", "#ff7901", "#ac2345"};
        waves = new ArrayList<>();
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colors = new String[]{"#00ac8b", "#ff7901", "#ac2345"};
        waves = new ArrayList<>();
        initPaint();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
        this.width = w;
        waveHeight = h * 2 / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }

    public void startAnim() {
        // Guarding on running stops a second call from rebuilding the waves and restarting their
        // animators.
        if (!running) {
            running = true;
            volumeLevel = 10;
            createWaves();
            // With 17 waves and level 10, waves 0–9 become active and 10–16 stay inactive.
            setActiveWaves(volumeLevel);
            postInvalidate();
        }
    }

    /**
     * Clamps level to the list size, then marks indexes below level active and the rest inactive;
     * level 0 deactivates every wave.
     */
    private void setActiveWaves(int level) {
        if (level > waves.size()) level = waves.size();
        int highVolume = waves.size();
        for (int i = 0; i < highVolume; i++) {
            if (i < level) {
                waves.get(i).active = true;
            } else {
                waves.get(i).active = false;
            }
        }
    }

    /**
     * Each entry must parse with Color.parseColor, and the array must be non-empty because
     * Wave.reset picks a random index; a new array only affects waves when they next reset.
     */
    public void setRandomColors(String[] colors) {
        this.colors = colors;
    }


    private int volumeLevel = 10;

    /**
     * Every branch keeps volumeLevel at 10, so only amplitude and speed change; for example,
     * volume 3 gives amplitude 0.6 and speed 1.2, while volume 15 gives amplitude 1.5 and leaves
     * speed at its previous value.
     */
    public void setVolume(float volume) {
        if (volume <= 5) {
            amplitude = 0.6f;
            volumeLevel = 10;
            speed = 1.2f;
        } else if (volume < 10) {
            amplitude = 0.9f;
            volumeLevel = 10;
            speed = 1.0f;
        } else if (volume < 20) {
            amplitude = 1.5f;
            volumeLevel = 10;
        } else if (volume >= 20) {
            volumeLevel = 10;
            amplitude = 2f;
        }
        setActiveWaves(volumeLevel);
    }

    /**
     * Waves are marked inactive before the list is cleared, so their running animators end without
     * calling animateWave again.
     */
    public void stopAnim() {
        try {
            running = false;
            volumeLevel = 0;
            setActiveWaves(volumeLevel);
            waves.clear();
        }catch (Exception e){
            LocalLog.log(e);
            e.printStackTrace();
        }
    }

    private void initPaint() {
        paint = new Paint();
        random = new Random();
        paint.setAntiAlias(true);
        // ADD blending makes overlapping wave colors sum, so overlaps appear brighter.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
    }

    /**
     * Wave.reset calls Random.nextInt with width/16, waveHeight/6 and similar bounds, which throw
     * unless positive, so the view must already be sized: at least 16 px wide and 9 px tall.
     */
    private void createWaves() {
        if (waves == null) waves = new ArrayList<>();
        waves.clear();
        for (int i = 0; i < 17; i++) {
            Wave wave = new Wave();
            animateWave(wave);
            waves.add(wave);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;
        drawBaseline(canvas);
        // drawBaseline clears the xfermode, so ADD has to be set again before the waves are drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        for (Wave wave : waves) {
            if (wave.active) {
                wave.draw(canvas, paint);
            }
        }
        // Reposting only after the running check keeps the loop going at about 50 frames per
        // second, and it ends on the first frame after stopAnim.
        postInvalidateDelayed(20);
    }

    /**
     * Runs once per wave cycle, lasting wave.duration ms, from 0 to maxHeight; the listener folds
     * the value so offset rises to maxHeight/2 and falls back to 0.
     */
    private void animateWave(final Wave wave) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, wave.maxHeight);
        valueAnimator.setDuration(wave.duration);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wave.offset = (Integer) animation.getAnimatedValue();
                // With maxHeight 100, an animated value of 70 becomes offset 30, so the second
                // half of the run mirrors the first.
                if (wave.offset > wave.maxHeight / 2)
                    wave.offset = wave.maxHeight - wave.offset;
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only active waves get new random parameters and a new cycle, so inactive waves
                // stop after their current run.
                if (wave.active) {
                    wave.reset();
                    animateWave(wave);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * All four stops are opaque white, so the gradient draws the baseline as a uniform white line.
     */
    private int[] gradientColors = new int[]{0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF};
    private float[] gradientPositions = new float[]{0, 0.1f, 0.9f, 1};

    /**
     * Draws a 2 px line at half height from width/40 to 39·width/40; for example, at width 400 it
     * runs from x 10 to x 390.
     */
    private void drawBaseline(Canvas canvas) {
        canvas.save();
        LinearGradient lg = new LinearGradient( width / 40, 0, width * 39 / 40, 0, gradientColors, gradientPositions, Shader.TileMode.MIRROR);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setShader(lg);
        paint.setStrokeWidth(2);
        canvas.drawLine(width / 40, height / 2, width * 39 / 40, height / 2, paint);
        // Clearing the xfermode and shader stops the gradient and SRC_OVER mode from carrying over
        // to the wave paths that share this paint.
        paint.setXfermode(null);
        paint.setShader(null);
        paint.clearShadowLayer();
        canvas.restore();
    }

    /**
     * One lobe of the graphic. Its random size, frequency, duration and color come from reset, and
     * its offset is driven by animateWave.
     */
    class Wave {
        double seed;
        int maxHeight;
        double frequency;
        // 0 ~ maxHeight / 2
        int offset;
        int duration;
        int centerX;
        @Nullable
        Paint paint;
        @Nullable
        String color;
        float speed = 0.3f;
        boolean active = false;

        public Wave() {
            // The constructor overwrites the outer view's height and width with the measured size
            // before reset reads them.
            height = getMeasuredHeight();
            width = getMeasuredWidth();
            reset();
        }

        public void reset() {
            seed = Math.random();
            // Gives a half-width between 3·width/11 and that plus width/16; drawWave multiplies
            // this by the shared speed.
            centerX = random.nextInt(width / 16) + width * 3 / 11;
            // The seed chooses a band. For seed ≤0.2 or >0.8, maxHeight is waveHeight/5 plus up to
            // waveHeight/6, and frequency is 2. For seeds in (0.2,0.3] or (0.7,0.8], it is
            // waveHeight/5 plus up to waveHeight/3. For seeds in (0.3,0.7], it is 2·waveHeight/5
            // plus up to waveHeight/2; with waveHeight 200, that gives 80–179.
            if (seed <= 0.2) {
                maxHeight = random.nextInt(waveHeight / 6) + waveHeight / 5;
                frequency = 2.0;
            } else if (seed <= 0.3 && seed > 0.2) {
                maxHeight = random.nextInt(waveHeight / 3) + waveHeight * 1 / 5;
                frequency = 3.0;
            } else if (seed > 0.3 && seed <= 0.7) {
                maxHeight = random.nextInt(waveHeight / 2) + waveHeight * 2 / 5;
                frequency = 3.0;
            } else if (seed > 0.7 && seed <= 0.8) {
                maxHeight = random.nextInt(waveHeight / 3) + waveHeight * 1 / 5;
                frequency = 3.0;
            } else if (seed > 0.8) {
                maxHeight = random.nextInt(waveHeight / 6) + waveHeight / 5;
                frequency = 2.0;
            }
            // Each cycle lasts 1000–1999 ms.
            duration = random.nextInt(1000) + 1000;
            color = colors[random.nextInt(colors.length)];
        }

        /**
         * A bell-shaped falloff, symmetric in x, that is negative so the shape points upward. At
         * x=0 it gives −amplitude; at x=1 with frequency 2 it gives −(1/5)² = −0.04·amplitude.
         */
        double attenuate(double x) {
            x = Math.abs(x);
            return -1 * amplitude * Math.pow(1.0 / (1.0 + Math.pow(x * frequency, 2.0)), 2.0);
        }

        public void draw(Canvas canvas, Paint paint) {
            // Keeps a reference to the shared paint so drawWave can set its color on it.
            this.paint = paint;
            int i = 1;
            drawWave(i, canvas);
        }

        private void drawWave(int i, Canvas canvas) {
            Path path = new Path();
            Path path1 = new Path();
            path.moveTo(width / 4, height / 2);
            path1.moveTo(width / 4, height / 2);

            // The seed shifts the lobe center between about width/3 and 5·width/6; for example, at
            // width 600 with seed 0.5, the center is 300.
            double _centerX = width / 2 + (-width / 6 + seed * (width / 3));
            double _centerY = height / 2;

            double lastX = 0;
            // About 201 samples across x in [−1,1]. Each y is the attenuation scaled by the
            // current offset, so a zero offset draws a flat line at half height.
            for (double x = -1; x <= 1; x += 0.01) {
                double newX = x * centerX * WaveView.this.speed + _centerX;
                double y = attenuate(x) * offset;
                double newY = y + _centerY;
                if (lastX > 0 || newX > 0) {
                    lastX = width / 4;
                }
                // Samples with newY at or below 0.1, which is above the top edge, are skipped in
                // both paths, which keeps the two halves matched.
                if (newY > 0.1) {
                    path.lineTo((float) newX, (float) newY);
                    // The second path mirrors the first below the center line, which produces the
                    // closed-looking lobe.
                    path1.lineTo((float) newX, (float) ((float) _centerY - y));
                }
            }
            paint.setColor(Color.parseColor(color));
            canvas.drawPath(path, paint);
            canvas.drawPath(path1, paint);
        }

        /**
         * Also reports the shared outer amplitude along with this wave's own values.
         */
        @Override
        public String toString() {
            return "Wave{" +
                    "maxHight=" + maxHeight +
                    ", maxWidth=" + centerX +
                    ", color=" + color +
                    ", speed=" + speed +
                    ", amplitude=" + amplitude +
                    ", seed=" + seed +
                    ", open_class=" + frequency +
                    ", mPaint=" + paint +
                    '}';
        }
    }
}
