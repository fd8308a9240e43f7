/*
 * Plain holder for a tip: whether it is title-style, whether it disappears after a tap, its link,
 * icon, text and page path, and optional styling.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

public class CommonTipsConfigEntity {
    public boolean is_title_tips;  //是否是标题类型提示
    public boolean cancelable;  //跳转后引导点击消失
    @Nullable
    public String target_url;  //提示跳转路由
    @Nullable
    public String icon_url;  //提示的icon
    @Nullable
    public String content;  //提示内容
    @Nullable
    public String page_path;  //页面唯一路径
    @Nullable
    public CommonTipsStyleEntity styles;
}
