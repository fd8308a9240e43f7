/*
 * A FrameLayout that adds text-size fitting to each child when the child is added. The
 * constructors read sizeToFit, minTextSize and precision once from the AutofitTextView styleable.
 * addView then builds one AutofitHelper per child from those values and keeps it in a weak map
 * keyed by the child, so callers can look it up later by view or by child index.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrotec.basestyle.R;

import java.util.WeakHashMap;

/**
 * 使layout内的字体大小自适应
 */
public class AutofitLayout extends FrameLayout {
    /**
     * Weak keys let a child and its helper be garbage-collected once nothing else holds the view.
     */
    private WeakHashMap<View, AutofitHelper> helpers = new WeakHashMap<>();
    private boolean sizeToFit;
    private float minTextSize;
    private float precision;

    public AutofitLayout(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public AutofitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * These defaults apply when no attributes are passed; -1 marks minTextSize and precision as
     * unset, so addView leaves the helper's own values in place.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        boolean aSizeToFit = true;
        int aMinTextSize = -1;
        float aPrecision = -1;
        if (attrs != null) {
            final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);
            aSizeToFit = ta.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);

            // This is read as whole pixels, which is why addView later passes it with
            // COMPLEX_UNIT_PX.
            aMinTextSize = ta.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, -1);
            aPrecision = ta.getFloat(R.styleable.AutofitTextView_precision, -1);
            ta.recycle();
        }

        this.sizeToFit = aSizeToFit;
        this.minTextSize = aMinTextSize;
        this.precision = aPrecision;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Every child must be a TextView, because any other view makes this cast throw after super
        // has already added the child.
        final TextView aChild = (TextView) child;

        final AutofitHelper aHelper = AutofitHelper.create(aChild).setEnabled(sizeToFit);

        if (this.precision > 0) {
            aHelper.setPrecision(this.precision);
        }
        if (this.minTextSize > 0) {
            aHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
        helpers.put(aChild, aHelper);
    }

    @Nullable
    public AutofitHelper getAutofitHelper(TextView textView) {
        TextView aTextView = textView;
        return helpers.get(aTextView);
    }

    @Nullable
    public AutofitHelper getAutofitHelper(int index) {
        // An out-of-range index gives a null child, and so a null helper.
        View aTextView = getChildAt(index);
        return helpers.get(aTextView);
    }
}
