/*
 * Shows a drop-down popup under an anchor view, with one TextView row per menu item holding an
 * optional left icon, text, background and click callback. Callers supply rows through items(...)
 * or a custom IMenuAdapter and then call show. The first show builds the PopupWindow, and every
 * show refills its list. fillMenu reuses row views by position, inflates missing ones and removes
 * extras, so one window can be reshown with a different number of items. Clicking a row dismisses
 * the popup before running that item's listener.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import java.util.Arrays;
import java.util.List;

/**
 * 弹出菜单
 */
public class MenuWindow {

    private Context context;

    /**
     * Created on the first show and kept for later calls, so dismiss does nothing before the first
     * show.
     */
    @Nullable
    private PopupWindow popupWindow;

    /**
     * Asked for rows on each show; while it is null, show leaves the list as it was.
     */
    @Nullable
    private IMenuAdapter menuAdapter;

    public MenuWindow(Context context) {
        this.context = context;
    }

    /**
     * One-shot helper: builds a window from the anchor's context and shows it below the anchor,
     * returning the window so the caller can dismiss it later.
     */
    public static MenuWindow show(View anchor, MenuItem... items) {
        return new MenuWindow(anchor.getContext())
                .items(items)
                .show(anchor);
    }

    public static MenuItem newMenu(int icon, String text, View.OnClickListener listener) {
        return new MenuItem(icon, text, listener);
    }

    /**
     * Replaces any adapter set earlier. Arrays.asList is backed by the array, so changes to its
     * elements appear on the next show.
     */
    public MenuWindow items(final MenuItem... items) {
        setMenuAdapter(new IMenuAdapter() {
            @Override
            public List<MenuItem> onCreateMenu() {
                return Arrays.asList(items);
            }
        });
        return this;
    }

    public void setMenuAdapter(IMenuAdapter menuAdapter) {
        this.menuAdapter = menuAdapter;
    }

    public MenuWindow show(View view) {
        if (popupWindow == null) {
            View pop = View.inflate(context, R.layout.view_pop_menu, null);
            popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable lets PopupWindow close on outside touches on older platform
            // versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
        }

        // Runs on every show, even when the popup already exists, so the adapter's current list is
        // always used.
        fillMenu(popupWindow.getContentView());
        popupWindow.showAsDropDown(view);

        return this;
    }

    private void fillMenu(View container) {
        // The adapter is called here and again below, so it must return a non-null list both times
        // for rows to be filled.
        if (menuAdapter == null || menuAdapter.onCreateMenu() == null) {
            return;
        }

        List<MenuItem> menuItems = menuAdapter.onCreateMenu();
        LinearLayout linearLayout = (LinearLayout) container.findViewById(R.id.ll_menu_list);

        final int size = menuItems.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menuItems.get(i);

            // getChildAt returns null past the last existing child, and that case inflates a new
            // row at index i.
            TextView textView = (TextView) linearLayout.getChildAt(i);
            if (textView == null) {
                textView = (TextView) View.inflate(context, R.layout.item_menu, null);
                linearLayout.addView(textView, i);
            }

            // Items without their own background get the divider shape unless they are the last
            // row. With 3 items, rows 0 and 1 get the line and row 2 keeps 0, which means no
            // background. The value is written into the MenuItem itself, so it persists on later
            // shows.
            if (item.background == 0 && i < size - 1) {
                item.background = R.drawable.shape_menu_line;
            }

            bindMenuItem(item, textView);
        }

        // Trims rows left from a longer earlier menu. With 5 children and 3 items, 2 views are
        // removed starting at index 3.
        if (linearLayout.getChildCount() > size) {
            linearLayout.removeViews(size, linearLayout.getChildCount() - size);
        }
    }

    private void bindMenuItem(final MenuItem item, TextView textView) {
        Resources resources = context.getResources();

        // Each row is at least px_256 wide and exactly px_96 tall.
        int minWidth = resources.getDimensionPixelSize(R.dimen.px_256);
        int height = resources.getDimensionPixelSize(R.dimen.px_96);

        int iconId = item.icon;
        Drawable icon = null;
        // -1 is MenuItem's no-icon value, and it leaves the left drawable cleared.
        if (iconId != -1) {
            icon = resources.getDrawable(iconId);
        }

        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        textView.setMinWidth(minWidth);
        textView.setText(item.text);
        textView.setBackgroundResource(item.background);
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a click that XClickUtil reports as a fast repeat. Here hashCode()
                // resolves on the anonymous listener, so that listener instance is the key.
                if (XClickUtil.isFastDoubleClick(hashCode(),view)) {
                    return;
                }
                LocalLog.log(view);
                // Dismissed first, so the popup is already closing when the item's listener runs.
                dismiss();
                if (item.onClickListener != null) {
                    item.onClickListener.onClick(view);
                }
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * background starts at 0, and fillMenu may set it to the divider shape.
     */
    public static class MenuItem {
        public int icon = -1;
        public String text;
        public int background;

        public View.OnClickListener onClickListener;

        public MenuItem(int icon, String text, View.OnClickListener listener) {
            this.icon = icon;
            this.text = text;
            onClickListener = listener;
        }

    }

    /**
     * Called on each show to supply the rows. A null result leaves the list unchanged.
     */
    public interface IMenuAdapter {

        List<MenuItem> onCreateMenu();

    }
}
