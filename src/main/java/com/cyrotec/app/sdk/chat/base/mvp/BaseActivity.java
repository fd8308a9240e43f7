/*
 * Base activity that pairs a view with a presenter. onCreate builds the presenter through
 * createPresenter before setting the layout from getLayoutId, the loading calls map onto the
 * plugin activity's progress dialog, and onDestroy detaches the presenter.
 */
package com.cyrotec.app.sdk.chat.base.mvp;

import android.os.Bundle;

import com.cyrotec.app.plugin.common.YmtPluginActivity;

/**
 * mvp基类 Activity
 */
public abstract class BaseActivity<V extends IView,P extends IPresenter<V>> extends YmtPluginActivity implements IView {

    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        setContentView(getLayoutId());
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // createPresenter may return null, so detach only when a presenter exists; detaching drops
        // its view and cancels its subscriptions.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

}
