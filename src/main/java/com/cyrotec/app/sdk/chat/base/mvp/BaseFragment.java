/*
 * Base fragment that pairs a view with a presenter and keeps its inflated root view for reuse.
 * onCreate passes any arguments to initBundle and then builds the presenter. onCreateView rebuilds
 * the presenter if onDestroyView dropped it, and returns the cached root view or inflates a new
 * one. Loading calls go to the progress dialog provider held by YmtBaseChatSdkHolder. The
 * lifecycle methods report to the NBS fragment session around their super calls.
 */
package com.cyrotec.app.sdk.chat.base.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.cyrotec.app.plugin.common.YmtPluginFragment;
import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;
import com.cyrotec.app.tools.classmodifier.LocalLog;

/**
 * mvp基类 fragment
 */
public abstract class BaseFragment<V extends IView, P extends IPresenter<V>> extends YmtPluginFragment implements IView {


    public NBSTraceUnit _nbs_trace;
    /**
     * 当前View
     */
    protected View mRootView;

    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation step falls inside the traced
        // span.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // initBundle runs before createPresenter, so fields a subclass parses from the arguments
        // are already set when it builds its presenter.
        Bundle arguments = getArguments();
        if (arguments != null) {
            initBundle(arguments);
        }
        mPresenter = createPresenter();
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.cyrotec.app.sdk.chat.base.mvp.BaseFragment", container);
        // The presenter is dropped in onDestroyView, so it is built again when the view is recreated.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        // The cached root view may still sit in the container of an earlier view; it must be
        // removed from that parent first, or Android throws IllegalStateException when the view is
        // added to a new container.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            mRootView = inflater.inflate(getLayoutId(), container, false);
        }
        View returnView = this.mRootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.cyrotec.app.sdk.chat.base.mvp.BaseFragment");
        return returnView;
    }

    @Override
    public void showLoading() {
        // Exceptions from the holder, its provider or the dialog are caught and logged here, so a
        // failing loading indicator does not crash the fragment.
        try {
            YmtBaseChatSdkHolder.getInstance().getProgressDialogProvider().showProgressDialog(getAttachActivity());
        } catch (Exception e) {
            LocalLog.log(e, "com/ymt360/app/sdk/chat/base/mvp/BaseFragment");
        }
    }

    /**
     * Optional hook; it is called only when the fragment has a non-null arguments bundle.
     */
    protected void initBundle(Bundle arguments) {
    }

    @Override
    public void hideLoading() {
        YmtBaseChatSdkHolder.getInstance().getProgressDialogProvider().dismissProgressDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach before nulling so the presenter drops this view and cancels its subscriptions
        // while the fragment's view is torn down.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        mPresenter = null;
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.cyrotec.app.sdk.chat.base.mvp.BaseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.cyrotec.app.sdk.chat.base.mvp.BaseFragment");

    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.cyrotec.app.sdk.chat.base.mvp.BaseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.cyrotec.app.sdk.chat.base.mvp.BaseFragment");
    }

}
