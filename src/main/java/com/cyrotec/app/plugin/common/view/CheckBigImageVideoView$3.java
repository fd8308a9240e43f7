package com.cyrotec.app.plugin.common.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.plugin.common.util.OnSingleClickListenerUtil;

class CheckBigImageVideoView$3 extends GestureDetector.SimpleOnGestureListener {
    final CheckBigImageVideoView view;

    CheckBigImageVideoView$3(CheckBigImageVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    /**
     * A confirmed single tap anywhere closes the preview, like the back button, unless
     * isQuickDoubleClick(1000) reports a quick repeat.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        AppMethodBeat.i(3832);
        if (!OnSingleClickListenerUtil.isQuickDoubleClick(1000)) {
            view.onPauseVideo();
            // 8 is View.GONE. The video is paused before the view hides.
            view.setVisibility(8);
        }
        boolean onf = super.onSingleTapConfirmed(e);
        AppMethodBeat.o(3832);
        return onf;
    }
}
