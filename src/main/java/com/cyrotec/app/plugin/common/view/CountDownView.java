/*
 * Shows a countdown of whole seconds as optional days plus hours, minutes and seconds, each as
 * two-digit text in views from the view_count_down layout. The count lives in remainingSeconds.
 * updateDisplay renders it and then lowers it by one, and a self-reposting task calls it once a
 * second while the view is attached. On detach the ticking stops and the wall-clock time is noted;
 * on the next attach the seconds spent away are subtracted before ticking resumes. setCurrent
 * loads a new count and listener, and setStyle restyles the digit boxes.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.basestyle.R;

import java.text.DecimalFormat;

public class CountDownView extends LinearLayout {
    /**
     * Style codes read by setStyle; STYLE_DEFAULT and any unknown value leave the look unchanged.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_TOP_TIP = 1;
    public static final int STYLE_SECKILL = 2;
    private TextView dayValue;
    private TextView dayLabel;
    private TextView hourValue;
    private TextView minuteValue;
    private TextView secondValue;
    /**
     * Seconds still to count; updateDisplay clamps it so it never goes below zero.
     */
    private long remainingSeconds;
    @Nullable
    private IOnCountDownTimeChanged listener;
    private TextView hourColon;
    private TextView minuteColon;

    public CountDownView(Context context) {
        super(context);
        initViews();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_count_down, this);
        dayValue = (TextView) findViewById(R.id.tv_day);
        dayLabel = (TextView) findViewById(R.id.tv_day_text);
        hourValue = (TextView) findViewById(R.id.tv_hour);
        minuteValue = (TextView) findViewById(R.id.tv_minute);
        secondValue = (TextView) findViewById(R.id.tv_second);
        hourColon = (TextView) findViewById(R.id.tv_hour_colon);
        minuteColon = (TextView) findViewById(R.id.tv_minute_colon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing any pending tick first keeps a repeated attach from starting a second tick
        // chain, which would count down twice per second.
        removeCallbacks(tickTask);
        // detachedAt stays -1 until the first detach, so the first attach subtracts nothing.
        if (detachedAt != -1) {
            // Integer division drops partial seconds, so 2500 ms away subtracts 2; a long absence
            // clamps the count at 0.
            remainingSeconds -= (System.currentTimeMillis() - detachedAt) / 1000;
            if (remainingSeconds < 0) {
                remainingSeconds = 0;
            }
        }
        // Renders at once rather than after a full second, which also consumes one second and
        // notifies the listener.
        updateDisplay();
        postDelayed(tickTask, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tickTask);
        // The next onAttachedToWindow subtracts the time elapsed since this moment.
        detachedAt = System.currentTimeMillis();
    }

    /**
     * Each run renders the count and reposts itself a second later, so ticks continue until
     * onDetachedFromWindow removes the task.
     */
    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            updateDisplay();
            postDelayed(this, 1000);
        }
    };
    /**
     * -1 means never detached; otherwise the wall-clock millis of the last detach, or of the last
     * setCurrent after one.
     */
    private long detachedAt = -1;

    public void setCurrent(long remainingTime, IOnCountDownTimeChanged listener) {
        remainingSeconds = remainingTime;
        // Once the view has been detached, the new count counts as valid from now, so the next
        // attach subtracts only the time since this call.
        if (detachedAt != -1) {
            detachedAt = System.currentTimeMillis();
        }
        // A null listener is allowed; updateDisplay then skips the callback.
        this.listener = listener;
        // Shows the new value immediately, which also lowers it by one and reports the result to
        // the listener.
        updateDisplay();
    }

    /**
     * Each style sets only its own properties and resets nothing, so switching styles can leave
     * values set by an earlier one.
     */
    public void setStyle(int newStyle) {
        switch (newStyle) {
            case STYLE_TOP_TIP:
                applyTopTipStyle();
                break;
            case STYLE_SECKILL:
                applySeckillStyle();
                break;
            default:
                break;
        }
    }

    private void applyTopTipStyle() {
        int marginColor = getResources().getColor(R.color.color_ff7901);
        int backgroundColor = getResources().getColor(R.color.color_ffffff);
        int textSize = getResources().getDimensionPixelSize(R.dimen.px_24);
        int boxSize = getResources().getDimensionPixelSize(R.dimen.px_36);
        dayValue.setTextColor(marginColor);
        hourValue.setTextColor(marginColor);
        minuteValue.setTextColor(marginColor);
        secondValue.setTextColor(marginColor);
        // Layout params are changed in place, making every digit box a boxSize square once the
        // views are next laid out.
        hourValue.getLayoutParams().height = boxSize;
        hourValue.getLayoutParams().width = boxSize;
        minuteValue.getLayoutParams().height = boxSize;
        minuteValue.getLayoutParams().width = boxSize;
        secondValue.getLayoutParams().height = boxSize;
        secondValue.getLayoutParams().width = boxSize;
        dayValue.getLayoutParams().height = boxSize;
        dayValue.getLayoutParams().width = boxSize;

        dayValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        hourValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        minuteValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        secondValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        dayValue.setBackgroundColor(backgroundColor);
        hourValue.setBackgroundColor(backgroundColor);
        minuteValue.setBackgroundColor(backgroundColor);
        secondValue.setBackgroundColor(backgroundColor);

        // The day label and both colons take the same color as the digit boxes' background.
        dayLabel.setTextColor(backgroundColor);
        hourColon.setTextColor(backgroundColor);
        minuteColon.setTextColor(backgroundColor);
    }

    private void applySeckillStyle() {
        // The digit color is parsed from a fixed hex string instead of a color resource.
        int marginColor = Color.parseColor("#f25555");
        int backgroundColor = getResources().getColor(R.color.color_ffffff);
        int textSize = getResources().getDimensionPixelSize(R.dimen.px_26);

        dayValue.setTextColor(marginColor);
        hourValue.setTextColor(marginColor);
        minuteValue.setTextColor(marginColor);
        secondValue.setTextColor(marginColor);

        dayValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        dayLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        hourValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        minuteValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        secondValue.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Unlike the top-tip style, the digit boxes size to their text instead of a fixed square.
        hourValue.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        hourValue.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        minuteValue.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        minuteValue.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        secondValue.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        secondValue.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dayValue.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dayValue.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        dayValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        hourValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        minuteValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        secondValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.px_26));

        dayValue.setBackgroundColor(backgroundColor);
        hourValue.setBackgroundColor(backgroundColor);
        minuteValue.setBackgroundColor(backgroundColor);
        secondValue.setBackgroundColor(backgroundColor);

        dayLabel.setTextColor(marginColor);
        hourColon.setTextColor(marginColor);
        minuteColon.setTextColor(marginColor);

        dayLabel.setPadding(0, 0, 0, 0);
        hourColon.setPadding(0, 0, 0, 0);
        minuteColon.setPadding(0, 0, 0, 0);
    }

    final void updateDisplay() {
        // Worked example for 90061 seconds: day 90061/86400 = 1; hour 90061/3600 = 25, 25 % 24 =
        // 1; minute 1501 % 1440 = 61, 61 % 60 = 1; second 90061 % 86400 = 3661, 3661 % 60 = 1,
        // shown as 01 day 01:01:01.
        long day = remainingSeconds / 60 / 60 / 24;
        long hour = remainingSeconds / 60 / 60 % 24;
        long minute = remainingSeconds / 60 % (24 * 60) % 60;
        long second = (remainingSeconds % (24 * 3600)) % 60;
        // With zero days both the day value and its label are GONE, so only hours, minutes and
        // seconds take space.
        if (day != 0) {
            dayValue.setText(formatTwoDigits(day));
            dayValue.setVisibility(View.VISIBLE);
            dayLabel.setVisibility(View.VISIBLE);
        } else {
            dayValue.setVisibility(View.GONE);
            dayLabel.setVisibility(View.GONE);
        }
        hourValue.setText(formatTwoDigits(hour));
        minuteValue.setText(formatTwoDigits(minute));
        secondValue.setText(formatTwoDigits(second));
        // The decrement follows rendering, so the stored count is one below what is shown; at zero
        // it stays zero and each tick keeps showing 00:00:00.
        remainingSeconds--;
        if (remainingSeconds < 0) {
            remainingSeconds = 0;
        }
        // The listener gets the lowered count after each render, including repeated zeros after
        // the end.
        if (listener != null) {
            listener.onCountDownTimeChanged(remainingSeconds);
        }
    }

    /**
     * DecimalFormat "00" pads to at least two digits: 5 gives "05", while 123 stays "123". A new
     * formatter is built on each call.
     */
    private String formatTwoDigits(long target) {
        DecimalFormat formatter = new DecimalFormat("00");
        return formatter.format(target);
    }

    /**
     * Callback that receives the remaining seconds after each render.
     */
    public interface IOnCountDownTimeChanged {
        void onCountDownTimeChanged(long current);
    }
}
