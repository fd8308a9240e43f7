package com.cyrotec.app.plugin.common.view;

import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.OnSingleClickListenerUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class CheckBigImageVideoView$2 implements View.OnClickListener {
    final CheckBigImageVideoView view;

    CheckBigImageVideoView$2(CheckBigImageVideoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(3831);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
            NBSActionInstrumentation.onClickEventExit();
            AppMethodBeat.o(3831);
            return;
        }
        LocalLog.log(v);
        OnSingleClickListenerUtil.isQuickDoubleClick(500);
        // Saves only when currentIndex is inside entities and the entry has a preview url. That
        // url is the one looked up in the image cache.
        if ((view.entities != null && view.entities.size() - 1 >= view.currentIndex) && !TextUtils.isEmpty(view.entities.get(view.currentIndex).getPre_url()))
            view.saveToAlbum(view.entities.get(view.currentIndex).getPre_url());
        NBSActionInstrumentation.onClickEventExit();
        AppMethodBeat.o(3831);
    }
}
