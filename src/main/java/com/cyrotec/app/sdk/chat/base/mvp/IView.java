/*
 * View contract that lets a presenter show and hide a loading indicator.
 */
package com.cyrotec.app.sdk.chat.base.mvp;

public interface IView {
    void showLoading();

    void hideLoading();
}
