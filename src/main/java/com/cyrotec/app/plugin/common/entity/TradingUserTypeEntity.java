/*
 * Merchant tag with an id, names, description, colors, icons, a link and display fields for the
 * authenticated and unauthenticated states. The full name is private and is read only through
 * getNameFull, which falls back to the short name. Text and background colors start at fixed hex
 * values, so a tag that never sets them still has colors.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/**
 * 商户标签实体类
 */
public class TradingUserTypeEntity {
    /***
     * 类型id
     */
    public int type_id;
    /***
     * 类型名称
     */
    private String name_full = "";
    /***
     * 类型短名称
     */
    @Nullable
    public String name_short = "";
    /**
     * 类型描述
     */
    @Nullable
    public String desc = "";

    /**
     * 标签颜色值
     */
    @Nullable
    public String color = "#ffffff";

    /**
     * 标签背景颜色值
     */
    @Nullable
    public String bg = "#00ac8b";
    /**
     * 图标
     */
    @Nullable
    public String icon = "";
    /**
     * 全称图标
     */
    @Nullable
    public String icon_full = "";

    @Nullable
    public String target_url;

    //已认证时显示大图
    @Nullable
    public String big_icon;

    //未认证时显示大图
    @Nullable
    public String unauth_big_icon;
    //未认证时显示背景图
    @Nullable
    public String unauth_bg;
    //    未认证时显示卡片标题
    @Nullable
    public String title;

    public boolean isAuth = true;

    /**
     * TextUtils.isEmpty treats null and "" alike, so an empty full name yields name_short, which
     * may itself be null or empty.
     */
    @Nullable
    public String getNameFull() {
        return TextUtils.isEmpty(name_full) ? name_short : name_full;
    }

}
