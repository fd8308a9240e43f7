/*
 * A horizontal row of operation tags built from tag ids. setInfo looks up each id through
 * YmtTagsConfigManager and turns the entry into a TextView through createTagView. That method
 * applies the text color, fill and stroke from the entity's color strings, falling back to
 * defaults when they are missing or malformed. The whole view becomes INVISIBLE rather than GONE,
 * so it keeps its layout space, when the list is empty, when no tag is added, or when any lookup
 * or build fails.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.entity.YmtTagEntity;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;

/**
 * 运营标签
 *
 */
public class OperationTagView extends LinearLayout {

    @Nullable
    private Context context = null;

    /**
     * The container that holds the tag views, found in view_operation_tag after inflation.
     */
    private LinearLayout tagLayout;

    public OperationTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public OperationTagView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_operation_tag, this);
        tagLayout = (LinearLayout) findViewById(R.id.ll_operation_tag);
    }

    public void setInfo(ArrayList<Integer> tagList) {
        // An empty list hides the view and leaves any earlier tags in place, because
        // removeAllViews runs only in the non-empty branch.
        if (tagList.size() <= 0) {
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            tagLayout.removeAllViews();
            tagLayout.setOrientation(HORIZONTAL);
            for (int i = 0; i < tagList.size(); i++) {
                try {
                    int tagsId = tagList.get(i);
                    // A lookup or build failure for one id is caught below. It hides the whole
                    // view for this call, even if other tags are still added to the container.
                    TextView tagView = createTagView(YmtTagsConfigManager.getInstance().getYmtTagById(3, tagsId));
                    if (tagView != null) {
                        // Every tag except the last gets new wrap-content params with a right-hand
                        // gap. These replace the fixed px_30 height set in createTagView, while
                        // the last tag keeps that height.
                        if (i != tagList.size() - 1) {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            // Used only if getResources() returns null; otherwise px_6 replaces
                            // it.
                            int margin = 12;
                            if (context.getResources() != null) {
                                margin = context.getResources().getDimensionPixelSize(R.dimen.px_6);
                            }
                            layoutParams.rightMargin = margin;
                            tagView.setLayoutParams(layoutParams);
                        }
                        tagLayout.addView(tagView);
                    } else {
                        setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    LocalLog.log(e);
                    setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            }
            // Covers the case where every id failed, so no tags were added.
            if (tagLayout.getChildCount() == 0) {
                setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Text color comes from color, the fill from unauth_bg and the stroke from bg. Each falls back
     * to green, white and white when the string is empty or Color.parseColor rejects it.
     */
    private TextView createTagView(YmtTagEntity tagEntity) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.px_30)));
        textView.setText(tagEntity.getNameFull());

        // The PX unit is needed because getDimension already returns a pixel value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.px_22));
        //默认为绿色的字体
        int tagFontColor = Color.GREEN;
        try {
            if (!TextUtils.isEmpty(tagEntity.color)) {
                tagFontColor = Color.parseColor(tagEntity.color);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        textView.setTextColor(tagFontColor);
        textView.setBackgroundResource(R.drawable.bg_operation_tag_solid_with_corners);
        textView.setGravity(Gravity.CENTER);
        // mutate gives this view its own drawable state, so setting the color does not recolor
        // other views that use the same resource. The cast requires
        // bg_operation_tag_solid_with_corners to be a shape drawable.
        GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground().mutate();
        // 默认为白色的背景色
        int bgColor = Color.WHITE;
        try {
            if (!TextUtils.isEmpty(tagEntity.unauth_bg))
                bgColor = Color.parseColor(tagEntity.unauth_bg);
        } catch (Exception e) {
            LocalLog.log(e);
        }
        gradientDrawable.setColor(bgColor);
        //默认为白色的描边颜色
        int borderColor = Color.WHITE;
        try {
            if (!TextUtils.isEmpty(tagEntity.bg)) {
                borderColor = Color.parseColor(tagEntity.bg);
            }
        } catch (Exception e) {
            LocalLog.log(e);
        }
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.px_1), borderColor);
        return textView;
    }
}
