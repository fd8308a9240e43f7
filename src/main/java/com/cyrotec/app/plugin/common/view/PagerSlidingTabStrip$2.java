package com.cyrotec.app.plugin.common.view;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class PagerSlidingTabStrip$2 implements View.OnClickListener {
	final PagerSlidingTabStrip tabStrip;
	final int position;

	PagerSlidingTabStrip$2(PagerSlidingTabStrip pagerSlidingTabStrip, int p) {
		this.tabStrip = pagerSlidingTabStrip;
		this.position = p;
	}

	@Override
	public void onClick(View v){
		AppMethodBeat.i(4989);
		NBSActionInstrumentation.onClickEventEnter(v, this);
		// A fast repeated click returns early but still closes the instrumentation scope, so every
		// enter is paired with an exit.
		if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
			NBSActionInstrumentation.onClickEventExit();
			AppMethodBeat.o(4989);
			return;
		}
		LocalLog.log(v);
		// The pager moves before the external listener runs.
		tabStrip.pager.setCurrentItem(position);
		if (tabStrip.tabClickListener != null) {
			tabStrip.tabClickListener.onTabClick(position);
		}
		NBSActionInstrumentation.onClickEventExit();
		AppMethodBeat.o(4989);
	}
}
