/*
 * Extends MsgPayload with subtitle and content, both defaulting to empty strings, and an optional
 * image URL; carried as NoticeEntity.payload.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.cyrotec.app.push.entity.MsgPayload;

public class PollingMsgPayLoadEntity extends MsgPayload {
    public String subtitle = "";
    public String content = "";
    @Nullable
    public String img_url;

}
