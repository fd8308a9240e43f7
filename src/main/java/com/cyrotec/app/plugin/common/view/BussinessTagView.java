/*
 * Custom view that draws a tag as a filled right triangle covering the lower-right half of a
 * square, with the tag's short name printed in that corner. setTagInfo looks the tag up in group 4
 * of YmtTagsConfigManager and stores its text and colors in fields. It then requests a new layout
 * and a redraw. onMeasure derives the square's side from the text width and stores it, and onDraw
 * reads those stored sizes, so drawing depends on measurement having run first.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.entity.YmtTagEntity;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

public class BussinessTagView extends View {
    private Paint paint;
    /**
     * Defaults used until setTagInfo supplies colors: white text on opaque green. setTagInfo
     * restores the same values when a color is missing or invalid.
     */
    private int textColor = 0xFFFFFFFF;
    private int backgroundColor = 0xFF00FF00;
    /**
     * Written only by onMeasure and read by onDraw to place the triangle and the text.
     */
    private int tagWidth, tagHeight;
    private int tagPadding;
    /**
     * Empty by default, so before setTagInfo the view measures as a square of side 2 × tagPadding.
     */
    private String tagText = "";

    public BussinessTagView(Context context) {
        super(context);
        AppMethodBeat.i(3794);
        initPaint(context);
        AppMethodBeat.o(3794);
    }

    public BussinessTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(3796);
        initPaint(context);
        AppMethodBeat.o(3796);
    }

    public BussinessTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppMethodBeat.i(3797);
        initPaint(context);
        AppMethodBeat.o(3797);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BussinessTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        AppMethodBeat.i(3798);
        initPaint(context);
        AppMethodBeat.o(3798);
    }

    private void initPaint(Context context) {
        AppMethodBeat.i(3795);
        // This paint is used only for text. Its px_24 size drives the text width that onMeasure
        // uses.
        paint = new Paint();
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.px_24));
        tagPadding = getResources().getDimensionPixelSize(R.dimen.px_4);
        AppMethodBeat.o(3795);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(3799);
        // The measure specs are ignored: side = 2 × (text width + tagPadding). For example, text
        // 40 px wide with 4 px padding gives an 88 × 88 square.
        tagWidth = (int) paint.measureText(tagText);
        tagWidth += tagPadding;
        tagWidth *= 2;
        tagHeight = tagWidth;
        setMeasuredDimension(tagWidth, tagHeight);
        AppMethodBeat.o(3799);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(3800);
        super.onDraw(canvas);
        Paint paint1 = new Paint();
        paint1.setColor(backgroundColor);
        paint1.setStyle(Paint.Style.FILL);
        // The triangle's corners are bottom-left, bottom-right and top-right, so the upper-left
        // half stays unpainted.
        Path path = new Path();
        path.moveTo(0, tagHeight);
        path.lineTo(tagWidth, tagHeight);
        path.lineTo(tagWidth, 0);
        path.close();

        canvas.drawPath(path, paint1);

        paint.setColor(textColor);
        // The text is right-aligned tagPadding from the right edge, with its baseline px_2 plus
        // tagPadding above the bottom edge, which places it inside the painted triangle.
        canvas.drawText(tagText, tagWidth - paint.measureText(tagText) - tagPadding, tagHeight - getResources().getDimensionPixelSize(R.dimen.px_2) - tagPadding, paint);
        AppMethodBeat.o(3800);
    }

    public void setTagInfo(int tagId) {
        AppMethodBeat.i(3801);
        try {
            // Looks the id up in group 4. An unknown tag makes the view GONE, a known one VISIBLE.
            YmtTagEntity ymtTagEntity = YmtTagsConfigManager.getInstance().getYmtTagById(4, tagId);
            if (ymtTagEntity == null) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                tagText = ymtTagEntity.name_short;
                try {
                    // A missing or unparseable color falls back to the field default, so a reused
                    // view does not keep the previous tag's colors.
                    if (!TextUtils.isEmpty(ymtTagEntity.color)) {
                        textColor = Color.parseColor(ymtTagEntity.color);
                    } else {
                        textColor = 0xFFFFFFFF;
                    }
                } catch (Exception e) {
                    LocalLog.log(e);
                    textColor = 0xFFFFFFFF;
                }
                try {
                    if (!TextUtils.isEmpty(ymtTagEntity.bg)) {
                        backgroundColor = Color.parseColor(ymtTagEntity.bg);
                    } else {
                        backgroundColor = 0xFF00FF00;
                    }
                } catch (Exception e) {
                    LocalLog.log(e);
                    backgroundColor = 0xFF00FF00;
                }
                // requestLayout is needed because the size depends on tagText. invalidate alone
                // would redraw at the old size.
                requestLayout();
                this.invalidate();
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(3801);
    }
}
