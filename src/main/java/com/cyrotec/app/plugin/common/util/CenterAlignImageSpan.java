/*
 * An ImageSpan whose draw override centres the drawable on the middle of the font's
 * ascent-to-descent band rather than on the baseline. Both constructors only pass their argument
 * to ImageSpan.
 */
package com.cyrotec.app.plugin.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        AppMethodBeat.i(3082);
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // center the drawable vertically on the text line
        int transY = ((y + fm.descent + y + fm.ascent)) / 2 - b.getBounds().bottom / 2;
        // Saving and restoring the canvas keeps the translation from shifting whatever is drawn
        // after this span.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
        AppMethodBeat.o(3082);
    }
}
