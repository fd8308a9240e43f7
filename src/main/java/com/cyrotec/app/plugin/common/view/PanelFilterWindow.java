/*
 * Wraps a PanelFilterView in a full-screen, focusable PopupWindow that is created on the first
 * show call and reused after that. Each show opens the panel first, then shows the popup either
 * below an anchor or at a given location. Closing the panel dismisses the popup. Every dismissal
 * posts a dismiss event on the RxBus, closes the panel and calls notifyFilter with null arguments.
 * The static helpers size the drop-down from the current activity's visible frame on newer
 * platform versions.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.rxbus.RxEvents;

public class PanelFilterWindow<T> {
    final PanelFilterView<T> filterView;
    @Nullable
    private PopupWindow popupWindow;
    /**
     * Event key posted with an empty string payload each time the popup is dismissed; it is a
     * public, non-final instance field.
     */
    public String ACTION_DISMISS_WINDOW = "action_dismiss_window";

    public PanelFilterWindow(PanelFilterView<T> view) {
        filterView = view;
        filterView.setOnPanelListener(new Panel.OnPanelListener() {
            @Override
            public void onPanelOpened(Panel panel) {
            }

            @Override
            public void onPanelClosed(Panel panel) {
                // When the popup is showing, this path runs notifyFilter twice: once from the
                // popup's dismiss listener and once on the next line.
                dismiss();
                filterView.notifyFilter(null, null);
            }
        });
    }

    public static <T> PanelFilterWindow<T> create(PanelFilterView<T> view) {
        return new PanelFilterWindow<>(view);
    }

    /**
     * The popup is built lazily on the first call, so the panel listener and filter listener can
     * be set before it exists.
     */
    public PanelFilterWindow show(View anchor) {
        if (popupWindow == null) {
            initPopupWindow();
        }
        filterView.open();
        showAsDropDown(popupWindow, anchor);
        return this;
    }

    public PanelFilterWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow == null) {
            initPopupWindow();
        }
        filterView.open();
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    private void initPopupWindow() {
        // Both dimensions match the parent and the window is focusable, so the panel covers the
        // screen and can take keyboard input.
        popupWindow = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // A non-null background drawable lets outside touches and the back key dismiss the popup
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                RxEvents.getInstance().post(ACTION_DISMISS_WINDOW, "");
                filterView.close(false);
                filterView.notifyFilter(null, null);
            }
        });
    }

    public void dismiss() {
        // Does nothing before the first show or while hidden, so the dismiss listener only fires
        // for a popup that was actually visible.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public PanelFilterView<T> getFilterView() {
        return filterView;
    }

    public PanelFilterWindow<T> setOnFilterListener(PanelFilterView.OnFilterListener<T> listener) {
        if (filterView != null) {
            filterView.setOnFilterListener(listener);
        }
        return this;
    }

    /**
     * The popup height is set so it reaches from the anchor's bottom down to the bottom of the
     * visible frame. Example: a frame height of 1800, anchor bottom 400 and status bar 60 give
     * 1800 - 400 + 60 = 1460. This depends on the app reporting a current activity.
     */
    public static void showAsDropDown(PopupWindow mPopupWindow, View anchorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchorView.getGlobalVisibleRect(visibleFrame);
            Rect appFrame = new Rect();
            BaseYMTApp.getApp().getCurrentActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(appFrame);
            // The anchor bottom is in screen coordinates, while the frame height leaves out the
            // status bar, so the status bar height is added back.
            int height = appFrame.height() - visibleFrame.bottom + getStatusBarHeight(BaseYMTApp.getApp().getCurrentActivity());
            mPopupWindow.setHeight(height);
            mPopupWindow.showAsDropDown(anchorView);
        } else {
            mPopupWindow.showAsDropDown(anchorView);
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name. If it is absent, the id is 0 and
        // getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
