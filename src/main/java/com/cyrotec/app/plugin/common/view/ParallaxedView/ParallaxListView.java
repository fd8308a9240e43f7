package com.cyrotec.app.plugin.common.view.ParallaxedView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Class which blend ListView Parallaxing magic (see
 * {@link ParallaxListViewHelper}) with a way to differentiate add header and
 * footer views.
 * <p/>
 * To add an header, use {@link #addParallaxedHeaderView(android.view.View)
 * addParallaxedHeaderView} method. To add a footer, use :
 * <ul>
 * <li>{@link #addFooterView(android.view.View) addFooterView()}</li>
 * <li>{@link #addFooterView(android.view.View, Object, boolean)
 * addFooterView(...)}</li>
 * </ul>
 */
public class ParallaxListView extends ListView {

    @Nullable
    private ParallaxListViewHelper parallaxHelper;


    @SuppressWarnings("unused")
    public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        parallaxHelper = new ParallaxListViewHelper(context, attrs, this);
        // The helper is the list's real scroll listener, so it sees every scroll event.
        super.setOnScrollListener(parallaxHelper);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Outside listeners go to the helper instead of replacing it, so parallax keeps working.
        parallaxHelper.setOnScrollListener(l);
    }


    /**
     * Add an Header. Obeys Parallax rules.
     */
    public void addParallaxedHeaderView(View v) {
        // Added to the list first, then registered with the helper, so the helper can handle it as
        // a parallax header.
        super.addHeaderView(v);
        parallaxHelper.addParallaxedHeaderView(v);
    }

    /**
     * Add an Header. Obeys Parallax rules.
     */
    @SuppressWarnings("unused")
    public void addParallaxedHeaderView(View v, Object data,
                                        boolean isSelectable) {
        super.addHeaderView(v, data, isSelectable);
        parallaxHelper.addParallaxedHeaderView(v, data, isSelectable);
    }

}
