/*
 * Serializable holder for forwarded content, an image string, a link and a reply count.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class ForwardInfoEntity implements Serializable {
    @Nullable
    public String content;
    @Nullable
    public String imag;
    @Nullable
    public String target_url;
    public int reply_count;
}
