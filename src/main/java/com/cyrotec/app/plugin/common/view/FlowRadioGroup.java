/*
 * Arranges radio buttons in wrapping rows, left to right, and can cap how many rows show.
 * onMeasure and onLayout walk the children with the same rule: a child starts a new row once the
 * running width plus padding passes the available width. Both take row height from the current
 * child, so equal child heights are assumed. When layout reaches a row past maxRaw, a lazily built
 * 更多 button takes the slot of the last kept child. Clicking it reaches addMore through onClick,
 * which lifts the cap and removes that button.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;

@NBSInstrumented
public class FlowRadioGroup extends RadioGroup implements View.OnClickListener {

    /**
     * Vertical gap between rows, in pixels, converted once from 10dp.
     */
    private int MARGIN_H = DisplayUtil.dp2px(10.0F);
    /**
     * Horizontal gap after each child, in pixels, added only when it still fits in the row.
     */
    private int MARGIN_W = DisplayUtil.dp2px(6.0F);
    /**
     * Row cap; Integer.MAX_VALUE means no cap.
     */
    private int maxRaw = Integer.MAX_VALUE;
    /**
     * Guards the more button so later layout passes do not insert it again.
     */
    private Boolean moreAdded = false;

    @Nullable
    private RadioButton moreButton;

    public FlowRadioGroup(Context context) {
        super(context);
        AppMethodBeat.i(4232);
        AppMethodBeat.o(4232);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(4233);
        AppMethodBeat.o(4233);
    }

    /**
     * Lifts the row cap and detaches the more button; hidden children come back on the next
     * measure pass, which sets each child visible again.
     */
    public void addMore() {
        AppMethodBeat.i(4234);
        maxRaw = Integer.MAX_VALUE;
        removeView(moreButton);
        invalidate();
        AppMethodBeat.o(4234);
    }

    public void setMARGIN_H(int MARGIN_H) {
        this.MARGIN_H = MARGIN_H;
    }

    public void setMARGIN_W(int MARGIN_W) {
        this.MARGIN_W = MARGIN_W;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(4237);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Repeat taps within XClickUtil's interval are dropped; the instrumentation exit still
        // runs on this early return.
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            /** 防止多次重复点击 */
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(4237);
            return;
        }

        LocalLog.log(v);
        if (v == moreButton) {
            addMore();
        }
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(4237);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AppMethodBeat.i(4235);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int line = 1;
        int maxWidth = widthSize;
        int maxHeight = 0;

        int width = 0;

        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            // Visibility is reset on every pass so rows hidden under an earlier cap reappear when
            // the cap is raised.
            child.setVisibility(VISIBLE);
            if (line>maxRaw){
                child.setVisibility(GONE);
            }
            if (child.getVisibility() == GONE) {
                continue;
            }

            // Unspecified specs let each child take its own preferred size regardless of the
            // group's bounds.
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            width += childWidth;

//                      横向padding
            maxHeight = childHeight * line + MARGIN_H * (line - 1);
            // Example: width 300, no padding, children 100 wide, MARGIN_W 12: the running width
            // goes 100, 112, 212, 224, then 324 > 300, so the third child opens row 2 with width
            // 100.
            if (width + getPaddingLeft() + getPaddingRight() > maxWidth) {
                line++;
                width = childWidth;
                if (line<=maxRaw){
                    maxHeight = childHeight * line + MARGIN_H * (line - 1);
                }
            }

            if (width + MARGIN_W + getPaddingLeft() + getPaddingRight() <= maxWidth) {
                width += MARGIN_W;
            }
        }

        setMeasuredDimension(maxWidth, maxHeight + getPaddingTop() + getPaddingBottom());
        AppMethodBeat.o(4235);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        AppMethodBeat.i(4236);
        int childCount = getChildCount();
        int width = r - getPaddingRight() - l - getPaddingLeft();//去掉padding
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int line = 1;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setVisibility(VISIBLE);
            if (child.getVisibility() == GONE)
                continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // x tracks the right edge of the current child and y the bottom of its row; the child
            // is placed ending at (x, y).
            x += childWidth;
            y = line * childHeight + MARGIN_H * (line - 1) + getPaddingTop();
            //添加换行判断
            if (x - getPaddingLeft() > width) {
                line++;//新增行

                //x添加上padding宽度，和对该行起始子控件的宽度---等同于从0重新开始
                x = childWidth + getPaddingLeft();

                //y添加上padding高度，
                y = line * childHeight + MARGIN_H * (line - 1) + getPaddingTop();
            }
            // On the first child past the cap, the previous child is hidden and the more button is
            // laid over its bounds and inserted at its index.
            if (line > maxRaw) {
                if (!moreAdded) {
                    moreAdded = true;
                    if (moreButton == null) {
                        moreButton = new RadioButton(getContext());
                        moreButton.setText("更多");
                        moreButton.setOnClickListener(this);
                    }
                    View last = getChildAt(i - 1);
                    moreButton.layout(last.getLeft(), last.getTop(), last.getRight(), last.getBottom());
                    last.setVisibility(GONE);
                    addView(moreButton, i - 1);
                }
                child.setVisibility(View.GONE);
            }
            child.layout(x - childWidth, y - childHeight, x, y);
            //行尾判断，避免加入最后一行时非占位的空间
            if (x + MARGIN_W <= width) {
                x += MARGIN_W;
            }
        }
        AppMethodBeat.o(4236);
    }

    public int getMaxRaw() {
        return maxRaw;
    }

    public void setMaxRaw(int maxRaw) {
        this.maxRaw = maxRaw;
    }

    /**
     * Unlike setMaxRaw, this also requests a new layout so the change shows at once.
     */
    public void releaseLimitRaw() {
        AppMethodBeat.i(4238);
        this.maxRaw=Integer.MAX_VALUE;
        requestLayout();
        invalidate();
        AppMethodBeat.o(4238);
    }
}
