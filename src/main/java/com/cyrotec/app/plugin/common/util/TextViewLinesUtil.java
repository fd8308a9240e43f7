/*
 * Predicts how many lines a TextView's text will take at a given width by rebuilding its layout
 * off-screen with the view's own paint, line spacing, font padding and ellipsize settings, then
 * capping the count by the view's maxLines. getTextViewLines trims the width to the text area and
 * uses StaticLayout.Builder on API 23 and up, or the older StaticLayout constructor below that.
 */
package com.cyrotec.app.plugin.common.util;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.widget.TextView;

/**
 * @description: 按控件的宽计算TextView排版后的行数，结果不超过maxLines
 */
public class TextViewLinesUtil {


    // 按TextView的属性构建StaticLayout来计算行数
    public static int getTextViewLines(TextView textView, int width) {
        // Compound padding is the padding plus any compound drawables, so width1 is the width left
        // for text; e.g. 300 with 16 on each side gives 268.
        int width1 = width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        StaticLayout staticLayout;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // android api >= 23
            staticLayout = buildLayout(textView, width1);
        } else {
            staticLayout = createLegacyLayout(textView, width1);
        }

        int lines = staticLayout.getLineCount();
        int maxLine = textView.getMaxLines();

        // getMaxLines returns -1 when no line limit is set; e.g. 5 laid-out lines with maxLines 3
        // returns 3, and with -1 or 8 returns 5.
        if (maxLine == -1 || maxLine > lines) {
            return lines;
        }
        return maxLine;

    }

    private static StaticLayout buildLayout(TextView textView, int textWidth) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(textView.getText(), 0, textView.getText().length(),
                textView.getPaint(), textWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR) //文字显示的方向，按首个强方向字符，默认左到右
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());
        }

        // Ellipsizing is set only when the view has no key listener.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize())
                    .setEllipsizedWidth(textWidth);
        }
        return builder.build();
    }

    /**
     * This constructor takes no max-lines argument, so its line count can exceed maxLines and
     * relies on the clamp in getTextViewLines.
     */
    private static StaticLayout createLegacyLayout(TextView textView, int textWidth) {
        StaticLayout staticLayout;
        // android.os.Build.VERSION.SDK_INT < 23
        staticLayout = new StaticLayout(textView.getText(), 0, textView.getText().length(),
                textView.getPaint(),
                textWidth, Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(),
                textView.getLineSpacingExtra(), textView.getIncludeFontPadding(),
                textView.getEllipsize(), textWidth);
        return staticLayout;
    }

}
