/*
 * Shows a filter row with a title and the current selection, and opens a panel filter window when
 * tapped. Title and content text come from the view's styled attributes when it is inflated from a
 * layout. After a window is attached with setFilterWindow or setFilterView, a tap or showWindow
 * shows it and makes the title bold. A choice made in the window sets the title back to normal
 * weight, writes the chosen text into the content view, passes it to this view's listener and the
 * filter view's earlier listener, and dismisses the window.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

@NBSInstrumented
public class FilterItemView extends FrameLayout implements View.OnClickListener {

    public static final int FILTER_LOCATION = 1;
    public static final int FILTER_CATEGORY = 2;
    public static final int FILTER_IDENTITY = 3;
    public static final int FILTER_ORDERBY = 4;
    public static final int FILTER_CUSTOMER_TYPE = 5;
    TextView titleView;
    TextView contentView;
    private String filterTitle;
    private String filterContent;
    @Nullable
    PanelFilterWindow filterWindow;
    @Nullable
    PanelFilterView.OnFilterListener onFilterListener;

    public FilterItemView(Context context) {
        super(context);
        init(null, 0);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public FilterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    @Override
    public void onClick(@Nullable final View v) {
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) return;
        LocalLog.log(v);
        if (filterWindow != null) {
            filterWindow.show(v);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.FilterItemView, defStyle, 0);

        filterTitle = typedArray.getString(
                R.styleable.FilterItemView_filter_title);
        filterContent = typedArray.getString(
                R.styleable.FilterItemView_filter_content);

        typedArray.recycle();
        inflate(getContext(), R.layout.view_filter_item_view, this);
        titleView = findViewById(R.id.cb_common_filter_title);
        contentView = findViewById(R.id.tv_common_filter_content);
        titleView.setText(filterTitle);
        contentView.setText(filterContent);
        // The view is its own click listener, so a listener set later by a caller replaces the
        // window-opening behaviour.
        setOnClickListener(this);

    }

    /**
     * Passing null clears the window and installs nothing. Otherwise the filter view's current
     * listener is read before a new listener is set on the window, and the new one calls it, so
     * both this view's listener and that earlier one get each non-empty selection. Returns this
     * for chaining.
     */
    public <T> FilterItemView setFilterWindow(final PanelFilterWindow<T> filterWindow) {
        this.filterWindow = filterWindow;
        if (this.filterWindow != null) {
            final PanelFilterView.OnFilterListener<T> listener = filterWindow.getFilterView().getOnFilterListener();
            filterWindow.setOnFilterListener(new PanelFilterView.OnFilterListener<T>() {
                @Override
                public void onFilter(String text, T key) {
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    // An empty or null selection leaves the content text as it was and notifies
                    // neither listener, but the window is still dismissed below.
                    if (!TextUtils.isEmpty(text)) {
                        contentView.setText(text);
                        if (onFilterListener != null)
                            onFilterListener.onFilter(text, key);
                        if (listener != null)
                            listener.onFilter(text, key);
                    }

                    // Dismisses the window held in the field when the callback runs, not the
                    // parameter captured when this listener was made.
                    FilterItemView.this.filterWindow.dismiss();

                }
            });
        }

        return this;
    }

    public void setFilterText(String filterText) {
        Log.v("filterlog", "" + filterText);
        contentView.setText(filterText);

    }

    public String getFilterText() {
        // The text is trimmed, so content made only of whitespace reads back as an empty string.
        return contentView.getText().toString().trim();
    }

    public void setFilterTitle(String filterTitle) {
        titleView.setText(filterTitle);
    }


    public <T> FilterItemView setFilterView(PanelFilterView<T> filterView) {
        return this.setFilterWindow(PanelFilterWindow.create(filterView));
    }

    public <T> PanelFilterView<T> getFilterView() {
        return getFilterWindow().getFilterView();
    }

    @Nullable
    public PanelFilterWindow getFilterWindow() {
        return filterWindow;
    }

    /**
     * @return this
     */
    public final FilterItemView setOnFilterListener(PanelFilterView.OnFilterListener onFilterListener) {
        this.onFilterListener = onFilterListener;
        return this;
    }

    public void showWindow() {
        // Does the same as a tap but anchors the window to this view, and skips the double-click
        // check and the logging.
        if (filterWindow != null) {
            filterWindow.show(this);
            titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

}
