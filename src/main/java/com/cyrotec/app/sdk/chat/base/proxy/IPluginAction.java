package com.cyrotec.app.sdk.chat.base.proxy;

import android.content.Intent;

/**
 * 插件action 产生目标Intent
 *
 */
public interface IPluginAction {

    /**
     * 解析Intent
     */
    Intent resolveIntent(Intent intent);

    /**
     * 获取目的地的Intent
     */
    Intent getTargetIntent(String action);

    /**
     * 添加联系人
     */
    void addContact(long userId);
}
