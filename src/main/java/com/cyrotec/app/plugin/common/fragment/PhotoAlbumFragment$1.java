package com.cyrotec.app.plugin.common.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;

@NBSInstrumented
class PhotoAlbumFragment$1 implements View.OnClickListener {
   final /* synthetic */ PhotoAlbumFragment fragment;

   PhotoAlbumFragment$1(PhotoAlbumFragment photoAlbumFragment) {
      this.fragment = photoAlbumFragment;
   }

   @Override
   public void onClick(View view) {
      AppMethodBeat.i(866);
      NBSActionInstrumentation.onClickEventEnter(view, this);
      // Clicks that XClickUtil reports as fast repeats, keyed by this listener's hashCode, are
      // ignored. Both branches close the instrumentation session and the method trace before
      // returning.
      if(XClickUtil.isFastDoubleClick(this.hashCode(), view)) {
         NBSActionInstrumentation.onClickEventExit();
         AppMethodBeat.o(866);
      } else {
         LocalLog.log(view);
         NBSActionInstrumentation.onClickEventExit();
         AppMethodBeat.o(866);
      }
   }
}
