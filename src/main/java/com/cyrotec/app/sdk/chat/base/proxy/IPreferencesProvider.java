/*
 * Stored chat settings: a global message sequence number, a page number for each dialog id, and a
 * delete-message map kept as a single string.
 */
package com.cyrotec.app.sdk.chat.base.proxy;

/**
 * sp 提供者
 *
 */
public interface IPreferencesProvider {

    long getMessageSequence();

    void setMessageSequence(long sequence);

    void setDialogPage(int dialogId, int page);

    int getDialogPage(int dialogId);

    void setDeleteMessageMap(String map);

    String getDeleteMessageMap();

}
