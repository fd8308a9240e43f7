package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

/**
 * 首页的文字轮播莫个tab下的model
 */
public class ScrollViewEntity {
    /**
     * Both fields may be null, so check them before showing or opening.
     */
    @Nullable
    public String tip;
    @Nullable
    public String target_url;
    /**
     * A row of the scrolling help list (AutoHelpRecyclerView): html text, avatar url, and whether
     * it is the user's own row.
     */
    @Nullable
    public String text;
    @Nullable
    public String avatar_url;
    public boolean isMine;
}
