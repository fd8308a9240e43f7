/*
 * Enumerates the three styles a red-dot indicator can take: unread, number and new.
 */
package com.cyrotec.app.plugin.common.ui.indicator;

/**
* 红点状态，不提示、数字、new
*/
public enum RedDotStyle {
    UNREAD, NUMBER, NEW
}
