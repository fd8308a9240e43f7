/*
 * Keeps at most one PopupCoverWindow in a lazily created, process-wide singleton and forwards
 * show, showNextCover, dismiss and isShowing to it. Each of these does nothing, or returns false,
 * when no window is set. dismiss keeps the reference, while removePopupCoverWindow dismisses the
 * window and then forgets it. setPopupCoverWindow replaces any earlier window without dismissing
 * it and returns the singleton for chaining.
 */
package com.cyrotec.app.plugin.common.ui.popup;

public class PopupCoverWindowManager {
    private PopupCoverWindow popupCoverWindow;
    private static PopupCoverWindowManager instance;

    public static PopupCoverWindowManager getInstance() {
        if (instance == null) {
            synchronized (PopupCoverWindowManager.class) {
                if (instance == null) {
                    instance = new PopupCoverWindowManager();
                }
            }
        }
        return instance;
    }

    public PopupCoverWindowManager setPopupCoverWindow(final PopupCoverWindow popupCoverWindow) {
        this.popupCoverWindow = popupCoverWindow;
        return getInstance();
    }

    public void removePopupCoverWindow() {
        dismiss();
        popupCoverWindow = null;
    }

    public void dismiss() {
        if (popupCoverWindow != null) {
            popupCoverWindow.dismiss();
        }
    }

    public void showNextCover() {
        if (popupCoverWindow != null) {
            popupCoverWindow.showNextCover();
        }
    }

    public void show() {
        if (popupCoverWindow != null) {
            popupCoverWindow.show();
        }
    }

    public boolean isShowing() {
        if (popupCoverWindow != null) {
            return popupCoverWindow.isShowing();
        }
        return false;
    }
}
