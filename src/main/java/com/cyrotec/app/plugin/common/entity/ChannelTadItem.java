package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

//业务频道菜单实体
// Business channel menu entity
public class ChannelTadItem {
    public
    @Nullable
    String name;
    public
    @Nullable
    String url;
    public int is_default;
    public
    @Nullable
    String jump_channel_url;
    public int load_type;

    public
    @Nullable
    String source_name;

    /**
     * need_gps, has_new and is_fold are int flags that start at 0 on a fresh instance.
     */
    public int need_gps = 0;//是否需要 gps
    // Whether GPS is required

    public int has_new;//是否有新的内容更新
    // Whether there are new content updates

    /**
     * 是否折叠
     * Whether to collapse
     */
    public int is_fold;

}
