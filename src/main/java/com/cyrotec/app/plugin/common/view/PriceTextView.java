/*
 * Restyles its own text whenever it changes. The leading number part gets an AbsoluteSizeSpan
 * whose size comes from measureTextSize, and the result is set back as a SpannableString.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class PriceTextView extends TextView {
    public PriceTextView(Context context) {
        this(context, null);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        AppMethodBeat.i(5360);
        // The setText below calls onTextChanged again, and this SpannableString check stops that
        // second pass from recursing.
        if (text != null && !(text instanceof SpannableString)) {
            // For example, "12.5元" gives "12.5", so the span covers four characters. A single
            // digit such as "5元" does not match, so num keeps the whole text and the span covers
            // all of it.
            String num = text.toString().replaceAll("([0-9]+\\.{0,1}[0-9]+)(.*)", "$1"); //去除多余字符得到数字
            SpannableString span = new SpannableString(text);
            //设置文字大小
            span.setSpan(new AbsoluteSizeSpan(measureTextSize(text.toString())), 0, num.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(span, BufferType.SPANNABLE);
        }
        AppMethodBeat.o(5360);
    }

    //暂未按价格计算字号，固定返回 0
    private int measureTextSize(String price) {
        return 0;
    }
}
