/*
 * Builds a row of rectangular text tags inside the ll_custom_text container from a list of
 * TagWithText entries. setInfo clears the row and adds one TextView per entry, giving every tag
 * but the last a right margin. createTagView styles each tag with text, border and fill colors
 * taken from its entry, falling back to green when a color string is empty or fails to parse.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.entity.TagWithText;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

public class CustomTextTagView extends LinearLayout {
    /**
     * Kept for inflating the layout and for creating the tag TextViews.
     */
    private Context context;
    private LinearLayout tagContainer;

    public CustomTextTagView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        initView();
    }

    public CustomTextTagView(Context context) {
        super(context);

        this.context = context;

        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_custom_text, this);
        tagContainer = (LinearLayout) findViewById(R.id.ll_custom_text);
    }

    public void setInfo(ArrayList<TagWithText> tags) {
        // Null or empty input hides the view as INVISIBLE, so it still takes its space, and any
        // earlier tags are left in the container.
        if (tags == null || tags.size() == 0) {
            setVisibility(INVISIBLE);
            return;
        }

        setVisibility(VISIBLE);

        if (tagContainer != null) {
            // Clearing old tags first makes each call replace the row rather than append to it.
            tagContainer.removeAllViews();
        }

        for (int i = 0; i < tags.size(); i++) {
            TagWithText tagWithText = tags.get(i);

            TextView tagView = createTagView(tagWithText);

            if (tagView != null) {
                // Every tag but the last gets a right margin, with 12 px used when resources are
                // null. The margin is added to the params set in createTagView, so every tag
                // keeps the px_30 fixed height.
                if (i != tags.size() - 1) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
                    layoutParams.rightMargin = context.getResources() != null ? context.getResources().getDimensionPixelSize(R.dimen.px_6) : 12;
                    tagView.setLayoutParams(layoutParams);
                }
                tagContainer.addView(tagView);
            } else {
                setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * 长方形标签布局
     */
    private TextView createTagView(TagWithText tagWithText) {
        TextView textView = new TextView(context);
        // Every tag wraps its text width and has a fixed px_30 height.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.px_30));
        textView.setLayoutParams(textParams);
        textView.setText(tagWithText.text);

        // Text size is given in raw pixels taken from the px_22 dimension.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_22));

        // Each of the three colors starts as green and is replaced only when the entry's string is
        // non-empty and Color.parseColor accepts it; a rejected string is logged and green is
        // kept.
        int fontColor = Color.GREEN;
        try {
            if (!TextUtils.isEmpty(tagWithText.color)) {
                fontColor = Color.parseColor(tagWithText.color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }

        textView.setTextColor(fontColor);
        // This background resource must be a GradientDrawable for the cast below to work.
        textView.setBackgroundResource(R.drawable.bg_custom_tag_solid_with_corners);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // mutate gives this tag its own drawable state, so setting stroke and fill here does not
        // change other views that load the same background resource.
        GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
        int strokeColor = Color.GREEN;
        try {
            if (!TextUtils.isEmpty(tagWithText.border)) {
                strokeColor = Color.parseColor(tagWithText.border);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }

        // The border is px_1 wide in the entry's border color.
        drawable.setStroke(getResources().getDimensionPixelSize(R.dimen.px_1), strokeColor);

        int backgroundColor = Color.GREEN;
        try {
            if (!TextUtils.isEmpty(tagWithText.bg)) {
                backgroundColor = Color.parseColor(tagWithText.bg);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }

        drawable.setColor(backgroundColor);

        return textView;
    }

}
