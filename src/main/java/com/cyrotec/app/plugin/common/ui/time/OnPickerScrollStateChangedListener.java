package com.cyrotec.app.plugin.common.ui.time;

/**
 * Implemented by callers that react when a picker's scroll state changes.
 */
public interface OnPickerScrollStateChangedListener {

    /**
     * Called when the scroll state changes.
     * 滚动状态
     * @param scrollState The new scroll state.
     **/
    void onScrollStateChanged(int scrollState);
}
