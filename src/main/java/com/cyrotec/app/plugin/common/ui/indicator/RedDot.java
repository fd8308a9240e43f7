/*
 * Draws a white-on-red notification badge as a TextView whose look and size depend on a
 * RedDotStyle chosen once through init. init sets the background, the text size and, for NEW, a
 * fixed one-character label. setNumber then fills the text for the NUMBER style and switches
 * visibility. onMeasure replaces normal text measuring with fixed badge sizes taken from dimension
 * resources. init must run before setNumber, because setNumber reads the style directly.
 */
package com.cyrotec.app.plugin.common.ui.indicator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

/**
 * @Description: 通知红点
 */
@SuppressLint("AppCompatCustomView")
public class RedDot extends TextView {

    /**
     * Null until init is called; while it is null, onMeasure falls back to ordinary TextView
     * measuring.
     */
    private RedDotStyle style;
    /**
     * Last count passed to setNumber; onMeasure uses it to choose between the square badge and the
     * wide badge.
     */
    private int number;

    public RedDot(Context context) {
        super(context);
    }

    public RedDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @Description 初始化时，传入需要显示的样式
     * @Params [style]
     */
    public void init(RedDotStyle style) {
        // For NUMBER the text stays empty here and arrives later through setNumber. The
        // requestLayout below makes onMeasure recompute the size for the new style.
        this.style = style;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);

        switch (this.style) {
            case NUMBER:
                setTextSize(DisplayUtil.dimenToSp(R.dimen.px_24));
                setBackground(getResources().getDrawable(R.drawable.shape_red_dot));
                break;
            case NEW:
                setTextSize(DisplayUtil.dimenToSp(R.dimen.px_22));
                setBackground(getResources().getDrawable(R.drawable.shape_red_dot));
                setText("新");
                break;
            case UNREAD:
                setBackground(getResources().getDrawable(R.drawable.shape_red_dot_little));
                break;
            default:
                break;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Size is fixed per style rather than taken from the text. With NUMBER, a count of 5 gives a
     * widthDot square, 42 or 150 give a widthDoubleDot by widthDot pill, and 0 or less hides the
     * view while keeping the width the parent spec offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);

        int smallDot = SizeUtil.px(R.dimen.px_22);
        int widthDot = SizeUtil.px(R.dimen.px_40);
        int widthDoubleDot = SizeUtil.px(R.dimen.px_52);

        if (this.style == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        switch (this.style) {
            case NUMBER:
                if (number > 9) {
                    desiredWidth = widthDoubleDot;
                    desiredHeight = widthDot;
                } else if (number > 0) {
                    desiredWidth = widthDot;
                    desiredHeight = widthDot;
                } else {
                    desiredHeight = widthDot;
                    setVisibility(GONE);
                }
                break;
            case NEW:
                desiredWidth = widthDoubleDot;
                desiredHeight = widthDot;
                break;
            case UNREAD:
                desiredWidth = smallDot;
                desiredHeight = smallDot;
                break;
            default:
                break;
        }
        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Precondition: init has run, or style.equals throws. Counts above 99 show a bold ellipsis
     * instead of digits, 1 to 99 show the number, and zero or negatives hide the badge. Other
     * styles only store the value.
     */
    public void setNumber(int number) {
        this.number = number;
        if (style.equals(RedDotStyle.NUMBER)) {
            //数字大的时候显示···
            if (number > 99) {
                setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                setText("···");
                setVisibility(VISIBLE);
            } else if (number > 0) {
                setText(String.valueOf(number));
                setTextSize(DisplayUtil.dimenToSp(R.dimen.px_24));
                setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }

}
