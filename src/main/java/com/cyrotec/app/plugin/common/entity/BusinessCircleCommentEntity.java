/*
 * Holds one comment on a post or product: the comment id, target id and parent id; the sender's
 * and recipient's ids and names; a 0/1 original-poster flag; the content, avatar, uuid and time
 * text; and a string-to-string map, stag.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.Map;

public class BusinessCircleCommentEntity {
    public long id;//评论id
    public long object_id;//动态或者产品id
    public long pid;//如果是回复评论的回复，那么pid=评论id
    public long from_customer_id;
    public @Nullable
    String from_customer_name;
    public long to_customer_id;
    public @Nullable
    String to_customer_name;
    public int lz;//0：不是楼主； 1：是楼主
    public @Nullable
    String content;//评论内容
    public @Nullable
    String avatar_url;
    public @Nullable
    String uuid;
    public @Nullable
    String msg_time;
    public @Nullable
    Map<String, String> stag;
}
