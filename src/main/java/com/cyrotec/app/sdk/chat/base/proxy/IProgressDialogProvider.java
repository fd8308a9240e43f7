/*
 * Shows a progress dialog over a given activity and dismisses it.
 */
package com.cyrotec.app.sdk.chat.base.proxy;

import android.app.Activity;

public interface IProgressDialogProvider {

    void showProgressDialog(Activity activity);

    void dismissProgressDialog();
}
