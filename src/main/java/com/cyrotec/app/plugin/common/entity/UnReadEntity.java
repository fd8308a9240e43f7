/*
 * Unread counter starting at 0, with an optional title and subtitle.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class UnReadEntity {
    public int unread_count = 0;
    @Nullable
    public String title;
    @Nullable
    public String subtitle;
}
