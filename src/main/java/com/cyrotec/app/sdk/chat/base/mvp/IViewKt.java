/*
 * Static showLoading and hideLoading entry points that take an IView argument.
 */
package com.cyrotec.app.sdk.chat.base.mvp;

public class IViewKt {
    public static void showLoading(IView view) {
    }

    public static void hideLoading(IView view) {
    }
}
