/*
 * Shows text in which each mention, an @ and a name ending in a full-width colon, is recolored and
 * made tappable. setText(String) passes the text to buildHighlightedText. That method adds a color
 * span, a background span and a click span to every regex match, and installs LinkMovementMethod
 * so the spans receive touches. Tapping a match hands the matched text to the registered
 * OnItemClickListener.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.XClickUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForwardTextView extends TextView {
    @Nullable
    private SpannableString spannableText;
    private static final String MENTION_PATTERN = "@[\\u4e00-\\u9fa5a-zA-Z0-9_-]{2,30}：";
    @Nullable
    OnItemClickListener itemClickListener;
    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(String mentionText);
    }

    /**
     * Overloads setText only for a String argument, since a CharSequence argument resolves to
     * TextView's own method and gets no highlighting.
     */
    public void setText(String text){
        setText(buildHighlightedText(text, MENTION_PATTERN));
    }

    /**
     * Replaces spannableText on every call. Each span runs from matcher.start() to start plus
     * match length, so a match at index 3 of length 7 covers indices 3 to 9.
     */
    private SpannableString buildHighlightedText(String raw, String mentionPattern){
        spannableText = new SpannableString(raw);
        //识别@，@长度
        final Pattern pattern = Pattern.compile(mentionPattern);
        final Matcher matcher = pattern.matcher(raw);
        while (matcher.find()){
            final String mentionText = matcher.group();
            int mentionIndex = matcher.start();
            //匹配到，高亮显示
            spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#606C8B")),
                    mentionIndex,
                    mentionIndex + mentionText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置背景颜色
            spannableText.setSpan(new BackgroundColorSpan(Color.parseColor("#00ffffff")),
                    mentionIndex,
                    mentionIndex + mentionText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Throttling is keyed by this span's own hash, so each mention is filtered
                    // separately. The listener receives the whole match, including the @ and the
                    // colon.
                    if (XClickUtil.isFastDoubleClick(this.hashCode(),widget))return;
                    if (itemClickListener!=null) itemClickListener.onClick(mentionText);
                }
                @Override
                public void updateDrawState(TextPaint paint) {
                    // Overriding without calling super keeps ClickableSpan's default link color
                    // and underline off, so the ForegroundColorSpan color shows.
                    paint.setUnderlineText(false);
                }
            };
            spannableText.setSpan(clickableSpan, mentionIndex, mentionIndex + mentionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 允许点击
        setMovementMethod(LinkMovementMethod.getInstance());
        return spannableText;
    }

    public ForwardTextView(Context context) {
        super(context);
    }

    public ForwardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForwardTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
