/*
 * Holds the chat-tab page address and the string keys used by the chat core code, such as names
 * for evaluation, channel, ids, peer uid, status and open values.
 */
package com.cyrotec.app.sdk.chat.core.ymtinternal.constants;

/**
 * 这里定义sdk包内使用的常量
 */
public class YmtChatCoreConstants {
    public static final String PAGE_TAB_CHAT = "ymtpage://com.cyrotec.app.mass/tab_chat";
    public static final String EVALUATE = "evaluate";
    public static final String SERVICE_EVALUATE = "service_evaluate";
    public static final String CHANNEL_STRING = "channalString";
    public static final String LIAN_XI = "lianxi";
    public static final String IDS = "ids";
    public static final String PEER_UID = "peer_uid";
    public static final String STATUS = "status";
    public static final String OPEN = "open";
}
