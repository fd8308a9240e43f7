/*
 * Implements a full-width call-to-action button: a FrameLayout holding one centered, bold, white
 * TextView drawn on a shared background shape. The text view is inset by a fixed padding on every
 * side. The frame itself always measures to the screen width by a fixed height, whatever its
 * parent allows.
 */
package com.cyrotec.app.plugin.common.ui.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

@SuppressLint("AppCompatCustomView")
public class CtaButton extends FrameLayout {

    private TextView textView;

    public CtaButton(Context context) {
        super(context);
        initViews();
    }

    public CtaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CtaButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * All three constructors end here, so the inner text view exists before any setter can be
     * called.
     */
    private void initViews() {
        textView = new TextView(getContext());

        Drawable drawable = getResources().getDrawable(R.drawable.shape_cta_bg);

        textView.setBackground(drawable);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(DisplayUtil.dimenToTextSize(R.dimen.px_36));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setGravity(Gravity.CENTER);

        // The padding is taken off both sides of each dimension. With a padding of 24, a frame
        // height of 144 and a 1080-wide screen, the text view is 1032 by 96.
        int padding = SizeUtil.px(R.dimen.px_24);
        int width = DisplayUtil.getScreenWidth() - padding * 2;
        int height = SizeUtil.px(R.dimen.px_144) - padding * 2;

        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;

        textView.setLayoutParams(layoutParams);

        addView(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setBg(Drawable bg) {
        textView.setBackground(bg);
    }

    /**
     * Assumes the current background is a GradientDrawable and throws ClassCastException if setBg
     * installed another type. mutate stops the new color from spreading to other users of the
     * shape. Color.parseColor throws IllegalArgumentException for strings it cannot parse.
     */
    public void setBgColor(String color) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        drawable.setColor(Color.parseColor(color));
        textView.setBackground(drawable);
    }


    /**
     * super measures the child first; the frame's own size is then replaced by screen width and a
     * fixed height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = SizeUtil.px(R.dimen.px_144);

        setMeasuredDimension(DisplayUtil.getScreenWidth(), height);
    }
}
