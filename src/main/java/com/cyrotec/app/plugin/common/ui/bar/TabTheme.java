/*
 * Three tab theme constants, with no fields or methods.
 */
package com.cyrotec.app.plugin.common.ui.bar;

public enum TabTheme {
    tabs_main_ls, tabs_second_ls, tabs_main_fc
}
