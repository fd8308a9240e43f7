package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 物流配送业务为农资时，用到该类结构体
 */
public class SupplyPurchaseConfigAgriResEntity implements Serializable {
    /**
     * 物流、服务内容选项列表
     */
    public ArrayList<SupplyPurchaseOptionEntity> logistics_options;
    /**
     * 商家包装、起订量
     */
    public ArrayList<Integer> packaging_units;
}
