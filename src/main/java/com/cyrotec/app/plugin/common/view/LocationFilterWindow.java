/*
 * Shows a LocationFilterView as a full-screen popup below an anchor view and passes the city the
 * user picks to one outer listener. The constructor connects the view's select and panel-closed
 * callbacks so that both dismiss the popup. The PopupWindow is created on the first show and
 * reused after that. Every dismissal sends null to the outer listener, so a pick that closes a
 * showing popup produces onSelect(city) followed by onSelect(null).
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyrotec.app.plugin.common.entity.SubLocationEntity;

public class LocationFilterWindow {

    PopupWindow popupWindow;
    LocationFilterView filterView;
    LocationFilterView.OnSelectCityListener selectCityListener;

    /**
     * Shortcut that builds a window from the anchor's context, attaches the listener and shows it
     * below the anchor in one call.
     */
    public static LocationFilterWindow show(View relativeView, LocationFilterView.OnSelectCityListener listener) {

        return createWithListener(relativeView.getContext(), listener)
                .show(relativeView);
    }

    private static LocationFilterWindow createWithListener(Context context, LocationFilterView.OnSelectCityListener listener) {

        return new LocationFilterWindow(context).setOnSelectCityListener(listener);
    }

    public LocationFilterWindow(Context context) {
        filterView = new LocationFilterView(context);
        filterView.setOnSelectCityListener(new LocationFilterView.OnSelectCityListener() {
            @Override
            public void onSelect(SubLocationEntity city) {
                if (selectCityListener != null) {
                    selectCityListener.onSelect(city);
                }
                // This dismissal fires the popup's dismiss listener, which calls the outer
                // listener a second time with null.
                dismissIfShowing();
            }
        });

        filterView.setOnPanelListener(new Panel.OnPanelListener() {
            @Override
            public void onPanelClosed(Panel openablePanel) {
                // Collapsing the panel also closes the popup, so the user never sees an empty
                // overlay.
                dismissIfShowing();
            }


            @Override
            public void onPanelOpened(Panel openablePanel) {

            }
        });
    }

    public void setFilterLevel(int filterLevel) {

        filterView.setFilterLevel(filterLevel);
    }

    public LocationFilterWindow setOnSelectCityListener(LocationFilterView.OnSelectCityListener listener) {

        selectCityListener = listener;
        return this;
    }

    /**
     * The null check covers calls made before the first show, and isShowing stops a second
     * dismiss.
     */
    final void dismissIfShowing() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setCurrentLocation(SubLocationEntity location) {
        filterView.setCurrentLocation(location);
    }

    public LocationFilterWindow show(View relateView) {
        // Built only once; the same popup and its dismiss listener are reused by every later show.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    true);
            // A non-null background together with outside-touchable lets taps outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (selectCityListener != null) {
                        // Null means the popup closed, whether or not a city was picked just
                        // before.
                        selectCityListener.onSelect(null);
                    }
                }
            });
        }

        // Opens the panel before the popup appears so it shows in its open state.
        filterView.open();
        popupWindow.showAsDropDown(relateView);
        return this;
    }
}
