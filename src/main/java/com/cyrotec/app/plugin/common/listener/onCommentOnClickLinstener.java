/*
 * Callback pair: one method shows the soft input, the other handles a click.
 */
package com.cyrotec.app.plugin.common.listener;

public interface onCommentOnClickLinstener {
    void showSoftInput();
    void onClick();
}
