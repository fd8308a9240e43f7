package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;

/**
 * 发布供采页面-配置, 包括单位选择列表, 标签列表和物流配送服务选择(包括提示语、控件类型等)
 */
public class SupplyPurchaseConfigEntity {
    /**
     * 单位选择列表
     */
    @Nullable
    public ArrayList<IdNameEntity> units;
    /**
     * 标签列表
     */
    @Nullable
    public ArrayList<ServiceTagEntity> service_tags;

    /**
     * 物流配送服务选择
     */
    @Nullable
    public ExtraEntity logistics;
    /**
     * 物流配送业务为农资时，用到该类结构体 包括物流、服务内容选项列表和商家包装、起订量
     */
    @Nullable
    public SupplyPurchaseConfigAgriResEntity agri_res;
}
