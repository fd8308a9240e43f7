/*
 * Builds a fixed-size floating button entirely in code: a shadow image behind a green rounded box
 * that stacks a one-line title over a one-line subtitle, both white. Every constructor calls init
 * to create the views. onMeasure forces the overall size from dimension resources whatever the
 * parent offers. setText fills both lines and resets their text size.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

/**
 * 刷新类按钮
 */

public class RefreshButton extends FrameLayout {

    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout container;

    public RefreshButton(@NonNull Context context) {
        super(context);
        AppMethodBeat.i(33022);
        init();
        AppMethodBeat.o(33022);
    }

    public RefreshButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(33023);
        init();
        AppMethodBeat.o(33023);
    }

    public RefreshButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(33024);
        init();
        AppMethodBeat.o(33024);
    }

    /**
     * Adds the views in drawing order, so the shadow image sits under the green box; both are
     * centered in the frame, and the box is pushed down by its top margin.
     */
    public void init() {
        AppMethodBeat.i(33025);
        ImageView imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(
                SizeUtil.px(R.dimen.px_164),
                SizeUtil.px(R.dimen.px_164)
        );
        params.gravity = Gravity.CENTER;
        imageView.setImageResource(R.drawable.icon_float_btn_shadow);
        imageView.setLayoutParams(params);
        addView(imageView);


        container = new LinearLayout(getContext());
        GradientDrawable drawable = new GradientDrawable();
        // The box is px_124 square with a px_62 corner radius; whenever the radius is half the
        // side, the corners meet and the box draws as a circle.
        drawable.setCornerRadius(SizeUtil.px(R.dimen.px_62));
        // parseColor throws on a malformed string, so this literal must keep the #RRGGBB form.
        drawable.setColor(Color.parseColor("#00ac8b"));
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(drawable);
        container.setGravity(Gravity.CENTER);
        LayoutParams params4 = new LayoutParams(
                SizeUtil.px(R.dimen.px_124),
                SizeUtil.px(R.dimen.px_124)
        );
        params4.gravity = Gravity.CENTER;
        params4.topMargin = SizeUtil.px(R.dimen.px_14);
        container.setLayoutParams(params4);
        addView(container);

        //主标题
        titleView = new TextView(getContext());
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER;
        titleView.setTextColor(Color.WHITE);
        // setLines(1) fixes the height at one line, so any text that wraps past the first line is
        // not shown.
        titleView.setLines(1);
        titleView.setLayoutParams(params2);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(titleView);

        //副标题
        subtitleView = new TextView(getContext());
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.CENTER;
        subtitleView.setLines(1);
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setLayoutParams(params3);
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(subtitleView);
        AppMethodBeat.o(33025);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(33026);
        // The superclass still measures the children with the parent's specs, then the frame's own
        // size is replaced by the two dimension resources, so a parent's width and height requests
        // never change this view's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(SizeUtil.px(R.dimen.px_188), SizeUtil.px(R.dimen.px_164));
        AppMethodBeat.o(33026);
    }

    public void setText(String topText, String bottomText) {
        AppMethodBeat.i(33027);
        // Both lines get the same size, taken from DisplayUtil.dimenToTextSize on px_28 and
        // reapplied on every call; a null or empty string leaves that line blank.
        titleView.setTextSize(DisplayUtil.dimenToTextSize(R.dimen.px_28));
        subtitleView.setTextSize(DisplayUtil.dimenToTextSize(R.dimen.px_28));
        titleView.setText(topText);
        subtitleView.setText(bottomText);
        AppMethodBeat.o(33027);
    }
}
