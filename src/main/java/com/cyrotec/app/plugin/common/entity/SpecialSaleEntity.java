package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

/**
 * 批发市场特卖场, 影城等
 */
public class SpecialSaleEntity {

    // 特卖场id
    public int id;

    // 侧边栏名称
    @Nullable
    public String name;

    // url链接
    @Nullable
    public String url;

    //最终结束时间
    @Nullable
    public String end_time;
}
