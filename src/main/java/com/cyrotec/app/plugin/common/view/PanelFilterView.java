/*
 * Base class for filter views that slide a Panel open and shut and report choices to listeners.
 * Subclasses override getPanelView to supply their panel. With the default null, open, close and
 * setOnPanelListener skip the panel, and close still calls the close listener. A selection goes
 * from the subclass into notifyFilter and on to the OnFilterListener, while closing calls the
 * CloseLisitener with a boolean flag. Two helpers build styled row views for subclasses.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

/**
 * 多个过滤器拥有一个PanelFilter视图那种，点击的时候显示不同的PanelFilter内容
 *
 */
public
abstract class PanelFilterView<T> extends FrameLayout {

    @Nullable
    protected CloseLisitener onCloseLisitener;

    public void setOnCloseLisitener(CloseLisitener onCloseLisitener) {
        this.onCloseLisitener = onCloseLisitener;
    }

    /**
     * Builds a plain text row whose size, color and padding come from resources, with px_24
     * padding on the sides and px_32 on top and bottom.
     */
    @NonNull
    protected View createCommonFilterItem() {
        TextView tv = new TextView(getContext());
        tv.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
        tv.setTextColor(getResources().getColor(R.color.color_333333));
        final int pw = getResources().getDimensionPixelSize(R.dimen.px_24); // 重用
        final int ph = getResources().getDimensionPixelSize(R.dimen.px_32); // 重用
        tv.setPadding(pw, ph, pw, ph);
        return tv;
    }

    /**
     * Wraps the text in a horizontal LinearLayout and pads the wrapper, not the text; the text
     * gets id filter_tv so callers can find it inside the row.
     */
    @NonNull
    protected View createLocationFilterItem() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        TextView tv = new TextView(getContext());
        tv.setId(R.id.filter_tv);
        tv.setTextSize(DisplayUtil.dimenToSp(R.dimen.px_28));
        tv.setTextColor(getResources().getColor(R.color.color_333333));
        final int pw = getResources().getDimensionPixelSize(R.dimen.px_24); // 重用
        final int ph = getResources().getDimensionPixelSize(R.dimen.px_32); // 重用
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(tv);
        linearLayout.setPadding(pw, ph, pw, ph);
        return linearLayout;
    }

    //清空子filter
    public void doClear() {
    }

    public interface OnFilterListener<T> {
        void onFilter(String filterContent, T t);
    }

    @Nullable
    OnFilterListener<T> filterListener;

    public PanelFilterView(Context context) {
        super(context);
    }

    /**
     * Declared final so subclasses can't change it; returns this as the base type for chaining.
     */
    public final PanelFilterView<T> setOnFilterListener(OnFilterListener<T> filterListener) {
        this.filterListener = filterListener;
        return this;
    }

    @Nullable
    public OnFilterListener<T> getOnFilterListener() {
        return filterListener;
    }

    /**
     * If the FrameLayout measure throws, the error is logged and the raw measure spec ints become
     * the measured size, so layout goes on instead of failing.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Throwable t) {
            LocalLog.log(t);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Does nothing when no filter listener is set.
     */
    public void notifyFilter(String filterConent, T t) {
        if (filterListener != null)
            filterListener.onFilter(filterConent, t);
    }

    public void setOnPanelListener(Panel.OnPanelListener l) {
        if (getPanelView() != null)
            getPanelView().setOnPanelListener(l);
    }

    public void open() {
        if (getPanelView() != null)
            getPanelView().setOpen(true, true);
    }

    /**
     * Behaves like close(true): it shuts the panel if there is one and reports true to the close
     * listener, even when there is no panel.
     */
    public void close() {
        if (getPanelView() != null)
            getPanelView().setOpen(false, true);

        if (onCloseLisitener != null) onCloseLisitener.onClose(true);
    }

    /**
     * notifyClose reaches the close listener unchanged.
     */
    public void close(boolean notifyClose) {
        if (getPanelView() != null)
            getPanelView().setOpen(false, true);

        if (onCloseLisitener != null)
            onCloseLisitener.onClose(notifyClose);
    }

    /**
     * The default null makes the panel calls in open, close and setOnPanelListener do nothing
     * until a subclass overrides this.
     */
    @Nullable
    protected Panel getPanelView() {
        return null;
    }

    public interface CloseLisitener {
        void onClose(boolean notifyClose);
    }

    /**
     * Each subclass decides how a given item is applied as its current selection.
     */
    public abstract void setCurrent(T t);
}
