/*
 * One notification: type, title, content, id, read flag and an optional PollingMsgPayLoadEntity
 * payload.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class NoticeEntity {
    public int action_id;//	通知类型，包括1-4
    @Nullable
    public String content;	//消息内容
    public int id;	//通知id
    public int is_read;	//是否已读，0为未读，1为已读
    @Nullable
    public String title;	//消息标题
    @Nullable
    public PollingMsgPayLoadEntity payload;
}
