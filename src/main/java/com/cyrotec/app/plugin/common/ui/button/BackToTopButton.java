/*
 * Builds a back-to-top button in code from three layers: a shadow image centered in a px_120
 * square, a white rounded px_80 container centered on it, and a px_48 arrow icon centered in that
 * container. All three constructors call initViews, so XML inflation and code creation give the
 * same view tree. onMeasure fixes the button's size, and setBgColor recolors only the inner
 * container.
 */
package com.cyrotec.app.plugin.common.ui.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.basestyle.R;

public class BackToTopButton extends FrameLayout {
    private FrameLayout circleContainer;

    public BackToTopButton(Context context) {
        super(context);
        initViews();
    }

    public BackToTopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BackToTopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        ImageView shadowbg = new ImageView(getContext());
        LayoutParams params = new LayoutParams(SizeUtil.px(R.dimen.px_120), SizeUtil.px(R.dimen.px_120));
        params.gravity = Gravity.CENTER;
        shadowbg.setImageResource(R.drawable.icon_back_to_top_shadow);
        shadowbg.setLayoutParams(params);
        addView(shadowbg);


        circleContainer = new FrameLayout(getContext());
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A px_40 radius on the px_80 container rounds its corners, and this drawable is the one
        // setBgColor later recolors.
        gradientDrawable.setCornerRadius(SizeUtil.px(R.dimen.px_40));
        gradientDrawable.setColor(0xFFFFFFFF);
        circleContainer.setBackground(gradientDrawable);
        params = new LayoutParams(SizeUtil.px(R.dimen.px_80), SizeUtil.px(R.dimen.px_80));
        params.gravity = Gravity.CENTER;
        circleContainer.setLayoutParams(params);
        addView(circleContainer);

        ImageView image = new ImageView(getContext());
        params = new LayoutParams(SizeUtil.px(R.dimen.px_48), SizeUtil.px(R.dimen.px_48));
        params.gravity = Gravity.CENTER;
        image.setImageResource(R.drawable.icon_back_to_top);
        image.setLayoutParams(params);
        circleContainer.addView(image);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are ignored and the size is always px_120 square, while the super
        // call still measures the children.
        setMeasuredDimension(SizeUtil.px(R.dimen.px_120), SizeUtil.px(R.dimen.px_120));
    }

    public void setBgColor(String c) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as
        // one without a leading '#'.
        GradientDrawable gradientDrawable = (GradientDrawable)circleContainer.getBackground();
        gradientDrawable.setColor(Color.parseColor(c));
        circleContainer.setBackground(gradientDrawable);
    }
}
