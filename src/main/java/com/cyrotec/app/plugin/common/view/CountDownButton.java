/*
 * A round countdown button drawn as stacked layers: a shadow image, a CirclePercentView ring, and
 * a circular text container holding top, time and bottom labels. setCountDownTime starts an
 * Android CountDownTimer that rewrites the time label and ring percentage each second, then
 * switches to the finished look when it runs out. The counting look uses white text on a
 * transparent circle, while the finished look hides the time and uses the configured text and
 * background colors. Only one timer runs at a time, and recycle() stops it.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

/**
 * 倒计时按钮(自定义)
 */
public class CountDownButton extends FrameLayout {

    private LinearLayout textContainer;

    /**
     * Colors are read only by init and by the finished branch of applyCountDown, so a value set
     * after construction appears at the next finished state.
     */
    private int bgColor;
    private int textColor;

    private TextView topText;
    private TextView bottomText;
    private CirclePercentView progressView;

    TextView timeText;
    private CountDownTimer countDownTimer;

    private boolean finished = false;

    public CountDownButton(Context context) {
        super(context);
        init();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from each constructor, before any color setter could run, so the initial circle and
     * labels use the default 0 color values.
     */
    public void init() {
        ImageView bgImage = new ImageView(getContext());
        LayoutParams bgLayoutParams = new LayoutParams(SizeUtil.px(R.dimen.px_164), SizeUtil.px(R.dimen.px_164));
        bgLayoutParams.gravity = Gravity.CENTER;
        bgImage.setImageResource(R.drawable.icon_float_btn_refresh_shadow);
        bgImage.setLayoutParams(bgLayoutParams);
        addView(bgImage);

        progressView = new CirclePercentView(getContext());
        LayoutParams progressViewLayoutParams = new LayoutParams(SizeUtil.px(R.dimen.px_124), SizeUtil.px(R.dimen.px_124));
        progressViewLayoutParams.gravity = Gravity.CENTER;
        progressViewLayoutParams.bottomMargin = SizeUtil.px(R.dimen.px_6);
        progressView.setLayoutParams(progressViewLayoutParams);
        addView(progressView);

        textContainer = new LinearLayout(getContext());
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // A 62 px radius on a 124 px box makes the container a full circle over the ring.
        backgroundDrawable.setCornerRadius(SizeUtil.px(R.dimen.px_62));
        backgroundDrawable.setColor(bgColor);
        textContainer.setOrientation(LinearLayout.VERTICAL);
        textContainer.setBackground(backgroundDrawable);
        textContainer.setGravity(Gravity.CENTER);
        LayoutParams containerLayoutParams = new LayoutParams(SizeUtil.px(R.dimen.px_124), SizeUtil.px(R.dimen.px_124));
        containerLayoutParams.gravity = Gravity.CENTER;
        containerLayoutParams.bottomMargin = SizeUtil.px(R.dimen.px_6);
        textContainer.setLayoutParams(containerLayoutParams);
        addView(textContainer);

        topText = new TextView(getContext());
        LayoutParams topTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topTextLayoutParams.gravity = Gravity.CENTER;
        topText.setLines(1);
        topText.setLayoutParams(topTextLayoutParams);
        topText.setGravity(Gravity.CENTER_HORIZONTAL);
        textContainer.addView(topText);

        timeText = new TextView(getContext());
        LayoutParams timeTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        timeTextLayoutParams.gravity = Gravity.CENTER;
        timeText.setTextColor(Color.WHITE);
        timeText.setLayoutParams(timeTextLayoutParams);
        timeText.setLines(1);
        timeText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        timeText.setGravity(Gravity.CENTER_HORIZONTAL);
        textContainer.addView(timeText);

        bottomText = new TextView(getContext());
        LayoutParams bottomTextLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomTextLayoutParams.gravity = Gravity.CENTER;
        bottomText.setLines(1);
        bottomText.setLayoutParams(bottomTextLayoutParams);
        bottomText.setGravity(Gravity.CENTER_HORIZONTAL);
        textContainer.addView(bottomText);

        finished = false;
        topText.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
        topText.setTextColor(textColor);
        // Starts in the idle look: the time label is hidden until a countdown begins.
        timeText.setVisibility(View.GONE);
        bottomText.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
        bottomText.setTextColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children are measured by super, then the button's own size is fixed at 188 by 164 px
        // whatever the parent asks for.
        setMeasuredDimension(SizeUtil.px(R.dimen.px_188), SizeUtil.px(R.dimen.px_164));
    }

    /**
     * 设置背景颜色
     */
    public void setBgColor(int color) {
        this.bgColor = color;
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * 设置顶部文字
     */
    public void setTopText(String text) {
        if (topText != null) {
            topText.setText(text);
        }
    }

    /**
     * 设置起始颜色
     */
    public void setStartColor(int startColor) {
        if (progressView != null) {
            progressView.setStartColor(startColor);
        }
    }

    /**
     * 设置结束颜色
     */
    public void setEndColor(int endColor) {
        if (progressView != null) {
            progressView.setEndColor(endColor);
        }
    }

    /**
     * 设置进度百分比
     */
    public void setPercentage(float percentage) {
        if (progressView != null) {
            progressView.setPercentage(percentage);
        }
    }

    /**
     * 设置底部文字
     */
    public void setBottomText(String text) {
        if (bottomText != null) {
            bottomText.setText(text);
        }
    }

    /**
     * 设置倒计时
     */
    public void setCountDownTime(long seconds, long sumSeconds) {
        // seconds is the time left and sumSeconds the total span, used to work out how much of the
        // ring is filled.
        applyCountDown(seconds, sumSeconds);
    }

    /**
     * Forces the finished look and cancels any running countdown.
     */
    public void countDownTimeDOne() {
        applyCountDown(0, 0);
    }

    /**
     * 开始倒计时，剩余时间不大于0时显示结束状态
     */
    private void applyCountDown(long seconds, final long sumSeconds) {
        // Cancelling first means a new call replaces any countdown already running rather than
        // running alongside it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (seconds > 0) {
            finished = false;
            // The existing GradientDrawable is reused, so its corner radius stays and only its
            // color changes.
            GradientDrawable drawable = (GradientDrawable) textContainer.getBackground();
            drawable.setColor(Color.TRANSPARENT);
            textContainer.setBackground(drawable);

            topText.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_24));
            topText.setTextColor(Color.WHITE);
            timeText.setVisibility(View.VISIBLE);
            bottomText.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_24));
            bottomText.setTextColor(Color.WHITE);

            timeText.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_24));
            timeText.setText(formatTime(seconds));

            // The timer ticks every second for the whole remaining time and ends in onFinish,
            // which moves to the finished look.
            this.countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeText.setText(formatTime(millisUntilFinished / 1000));
                    // Example with sumSeconds 100, seconds 60 and 30 000 ms left: 30 000/100 =
                    // 300, 300/1000 = 0.3, (1 - 0.3) * 100 = 70, which already counts the 40 s
                    // elapsed before this countdown started.
                    float percent = (1.0f - (millisUntilFinished / sumSeconds) / 1000.0f) * 100;
                    setPercentage(percent);
                }

                @Override
                public void onFinish() {
                    countDownTimeDOne();
                }
            }.start();
        } else {
            // Zero or negative time goes straight to the finished look with no timer started.
            finished = true;
            topText.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
            topText.setTextColor(textColor);
            timeText.setVisibility(View.GONE);
            bottomText.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
            bottomText.setTextColor(textColor);

            GradientDrawable drawable = (GradientDrawable) textContainer.getBackground();
            drawable.setColor(bgColor);
            textContainer.setBackground(drawable);
        }
    }

    /**
     * 时间格式化
     */
    final String formatTime(long second) {
        // Hours are not padded, while minutes and seconds are padded to two digits, e.g. 3725
        // gives 1, remainder 125, then 2 min 5 s, giving "1:02:05".
        return ((second / 3600) + ":" + (((second % 3600) / 60 < 10) ? "0" : "") + ((second % 3600) / 60) + ":" + (((second % 3600) % 60 < 10) ? "0" : "") + ((second % 3600) % 60));
    }

    /**
     * 销毁
     */
    public void recycle() {
        // Stops further ticks from updating the views; call it when the button is discarded.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 是否完成倒计时
     */
    public boolean isFinished() {
        // False from construction and while counting; true only after a countdown ends or a
        // non-positive time is applied.
        return finished;
    }
}
