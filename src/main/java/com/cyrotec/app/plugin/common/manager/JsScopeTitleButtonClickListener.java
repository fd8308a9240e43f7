/*
 * Click handler for the title-bar button that JsScopeTitleButtonRunnable sets up. It jumps to the
 * runnable's target through PluginWorkHelper and skips clicks that XClickUtil reports as fast
 * repeats; the NBS enter and exit calls wrap the body.
 */
package com.cyrotec.app.plugin.common.manager;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class JsScopeTitleButtonClickListener implements View.OnClickListener {
    final JsScopeTitleButtonRunnable owner;

    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if(!XClickUtil.isFastDoubleClick(this.hashCode(), view)){
            LocalLog.log(view);
            PluginWorkHelper.jump(owner.jumpTarget);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    JsScopeTitleButtonClickListener(JsScopeTitleButtonRunnable owner) {
        this.owner = owner;
    }
}
