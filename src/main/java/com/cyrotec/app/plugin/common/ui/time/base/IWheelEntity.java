/*
 * Declares one method that gives the text a wheel shows for an item.
 */
package com.cyrotec.app.plugin.common.ui.time.base;

public interface IWheelEntity {
    String getWheelText();
}
