/*
 * A Serializable holder for the supply lite fields, with title in place of supply_name and its
 * SKUs as SkuItemEntity.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 供应商详情实体，根据供应商id取其skuid和信息等
 */
public class SkuInfoEntity implements Serializable{
    public String title;
    public long moq;
    /**
     * 封面
     */
    public String cover_image;
    public long supply_id;
    public List<SkuItemEntity> supplies_sku;
}
