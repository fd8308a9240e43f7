/*
 * Bundles the startup configuration sections: client settings, update info, discovery items, buyer
 * and seller home-page layouts, tag ordering and deletion, business channels and per-page tip
 * popups.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import com.cyrotec.app.plugin.common.api.MainPageApi;
import com.cyrotec.app.plugin.common.api.SortableItemConfigApi;

import java.util.ArrayList;
import java.util.List;

public class AllStartupConfigDataEntity {

    /**
     * Each section is nullable on its own, so callers must null-check every section before using
     * it.
     */
    public @Nullable
    ClientConfigEntity client_config;

    public @Nullable
    UpdateConfigStartupEntity update_version;

    public @Nullable
    List<FindItem> find_items;//首页发现数据实体

    public @Nullable
    MainPageApi.MainPageStructResponse buyer_main_page_struct;//买家首页布局结构配置
    public @Nullable
    SortableItemConfigApi.YmtTagsConfigResponse ymt_tags;//标签排序和删除数据
    public @Nullable
    MainPageApi.MainPageStructResponse seller_main_page_struct;//卖家首页布局结构配置

    /**
     * Business channel menu entries, in list order.
     */
    public
    @Nullable
    List<ChannelTadItem> business_channel;

    public
    @Nullable
    ArrayList<CommonTipsConfigEntity> page_tips_config;//各页面的tips弹框配置
}
