/*
 * Holds two nullable strings for a live-video entry; either may be absent, so check each before
 * use.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class VideoLiveInfoEntity implements Serializable {
    @Nullable
    public String live_icon; //悬浮引导展示的视频帧方图
    @Nullable
    public String target_url; //奔现点击跳转的视频直播页
}
