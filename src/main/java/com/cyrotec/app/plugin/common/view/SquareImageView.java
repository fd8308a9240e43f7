/*
 * Plain ImageView that lets the parent measure it first and then sets both sides to one measured
 * length, so it always draws as a square. Which length is used depends on the base_on attribute:
 * the smaller side, the width or the height.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyrotec.basestyle.R;

public class SquareImageView extends ImageView {

    public static final int BASE_ON_AUTO = 0;
    public static final int BASE_ON_WIDTH = 1;
    public static final int BASE_ON_HEIGHT = 2;

    /**
     * Remains 0, which is BASE_ON_AUTO, when the view is created with only a Context.
     */
    private int baseOn;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Gives the measured width and height that the square side is taken from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Values other than 0, 1 and 2 fall through and keep the original specs' sizes, which may
        // differ from the measurement.
        switch (baseOn) {
            // Shorter side wins: 150 wide by 400 high becomes 150 by 150.
            case BASE_ON_AUTO:
                // use the smaller side
                if (height >= width) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    heightMeasureSpec = widthMeasureSpec;
                } else {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    widthMeasureSpec = heightMeasureSpec;
                }
                break;

            case BASE_ON_WIDTH:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = widthMeasureSpec;
                break;

            // The height is copied onto the width, so 120 high by 500 wide ends up 120 by 120.
            case BASE_ON_HEIGHT:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                widthMeasureSpec = heightMeasureSpec;
                break;
        }

        // Both specs now hold the same size, so the width and height set here are equal.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * The attribute styleable is shared with SquareCornerImageView, so one base_on value works for
     * both views.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.square_imageview);
        try {
            baseOn = typedArray.getInt(R.styleable.square_imageview_base_on, BASE_ON_AUTO);
        } finally {
            typedArray.recycle();
        }
    }
}
