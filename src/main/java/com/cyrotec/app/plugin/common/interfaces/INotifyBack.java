/*
 * Declares a single no-argument method that returns a boolean.
 */
package com.cyrotec.app.plugin.common.interfaces;

public interface INotifyBack {

    boolean notifyBack();
}
