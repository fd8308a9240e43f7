/*
 * Holds a single version string.
 */
package com.cyrotec.app.plugin.common.entity;

public class MainPageVisition {
    public String  version;
}
