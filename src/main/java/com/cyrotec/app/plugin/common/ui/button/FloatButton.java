/*
 * Builds a floating button in code from a shadow image and a white rounded content frame on top of
 * it. The frame holds a title text and an icon, both centered in the same spot. Children are drawn
 * in the order they are added, so the shadow sits beneath the content. The view measures to a
 * fixed size regardless of its parent. Callers set the background color, the text and the icon
 * through the public methods.
 */
package com.cyrotec.app.plugin.common.ui.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

/**
 * 浮窗按钮
 */
public class FloatButton extends FrameLayout {

    private FrameLayout contentLayout;
    private TextView titleTextView;
    private ImageView iconView;

    public FloatButton(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FloatButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FloatButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        //阴影

        LayoutParams layoutParams;

        // The shadow is a centered square with the same height as the measured view, leaving
        // horizontal room in the wider frame.
        ImageView shadowView = new ImageView(getContext());
        layoutParams = new LayoutParams(SizeUtil.px(R.dimen.px_164), SizeUtil.px(R.dimen.px_164));
        layoutParams.gravity = Gravity.CENTER;

        shadowView.setImageResource(R.drawable.icon_float_btn_shadow);
        shadowView.setLayoutParams(layoutParams);

        addView(shadowView);

        //content
        contentLayout = new FrameLayout(getContext());
        // The corner radius dimen is half the content size dimen, so the 124 square is drawn as a
        // circle. Each instance gets its own GradientDrawable.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(SizeUtil.px(R.dimen.px_62));
        gradientDrawable.setColor(Color.WHITE);
        contentLayout.setBackground(gradientDrawable);

        layoutParams = new LayoutParams(SizeUtil.px(R.dimen.px_124), SizeUtil.px(R.dimen.px_124));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // A top margin of 14 on a 124-high circle inside a 164-high view leaves 26 below it, so
        // the circle sits above the shadow's center.
        layoutParams.topMargin = SizeUtil.px(R.dimen.px_14);

        contentLayout.setLayoutParams(layoutParams);
        addView(contentLayout);

        //title

        titleTextView = new TextView(getContext());
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // White text on the default white content background stays invisible until setBgColor
        // gives it another color.
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setLayoutParams(layoutParams);

        contentLayout.addView(titleTextView);

        iconView = new ImageView(getContext());
        layoutParams = new LayoutParams(SizeUtil.px(R.dimen.px_54), SizeUtil.px(R.dimen.px_54));
        layoutParams.gravity = Gravity.CENTER;
        iconView.setLayoutParams(layoutParams);

        // The icon and the title share one center, so when both are set they overlap.
        contentLayout.addView(iconView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first; the view's own size is then fixed at 188 by 164 from
        // dimens.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width, height;

        width = SizeUtil.px(R.dimen.px_188);
        height = SizeUtil.px(R.dimen.px_164);

        setMeasuredDimension(width, height);
    }

    /**
     * No mutate is needed here because initViews creates this drawable for this instance alone.
     * Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public void setBgColor(String color) {
        GradientDrawable drawable = (GradientDrawable) contentLayout.getBackground();
        drawable.setColor(Color.parseColor(color));
        contentLayout.setBackground(drawable);
    }


    /**
     * Null or empty text is ignored and the previous text is kept. Text longer than two characters
     * uses the smaller px_26 size, so "Go" is shown at px_28 and "Help" at px_26.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > 2) {
                titleTextView.setTextSize(DisplayUtil.dimenToTextSize(R.dimen.px_26));
            } else {
                titleTextView.setTextSize(DisplayUtil.dimenToTextSize(R.dimen.px_28));
            }
            titleTextView.setText(text);
        }
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Exposes the icon view so callers can change more than the image resource, such as its scale
     * or tint.
     */
    public ImageView getIcon() {
        return iconView;
    }

}
