package com.cyrotec.app.push.manager;

import com.cyrotec.app.log.util.LogUtil;

/**
 * Logs the steps a pushed chat message goes through; step 5: the new messages are stored.
 */
public class ChatMsgTracer {
    public static void step5() {
        LogUtil.debug("chat_msg_trace", "step5 " + System.currentTimeMillis());
    }
}
