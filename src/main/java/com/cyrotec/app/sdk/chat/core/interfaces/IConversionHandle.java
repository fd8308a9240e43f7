/*
 * Declares conversation-list operations: paged reads from the local database, initial and further
 * loading by peer type, and synchronous pinning and deletion keyed by dialog id.
 */
package com.cyrotec.app.sdk.chat.core.interfaces;

import com.cyrotec.app.push.entity.YmtConversation;

import java.util.ArrayList;

/**
 * 会话操作
 */
public interface IConversionHandle {

    // 获取数据库最新会话列表
    ArrayList<YmtConversation> queryDialogsFromDbSync(int offset, int limit, int peerType);

    // 刷新或加载更多会话
    void initDialogAndSequence(int peerType);

    ArrayList<YmtConversation> loadMoreDialogAndSequence(int page, int size, int peerType);

    // 同步置顶/取消置顶
    int setTopConversionSync(String dialogId, int option);

    // 同步删除会话
    boolean delConversionSync(String dialogId, int peerType);
}
