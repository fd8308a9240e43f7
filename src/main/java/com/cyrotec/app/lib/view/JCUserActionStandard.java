package com.cyrotec.app.lib.view;

/**
 * Adds click action codes 101 and 102 to the inherited action set.
 */
public interface JCUserActionStandard extends JCUserAction {
    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
}
