/*
 * Holds a list of avatar strings, a description and a target link, each possibly null.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.List;

public class FollowInfoEntity {
    @Nullable
    public List<String> avatar_list;
    @Nullable
    public String desc;
    @Nullable
    public String target_url;
}
