/*
 * Process-wide entry point that starts the chat SDK by passing a configuration to the internal
 * holder's init.
 */
package com.cyrotec.app.sdk.chat.base;

import com.cyrotec.app.sdk.chat.base.ymtinternal.YmtBaseChatSdkHolder;

/**
 * @desc Sdk工具入口
 **/

public class YmtBaseChatSdkManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile YmtBaseChatSdkManager INSTANCE = null;

    public static YmtBaseChatSdkManager getInstance() {
        if (INSTANCE == null) {
            synchronized (YmtBaseChatSdkManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YmtBaseChatSdkManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Uses a config with every default provider.
     */
    public void initialize() {
        initialize(YmtBaseChatSdkConfig.newBuilder().build());
    }

    public void initialize(YmtBaseChatSdkConfig config) {
        YmtBaseChatSdkHolder.getInstance().init(config);
    }
}
