package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

//首页业务应用入口实体
// Home Page Business Application Entry Entity
public class BusinessIconEntity implements Serializable {
    /**
     * Serializable, so changing fields changes the stored form. Every string may be null.
     */
    public
    @Nullable
    String title;//标题
    public
    @Nullable
    String target_url;//点击跳转链接
    public
    @Nullable
    String img_url;//图标
    public int type;   //类型
    public int supply_count;//发出多少条询价
    // How many inquiries have been sent
}
