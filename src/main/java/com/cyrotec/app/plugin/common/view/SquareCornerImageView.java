/*
 * Turns a RoundCornerImageView into a square. The parent measures it normally first, and then both
 * sides are forced to one of the two measured lengths. The base_on attribute, read at
 * construction, chooses the smaller side, the width or the height.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.cyrotec.basestyle.R;

public class SquareCornerImageView extends RoundCornerImageView {

    public static final int BASE_ON_AUTO = 0;
    public static final int BASE_ON_WIDTH = 1;
    public static final int BASE_ON_HEIGHT = 2;

    /**
     * Stays BASE_ON_AUTO (0) when the Context-only constructor is used, because that constructor
     * reads no attributes.
     */
    private int baseOn;

    public SquareCornerImageView(Context context) {
        super(context);
    }

    public SquareCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public SquareCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This has to run first, because the square side is taken from these measured values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A base_on value outside 0..2 matches no case, so the incoming specs are kept and their
        // sizes are used instead of the measured ones.
        switch (baseOn) {
            // Measured 300 wide by 200 high: height < width, so both sides become 200. For 200 by
            // 300 both become 200 as well.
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

            // The width wins even when it is the larger side: 300x200 becomes 300x300, which is
            // not clamped to the parent's height.
            case BASE_ON_WIDTH:
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                heightMeasureSpec = widthMeasureSpec;
                break;

            case BASE_ON_HEIGHT:
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                widthMeasureSpec = heightMeasureSpec;
                break;
        }

        // Only the size part of each spec is used; the EXACTLY mode just wraps the chosen length.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * The finally block returns the TypedArray even if reading the attribute throws.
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
