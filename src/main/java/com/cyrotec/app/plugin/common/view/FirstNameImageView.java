/*
 * When a non-empty name is set, draws a filled circle with the name's first character centred on
 * it; otherwise it falls back to the circular image drawing of CircleImageView. Setting a drawable
 * or bitmap clears the name so the image shows again. setFirstName with an empty string shows a
 * default avatar resource instead.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.cyrotec.basestyle.R;

/**
 * 直接显示名字的圆形图片
 */
public class FirstNameImageView extends CircleImageView {

    private String firstName = "";

    private int textColor = Color.WHITE;

    private int circleColor = 0xFFD2D5DB;


    public FirstNameImageView(Context context) {
        super(context);
    }

    public FirstNameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstNameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (!firstName.equals("")) {
            int viewWidth = getWidth();
            int viewHeigth = getHeight();


            //画圆
            int radius = viewWidth / 2;
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(circleColor);
            // The circle is centred in the view with a radius of half the width, so the width
            // alone sets its size.
            canvas.drawCircle(viewWidth / 2, viewHeigth / 2, radius, circlePaint);

            //画字
            Paint paint = new Paint();
            paint.setColor(textColor);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.px_36));
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            // Centres the text box vertically. With height 100, top -30 and bottom 8, the baseline
            // is (100 - 8 - 30) / 2 + 30 = 61, so the glyphs span 31 to 69 around the middle at
            // 50.
            int baseline = (viewHeigth - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(getFirstChar(firstName), viewWidth / 2, baseline, paint);
        } else {
            super.onDraw(canvas);
        }


    }

    private String getFirstChar(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            return name.charAt(0) + "";
        }
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the name makes onDraw use the parent's drawing, so the new drawable shows. The
        // text colour goes back to white and the circle colour is kept.
        setFirstName("", Color.WHITE, circleColor);
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setFirstName("", Color.WHITE, circleColor);
        super.setImageBitmap(bitmap);
    }

    public void setmHeaderCircle(int rimWidth) {
        super.setmHeaderCircle(rimWidth, Color.parseColor("#7AC1FF"), Color.parseColor("#4B72FF"));
    }

    public void setmHeaderNormal(int rimWidth) {
        super.setmHeaderCircle(rimWidth, Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
    }

    public void setFirstName(@Nullable String name) {
        //名字与之前相同时不刷新
        if (!TextUtils.isEmpty(firstName) && firstName.equals(name)) return;
        firstName = name;

        // firstName is already empty here, so onDraw shows this default avatar image rather than a
        // letter.
        if ("".equals(name)) {
            setImageResource(R.drawable.default_avatar_if_name_empty);
            return;
        }

        // A null name is stored as an empty string, which keeps the current image instead of
        // loading the default avatar.
        if (name == null) {
            setFirstName("", Color.WHITE, circleColor);
        } else {
            setFirstName(name, Color.WHITE, circleColor);
        }
    }

    /**
     * Sets all three fields without checks and redraws. Any non-empty name switches to the letter
     * drawing.
     */
    public void setFirstName(String firstName, int textColor, int circleColor) {
        this.firstName = firstName;
        this.textColor = textColor;
        this.circleColor = circleColor;
        invalidate();
    }


}
