/*
 * Shows and hides the chat SDK's progress dialog through the static DialogHelper.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import android.app.Activity;

import com.cyrotec.app.sdk.chat.base.proxy.IProgressDialogProvider;
import com.cyrotec.app.plugin.common.util.DialogHelper;

public class YmtChatProgressDialogProvider implements IProgressDialogProvider {

    @Override
    public void showProgressDialog(Activity activity) {
        DialogHelper.showProgressDialog(activity);
    }

    /**
     * Takes no activity, so which dialog closes is left to DialogHelper.
     */
    @Override
    public void dismissProgressDialog() {
        DialogHelper.dismissProgressDialog();
    }
}
