/*
 * Static helpers that change a view's hint text size, top margin, or width and height through
 * spans or layout parameters.
 */
package com.cyrotec.app.plugin.common.util;

import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class ViewUtil {
    /**
     * The span is in dp because its dip flag is true, and it covers the whole hint.
     */
    public static void setEditTextHintSize(EditText view, String hint, int textSize) {
        SpannableString ss = new SpannableString(hint);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);//true is DIP
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        view.setHint(new SpannedString(ss));
    }

    public static void setViewMarginTop(View view, int marginTop) {
        // A null view, or one whose layout parameters hold no margins, is left unchanged; the
        // other three margins keep their current values.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, marginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
            view.requestLayout();
        }
    }

    public static void setLayoutWidthAndHeight(View view, int width, int height) {
        // The view must already have layout parameters; setting them back makes the view lay out
        // again.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
}
