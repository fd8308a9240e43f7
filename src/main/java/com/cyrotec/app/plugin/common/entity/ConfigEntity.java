package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

/**
 * sub_title, link_url, link_title and icon start empty, while title, channel_id and
 * channel_supplier start null.
 */
public class ConfigEntity {
    public String title;  //title
    public String sub_title = ""; //副标题
    public long balance;  //	余额
    public boolean is_enable = false; //	是否支持使用
    public String channel_id; //	渠道id
    public String channel_supplier;  //	渠道商
    public String link_url = "";  //	跳转地址
    public String link_title = "";  //跳转按钮文字
    public String icon = "";  //通道图标
    public int collect_channel;// 	1:始终使用该吱口  2:经济优先，适用于批量任务不紧急的场景   3:速度优先，能及时审到账、批量任务场景
    @Nullable
    public String corner_mark;    //金刚图标角标
    @Nullable
    public CommonPopupEntity popup;
}
