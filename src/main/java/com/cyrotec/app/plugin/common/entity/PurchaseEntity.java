/*
 * One menu entry held as public fields; the numeric fields are 0 until assigned.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
  * 购物袋展开功能项信息
 */
public class PurchaseEntity implements Serializable{
    public String name;     // 功能项名称
    public long type;       // 功能项类型
    public long tag;        // 功能项标记
    public long red_point;  // 是否显示红点
    public long interval;   // 显示红点的时间间隔
}
