/*
 * Callback carrying a comment's text, a long id and a forward flag.
 */
package com.cyrotec.app.plugin.common.listener;

public interface onAddCommenSuccessWithForwardLinstener {
    void onAddCommenSuccess(String contentText, long addid, boolean isForward);
}
