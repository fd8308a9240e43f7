/*
 * Carries what is needed to download and show an APK: remote URL, md5 checksum, source, content,
 * title, subtitle, icon and target link, plus the local download path. As a Serializable class,
 * every field must stay serializable.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

// apk下载信息
// APK download information
public class ApkDownLoadEntity implements Serializable {
    public @Nullable String download_url;
    public @Nullable String source;
    public @Nullable String content;
    public @Nullable String md5;
    public @Nullable String sub_title;
    public @Nullable String icon;
    public @Nullable String title;
    public @Nullable String target_url;
    public @Nullable String path;//本地下载路径
    // Local download path
}
