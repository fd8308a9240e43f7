/*
 * Declares view operations to show or dismiss a progress dialog and to display hint or user
 * messages.
 */
package com.cyrotec.app.plugin.common.interfaces;

public interface IYmtBaseView {
    public void showProgressDialog();

    public void dismissProgressDialog();

    public void showHintDialog(String message);

    public void showUserMsg(String msg);
}
