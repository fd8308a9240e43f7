/*
 * Callback that reports a picker's scroll state as an integer code.
 */
package com.cyrotec.app.plugin.common.view.PickerView;

/**
 * 滑动监听接口类
 */
public interface OnPickerScrollStateChangedListener {
    void onScrollStateChanged(int state);
}
