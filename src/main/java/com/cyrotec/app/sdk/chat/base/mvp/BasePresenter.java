/*
 * Holds the attached view and a lazily created CompositeSubscription. Subclasses register Rx
 * subscriptions with addDispose, and detachView clears the view and unsubscribes all of them at
 * once.
 */
package com.cyrotec.app.sdk.chat.base.mvp;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<View extends IView> implements IPresenter<View> {

    protected View mView;

    private CompositeSubscription mSubscription;

    @Override
    public void attachView(View mView) {
        this.mView = mView;
    }

    @Override
    public void detachView() {
        mView = null;
        removeDispose();
    }

    protected void addDispose(Subscription disposable) {
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(disposable);
    }

    private void removeDispose() {
        // The composite is nulled after unsubscribing because an unsubscribed
        // CompositeSubscription would at once cancel anything added later; the next addDispose
        // starts a fresh one.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

}
