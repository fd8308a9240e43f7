/*
 * Common base for full-text search results, so one result list can mix message snippets, dialog
 * summaries and users and render each through avatar, name and content.
 */
package com.cyrotec.app.sdk.chat.dao.entity;

import java.io.Serializable;

public abstract class BaseFtsEntity implements Serializable {
    /**
     * Holds one of the TYPE_ constants; nothing shown here assigns it, so callers must set it.
     */
    public int type;

    public static final int TYPE_CHAT_MSG = 0;
    public static final int TYPE_FOCUS = 1;
    public static final int TYPE_CHAT = 2;

    public int getType() {
        return type;
    }

    public abstract String getAvatar();

    public abstract String getName();

    public abstract String getContent();
}
