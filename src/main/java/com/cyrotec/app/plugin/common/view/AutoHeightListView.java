package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class AutoHeightListView extends ListView {
    boolean expanded = true;

    public AutoHeightListView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoHeightListView(Context context) {
        this(context, null);
    }

    public AutoHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ListView#onMeasure(int, int)
     * 重写onMeasure方法。
     * AT_MOST： This measure spec mode is used when the view depends on its
     * parent view to decide its size, with this maximum constrain.
     * 内嵌ListView的高度设置为未测量最大值（wrap_content时也是能测量最大高度）
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Calculate entire height by providing a very large height hint.
            // View.MEASURED_SIZE_MASK represents the largest height possible.
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);

            super.onMeasure(widthMeasureSpec, expandSpec);

            // The measured full height is written into the layout params, so the view must already
            // have layout params from a parent when measured.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            // With expanded false, the parent's spec is used unchanged and the list scrolls
            // normally.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
