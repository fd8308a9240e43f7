/*
 * Serializable holder for a banner's link and image.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class LiveBannerEntity implements Serializable {
    @Nullable
    public String target_url; //跳转link
    @Nullable
    public String img; //可能是个链接，也可能是base64格式
}
