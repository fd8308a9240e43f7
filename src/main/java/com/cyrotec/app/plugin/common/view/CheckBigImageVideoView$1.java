package com.cyrotec.app.plugin.common.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class CheckBigImageVideoView$1 implements View.OnClickListener {
    final CheckBigImageVideoView view;

    CheckBigImageVideoView$1(CheckBigImageVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(3830);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(3830);
            return;
        }
        LocalLog.log(v);
        // 8 is View.GONE.
        view.setVisibility(8);
        view.onPauseVideo();
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(3830);
    }
}
