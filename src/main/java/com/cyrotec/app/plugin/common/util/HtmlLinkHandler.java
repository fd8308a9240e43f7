/*
 * Makes links in HTML text open through the plugin router. Each URLSpan in the parsed text is
 * swapped for a clickable span that passes its URL to PluginWorkHelper.jump, and the text view
 * gets LinkMovementMethod so taps reach those spans. Input that is not Spannable leaves the view
 * unchanged.
 */
package com.cyrotec.app.plugin.common.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.tools.classmodifier.LocalLog;

public class HtmlLinkHandler {

    public static void fillHtmlLinkTextView(Context context, TextView textView, Spanned htmlContent) {
        if (htmlContent instanceof Spannable) {
            int end = htmlContent.length();
            Spannable sp = (Spannable) htmlContent;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(htmlContent);

            for (URLSpan urlSpan : urlSpans) {
                MyURLSpan myURLSpan = new MyURLSpan(context, urlSpan.getURL());
                // Start and end are read before removeSpan, since a span that has been removed no
                // longer has positions in the builder.
                style.setSpan(myURLSpan, style.getSpanStart(urlSpan), style.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.removeSpan(urlSpan);

            }

            textView.setText(style);
            // Without this movement method, taps on the spans would not call onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @NBSInstrumented
    private static class MyURLSpan extends ClickableSpan {
        private Context context;
        private String url;

        /**
         * The empty override skips ClickableSpan's default underline and link colour, so links
         * look like the surrounding text.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }

        MyURLSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            // Fast repeat taps, as judged by XClickUtil, are ignored so the jump runs only once.
            if (XClickUtil.isFastDoubleClick(this.hashCode(), view)) {
                return;
            }
            LocalLog.log(view);
            jump(url);
        }

        private void jump(String url) {
            PluginWorkHelper.jump(url);
        }
    }
}
