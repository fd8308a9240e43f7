/*
 * Serializable comment item: an int type code plus nullable content, picture and target url
 * strings.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * 藏塑干货评论item
 */
public class TreasureCommentEntity implements Serializable{
    public int type; // 1文字2数字3图片
    @Nullable
    public String content;
    @Nullable
    public String pic;
    @Nullable
    public String target_url;
}
