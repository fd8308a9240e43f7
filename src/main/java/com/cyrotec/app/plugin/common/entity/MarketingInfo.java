/*
 * Serializable pricing record: a marketing type, long discount and amount, a unit code and an
 * optional validity date string.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * 营销系统接口类
 * 用以从服务端读取价格信息
 */
public class MarketingInfo implements Serializable {
    public int marketing_type;


    public long discount;


    @Nullable
    public String valid_date;


    public long amount;


    public int unit;
}
