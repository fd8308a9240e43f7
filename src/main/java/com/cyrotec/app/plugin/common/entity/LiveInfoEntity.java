/*
 * Holds a live host's link, avatar URL and nickname.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class LiveInfoEntity {
    @Nullable
    public String target_url;
    @Nullable
    public String avatar_url;
    @Nullable
    public String nickname;
}
