/*
 * The view's text size at creation is the largest size the helper will use. setEnabled(true)
 * attaches a text watcher and a layout listener, and both call autofit. setEnabled(false) detaches
 * them and restores that largest size. autofit measures the text with a private copy of the view's
 * paint and binary-searches a size between the minimum and that largest size. The precision and
 * minimum setters re-run the fit at once, which has no effect while disabled or before the view
 * has a width.
 */
package com.cyrotec.app.plugin.common.view;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Shrinks a TextView's text size, down to a minimum, until its text fits on one line.
 */
public class AutofitHelper {
    private static final float DEFAULT_MIN_TEXT_SIZE_SP = 8;
    private static final float DEFAULT_PRECISION = 0.5f;

    private final TextView textView;
    private final TextPaint paint = new TextPaint();
    private final float maxTextSize;
    private float minTextSize;
    private float precision = DEFAULT_PRECISION;
    private boolean enabled;

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            autofit();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Only the horizontal room affects the fit, so moves and height-only changes skip the
            // work.
            if (right - left != oldRight - oldLeft) {
                autofit();
            }
        }
    };

    private AutofitHelper(TextView textView) {
        this.textView = textView;
        // Captured once and final, so text sizes set on the view later by other code are not
        // picked up, and disabling always restores this value.
        maxTextSize = textView.getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_TEXT_SIZE_SP,
                textView.getResources().getDisplayMetrics());
    }

    public static AutofitHelper create(TextView textView) {
        return new AutofitHelper(textView);
    }

    public AutofitHelper setEnabled(boolean enabled) {
        // Setting the same state twice returns early, so the listeners are never registered twice.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutListener);
                autofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutListener);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
            }
        }
        return this;
    }

    /**
     * How close, in px, the fitted size comes to the largest size that fits.
     */
    public AutofitHelper setPrecision(float precision) {
        this.precision = precision;
        autofit();
        return this;
    }

    public AutofitHelper setMinTextSize(int unit, float size) {
        minTextSize = TypedValue.applyDimension(unit, size, textView.getResources().getDisplayMetrics());
        autofit();
        return this;
    }

    private void autofit() {
        // Padding is excluded from the room the text gets. Before the first layout getWidth is 0,
        // so the fit returns early and waits for the layout listener.
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (!enabled || width <= 0) {
            return;
        }
        String text = textView.getText().toString();
        // Trial sizes go on this scratch copy so the view's own paint is never changed mid-search.
        paint.set(textView.getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // The search runs only when the full size overflows. Example: max 20px, min 10px,
        // precision 0.5: the gap halves 10, 5, 2.5, 1.25, 0.625, 0.3125, so it takes 5
        // measurements. low only moves to sizes that measured as fitting, or stays at the minimum
        // when none fit.
        if (paint.measureText(text) > width) {
            float low = minTextSize;
            float high = maxTextSize;
            while (high - low > precision) {
                float mid = (low + high) / 2;
                paint.setTextSize(mid);
                if (paint.measureText(text) > width) {
                    high = mid;
                } else {
                    low = mid;
                }
            }
            size = low;
        }
        // Skips setTextSize when the view already has the chosen size.
        if (textView.getTextSize() != size) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
