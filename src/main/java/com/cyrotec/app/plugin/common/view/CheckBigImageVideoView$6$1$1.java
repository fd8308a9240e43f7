package com.cyrotec.app.plugin.common.view;

import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * Hides the follow button one second after its text changes to "已关注", so the new text is briefly
 * visible.
 */
class CheckBigImageVideoView$6$1$1 implements Runnable {
    final CheckBigImageVideoView$6$1 parent;

    CheckBigImageVideoView$6$1$1(CheckBigImageVideoView$6$1 parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppMethodBeat.i(3835);
        parent.parent.view.focusText.setVisibility(View.GONE);
        AppMethodBeat.o(3835);
    }
}
