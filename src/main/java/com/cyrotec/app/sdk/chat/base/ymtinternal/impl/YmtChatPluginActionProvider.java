/*
 * Lets the chat SDK resolve intents and reach plugins through YmtRouter and PluginManager; the
 * first two methods return whatever those give back.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import android.content.Intent;

import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.router.YmtRouter;
import com.cyrotec.app.sdk.chat.base.proxy.IPluginAction;

public class YmtChatPluginActionProvider implements IPluginAction {
    @Override
    public Intent getTargetIntent(String key) {
        return YmtRouter.getTargetIntent(key);
    }

    @Override
    public Intent resolveIntent(Intent originIntent) {
        return PluginManager.getInstance().resolveIntent(originIntent);
    }

    @Override
    public void addContact(long readerId) {
        // Builds an intent with action addContact and readerId as a long customer_id extra, then
        // sends it to the plugin named com.cyrotec.app.mass.user.
        Intent intent = new Intent("addContact");
        intent.putExtra("customer_id", readerId);
        YmtRouter.sendToPlugin("com.cyrotec.app.mass.user", intent);
    }
}
