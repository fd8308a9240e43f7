package com.cyrotec.app.plugin.common.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.OnSingleClickListenerUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class CheckBigImageVideoView$4 implements View.OnClickListener {
    final CheckBigImageVideoView view;

    CheckBigImageVideoView$4(CheckBigImageVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(3833);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(3833);
            return;
        }
        LocalLog.log(v);
        OnSingleClickListenerUtil.isQuickDoubleClick(500);
        view.addToPhoneBook();
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(3833);
    }
}
