/*
 * A text button with a px_1 grey (#999999) outline, whose corner radius, padding, text size and
 * height come from the style passed to init. Until init runs, style is null, no outline is set and
 * measuring follows plain TextView rules. MID uses a larger radius, padding and text size than
 * MIN, and onMeasure fixes the height at px_50 for MIN or px_68 for MID while limiting width to
 * the space offered.
 */
package com.cyrotec.app.plugin.common.ui.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class GhostButton extends TextView {
    public GhostButton(Context context) {
        super(context);
    }

    public GhostButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GhostButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private GhostButtonStyle style;
    public enum GhostButtonStyle{
        MIN, MID
    }
    /**
     * style must be non-null because style.equals throws otherwise, and requestLayout and
     * invalidate apply the new height and outline even after the first layout.
     */
    public void init(GhostButtonStyle style){
        this.style = style;

        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setStroke(SizeUtil.px(R.dimen.px_1), Color.parseColor("#999999"));
        if(style.equals(GhostButtonStyle.MIN)){
            bgDrawable.setCornerRadius(SizeUtil.px(R.dimen.px_25));
            setGravity(Gravity.CENTER_VERTICAL);

            int p = SizeUtil.px(R.dimen.px_24);
            setPadding(p, 0, p, 0);
            setTextSize(DisplayUtil.dimenToSp(R.dimen.px_24));
        }else if(style.equals(GhostButtonStyle.MID)){
            bgDrawable.setCornerRadius(SizeUtil.px(R.dimen.px_34));
            setGravity(Gravity.CENTER_VERTICAL);

            int p = SizeUtil.px(R.dimen.px_32);
            setPadding(p, 0, p, 0);

            setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
        }
        setBackground(bgDrawable);

        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(GhostButtonStyle.MIN.equals(style)){
            // The parent's width becomes an upper bound so the text wraps within it, and the
            // height is forced to px_50.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(SizeUtil.px(R.dimen.px_50), MeasureSpec.EXACTLY));
        }else if(GhostButtonStyle.MID.equals(style)){
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(SizeUtil.px(R.dimen.px_68), MeasureSpec.EXACTLY));
        }else{
            // With no style set, the parent's specs pass through unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
