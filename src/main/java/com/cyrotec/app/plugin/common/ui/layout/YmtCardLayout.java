package com.cyrotec.app.plugin.common.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyrotec.basestyle.R;

/**
 * A card: a white box with rounded corners.
 */
public class YmtCardLayout extends RelativeLayout {

    public YmtCardLayout(Context context) {
        this(context, null);
    }

    public YmtCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YmtCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.px_16));
        setBackground(background);
    }
}
