/*
 * Callbacks for a header view being attached or detached at an adapter position.
 */
package com.cyrotec.app.plugin.common.stickyview.exposed;

import android.view.View;

public interface StickyHeaderListener {

    void headerAttached(View headerView, int adapterPosition);

    void headerDetached(View headerView, int adapterPosition);
}
