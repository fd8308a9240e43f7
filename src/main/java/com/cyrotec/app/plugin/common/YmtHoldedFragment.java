/*
 * Abstract base for plugin fragments hosted through HoldedFragment. After onCreate it posts a
 * check to the activity's decor view, so in debug builds a class without the PageName annotation
 * gets a toast and a debug log. Context comes from the host, and the back press, default page and
 * ready hooks are no-op defaults for subclasses.
 */
package com.cyrotec.app.plugin.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.pluginConnector.HoldedFragment;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.stat.annotation.PageName;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;

public abstract class YmtHoldedFragment extends HoldedFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    checkPageNameAnnotation();
                }
            };
            // Posting defers the check to the UI thread's queue instead of running it during
            // creation; if getActivity() is null, the resulting exception is caught and logged.
            getActivity().getWindow().getDecorView().post(mRunnable);
        } catch (Exception e) {
            LocalLog.log(e);
        }
    }

    final void checkPageNameAnnotation() {
        // Only debug builds check, so release builds never show the toast.
        if (BaseYMTApp.getApp().isDebug()) {
            // getClass() is the concrete subclass, so each subclass needs its own PageName
            // annotation.
            PageName annotation = getClass().getAnnotation(PageName.class);
            if (annotation == null) {
                ToastUtil.show(getClass().getSimpleName() + " 未标记PageName!!!");
                LogUtil.debug("FragmentName", getClass().getSimpleName() + " 未标记PageName!!!");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void onFragmentReady() {
    }

    public void setDefaultShowPage(int posit) {
        //重写此方法
    }

    public void setDefaultShowPageName(String mPageName) {
        //重写此方法
    }

    /**
     * Returns the host's context rather than the fragment's own.
     */
    public Context getContext() {
        return getHostContext();
    }

    public boolean onBackPressed() {
        // false means the fragment did not consume the back press.
        return false;
    }

}
