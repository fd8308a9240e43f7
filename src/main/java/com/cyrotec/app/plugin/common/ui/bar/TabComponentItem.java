/*
 * Builds one tab of a tab bar as a FrameLayout that holds a single title TextView inflated from a
 * layout. init must run first: it inflates the title, stores the theme and sizes the tab from a
 * width type. setTitle and setSelected later use the titleView and tabTheme fields that init sets.
 * The theme picks the font size and colors, and setSelected restyles the title for that theme when
 * the selection changes.
 */
package com.cyrotec.app.plugin.common.ui.bar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.basestyle.R;

public class TabComponentItem extends FrameLayout {
    private TextView titleView;
    private TabTheme tabTheme;

    public TabComponentItem(@NonNull Context context) {
        super(context);
    }

    public TabComponentItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TabComponentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("Range")
    public void init(TabTheme tabTheme,int tabWidthType, String title) {
        AppMethodBeat.i(2526);
        inflate(getContext(), R.layout.view_tab_component_item, this);
        titleView = (TextView) findViewById(R.id.tv_tab_component_title);
        this.tabTheme = tabTheme;

        // The theme sets the unselected title size and color. These match the unselected values in
        // setSelected, so deselecting a tab returns it to this look.
        int titleFontSizeDpId = 0;
        String titleFontColor = "";
        // tabTheme must be non-null, since switching on a null enum throws NullPointerException.
        switch (tabTheme) {
            case tabs_main_ls:
                titleFontSizeDpId = R.dimen.px_30;
                titleFontColor = "#666666";
                break;
            case tabs_second_ls:
                titleFontSizeDpId = R.dimen.px_30;
                titleFontColor = "#666666";
                break;
            case tabs_main_fc:
                titleFontSizeDpId = R.dimen.px_32;
                titleFontColor = "#666666";
                break;
            default:
                break;
        }

        int minWidthDpId;
        int heightDpId;
        // Width types 2 to 5 each pick a fixed minimum width and height resource. Type 1 passes 0
        // as both ids, and any other value falls back to px_114 and px_72.
        switch (tabWidthType) {
            case 1:
                minWidthDpId = 0;
                heightDpId = 0;
                break;
            case 2:
                minWidthDpId = R.dimen.px_200;
                heightDpId = R.dimen.px_100;
                break;
            case 3:
                minWidthDpId = R.dimen.px_170;
                heightDpId = R.dimen.px_96;
                break;
            case 4:
                minWidthDpId = R.dimen.px_158;
                heightDpId = R.dimen.px_90;
                break;
            case 5:
                minWidthDpId = R.dimen.px_150;
                heightDpId = R.dimen.px_88;
                break;
            default:
                minWidthDpId = R.dimen.px_114;
                heightDpId = R.dimen.px_72;
                break;
        }

        // The width wraps the content, so the title's minimum width and padding decide how wide
        // the tab is. The params are LinearLayout ones.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtil.px(heightDpId));
        titleView.setMinimumWidth(SizeUtil.px(minWidthDpId));
        // The second argument is the font size in pixels, not a measured text width.
        int horizontalPadding = getTitlePadding(SizeUtil.px(minWidthDpId), SizeUtil.px(titleFontSizeDpId));
        titleView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        setLayoutParams(layoutParams);
        titleView.setTextColor(Color.parseColor(titleFontColor));
        titleView.setTextSize(DisplayUtil.dimenToSp(titleFontSizeDpId));
        titleView.setText(title);

        AppMethodBeat.o(2526);
    }

    /**
     * Reserves twice the second value and splits the rest of the width into equal side paddings.
     * For example, 200 and 30 give (200 - 60) / 2 = 70 per side. Integer division truncates, and
     * the result goes negative once the second value exceeds half the first.
     */
    public int getTitlePadding(int parentItemWidth, int titleViewWidth) {
        int padding = (parentItemWidth - titleViewWidth * 2) / 2;
        return padding;
    }

    public void setTitle(String title) {
        AppMethodBeat.i(2527);
        titleView.setText(title);
        AppMethodBeat.o(2527);
    }

    @Override
    public void setSelected(boolean selected) {
        AppMethodBeat.i(2528);
        // Only the three listed themes change anything. Both main themes switch color, size and
        // weight, with fc using the larger 32/36 sizes, while second_ls changes color alone.
        switch (tabTheme) {
            case tabs_main_ls:
                titleView.setTextColor(Color.parseColor(selected ? "#ff881d" : "#666666"));
                titleView.setTextSize(DisplayUtil.dimenToSp(selected ? R.dimen.px_32 : R.dimen.px_30));
                titleView.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
                break;

            case tabs_second_ls:
                titleView.setTextColor(Color.parseColor(selected ? "#333333" : "#666666"));
                break;
            case tabs_main_fc:
                titleView.setTextColor(Color.parseColor(selected ? "#ff881d" : "#666666"));
                titleView.setTextSize(DisplayUtil.dimenToSp(selected ? R.dimen.px_36 : R.dimen.px_32));
                titleView.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
                break;
            default:
                break;
        }
        AppMethodBeat.o(2528);
    }
}
