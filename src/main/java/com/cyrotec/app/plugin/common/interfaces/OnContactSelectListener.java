/*
 * Declares a single no-argument callback that is invoked on selection.
 */
package com.cyrotec.app.plugin.common.interfaces;

public interface OnContactSelectListener {
    public void onSelected();
}
