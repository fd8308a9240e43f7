/*
 * One SKU of a supply: its title, several price fields held as whole long values, unit, stock, moq
 * and SKU id.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
 * 供应商详情中，sku实体
 */
public class SkuItemEntity implements Serializable{
    public String title;
    public long price;
    public long price_not_start;
    public String unit_name;
    public int unit;
    public long activity_price;
    public long org_price;
    public long stock;
    public long moq;
    public long supplies_sku_id;
}
