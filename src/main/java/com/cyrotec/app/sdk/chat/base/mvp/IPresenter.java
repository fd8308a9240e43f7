/*
 * Presenter contract: attach a view, then detach it when the screen ends.
 */
package com.cyrotec.app.sdk.chat.base.mvp;

public interface IPresenter<View extends IView> {

    void attachView(View view);

    void detachView();
}
