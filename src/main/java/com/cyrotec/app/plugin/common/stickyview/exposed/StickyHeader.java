/*
 * Empty marker interface with no methods to implement.
 */
package com.cyrotec.app.plugin.common.stickyview.exposed;

public interface StickyHeader {
}
