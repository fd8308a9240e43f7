package com.cyrotec.app.plugin.common.view;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.util.ToastUtil;

/**
 * Runs on the UI thread after a follow request. The current activity must be a YmtPluginActivity
 * for the dialog cast. success is unboxed, so a null result throws.
 */
class CheckBigImageVideoView$6$1 implements Runnable {
    final CheckBigImageVideoView$6 parent;
    final Boolean success;

    CheckBigImageVideoView$6$1(CheckBigImageVideoView$6 parent, Boolean success) {
        this.parent = parent;
        this.success = success;
    }

    @Override
    public void run() {
        AppMethodBeat.i(3836);
        ((YmtPluginActivity) BaseYMTApp.getApp().getCurrentActivity()).dismissProgressDialog();
        if (success) {
            ToastUtil.showToast("已加关注");
            parent.view.focusText.setText("已关注");
            parent.view.focusText.postDelayed(new CheckBigImageVideoView$6$1$1(this), 1000L);
        } else {
            ToastUtil.showToast("关注失败");
        }
        AppMethodBeat.o(3836);
    }
}
