package com.cyrotec.app.plugin.common.adapter.rvLayoutManager;

import android.view.View;

/**
 * Marks which adapter positions are sticky headers.
 */
public interface StickyHeaders {
    /**
     * here to answer the question.
     * @param position the position to ask the question.
     * @return true if the type is sticky header.
     */
    boolean isStickyHeader(int position);

    /**
     * Callbacks paired around a header's sticky state: setup runs when a view becomes the sticky
     * header, teardown when it stops being one.
     */
    interface ViewSetup{
        /**
         * called when the view is a sticky view, need to setup.
         * @param stickyHeader  the View for the header.
         */
        void setupStickyHeaderView(View stickyHeader);

        /**
         * called to tear down the sticky view.
         * @param stickyHeader the view for the header.
         */
        void teardownStickyHeaderView(View stickyHeader);
    }

}
