/*
 * Static checks for the sticky-view code that throw on bad input rather than return a flag; each
 * closes its Matrix trace with o before any throw.
 */
package com.cyrotec.app.plugin.common.stickyview;

import android.view.View;
import android.widget.FrameLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns the reference unchanged, so the caller can check and assign in one step.
     */
    static <T> T checkNotNull(T reference, String errorMessage) {
        AppMethodBeat.i(2420);
        if (reference == null) {
            NullPointerException nullPointerException = new NullPointerException(errorMessage);
            AppMethodBeat.o(2420);
            throw nullPointerException;
        }
        AppMethodBeat.o(2420);
        return reference;
    }

    static void checkParentIsFrameLayout(View view) {
        AppMethodBeat.i(2421);
        // A view with no parent also fails here, since null is never an instance of FrameLayout.
        if (!(view.getParent() instanceof FrameLayout)) {
            IllegalArgumentException illegalArgumentException = new IllegalArgumentException("RecyclerView parent must be either a FrameLayout or CoordinatorLayout");
            AppMethodBeat.o(2421);
            throw illegalArgumentException;
        }
        AppMethodBeat.o(2421);
    }

}
