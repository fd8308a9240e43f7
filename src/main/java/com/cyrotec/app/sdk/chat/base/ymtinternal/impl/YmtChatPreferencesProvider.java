/*
 * Stores chat state in two places: the message sequence in AppPreferences, and dialog pages and
 * the delete-message map in the plugin's preferences.
 */
package com.cyrotec.app.sdk.chat.base.ymtinternal.impl;

import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.sdk.chat.base.proxy.IPreferencesProvider;

public class YmtChatPreferencesProvider implements IPreferencesProvider {

    @Override
    public void setMessageSequence(long sequence) {
        AppPreferences.getInstance().setMessageSequence(sequence);
    }

    @Override
    public long getMessageSequence() {
        return AppPreferences.getInstance().getMessageSequence();
    }

    @Override
    public void setDialogPage(int dialogId, int value) {
        // Key is the prefix plus the id, so dialogId 7 is stored under init_dialog_page_7; apply
        // updates memory now and writes to disk in the background.
        YmtPluginApp.getPluginPrefrs().getSharedPreferences().edit().putInt("init_dialog_page_" + dialogId, value).apply();
    }

    @Override
    public int getDialogPage(int dialogId) {
        // Returns 0 for a dialog whose page was never set.
        return YmtPluginApp.getPluginPrefrs().getSharedPreferences().getInt("init_dialog_page_" + dialogId, 0);
    }

    @Override
    public void setDeleteMessageMap(String hashmap) {
        // The map arrives already serialized as a string and is stored as is.
        YmtPluginApp.getPluginPrefrs().save("deleteMessageHashMap", hashmap);
    }

    @Override
    public String getDeleteMessageMap() {
        return YmtPluginApp.getPluginPrefrs().getString("deleteMessageHashMap");
    }
}
