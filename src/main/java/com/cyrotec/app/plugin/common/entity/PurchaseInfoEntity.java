/*
 * List entry for one purchase request: product and spec text, dates and countdown, bid and view
 * counts, status, amount, location, provenance, media, spec properties and optional added
 * requirements. equals and hashCode use only purchase_id, purchase_product and published_time, so
 * entries with the same three values count as duplicates even if other fields differ.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购信息实体（列表）
 */
public class PurchaseInfoEntity {
    public long purchase_id;
    public int product_id;
    public int breed_id;
    public String purchase_product = "";    //采购产品
    public String popup_product_name = "";    //采购产品
    public String purchase_spec = "";    //采购产品规格
    public long purchase_start_date;    //求购开始日期
    public long purchase_end_date;      //求购结束日期
    public long purchase_left_time;     //求购倒计时
    public int purchase_bided;    //竞价参与数量（报价人数）
    public int purchase_status;    //求购状态   1-求购中2-已过期
    public String amount = "";    //求购数量
    public int amount_unit;    //求购单位
    public String published_time = "";    //发布时间
    public String purchase_desc = "";    //采购描述
    public String remaining_time = "";// 剩余时间
    public String location_name = "";// 所在地区


    @Nullable
    public List<PropertyItemEntity> properties; //规格属性列表
    @Nullable
    public ArrayList<Integer> provenance;        //产地列表
    @Nullable
    public ArrayList<String> provenance_names;
    public int location_id;//所在地区
    @Nullable
    public SpecialSaleEntity special_sale;
    public int cnt_bid;// 求购的浏览量
    public int cnt_push;// 推送过的数量(求购展开状态)
    public int freq;// 推送的频率
    public int price_type;// 1:清仓价格 2：正常价格

    @Nullable
    public ArrayList<String> purchase_pics;
    @Nullable
    public ArrayList<VideoPicPreviewEntity> purchase_video;
    @Nullable
    public PurchaseInfoAddedReqEntity added_req;    //应答要求


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PurchaseInfoEntity that = (PurchaseInfoEntity) o;
        if (purchase_id != that.purchase_id) return false;
        if (purchase_product != null ? !purchase_product.equals(that.purchase_product) : that.purchase_product != null)
            return false;
        return !(published_time != null ? !published_time.equals(that.published_time) : that.published_time != null);
    }

    @Override
    public int hashCode() {
        // Starts from the 64-bit id folded to 32 bits, then mixes in the two strings with the
        // usual multiplier 31, using 0 for a null string, so equal objects always hash equally.
        int result = (int) (purchase_id ^ (purchase_id >>> 32));
        result = 31 * result + (purchase_product != null ? purchase_product.hashCode() : 0);
        result = 31 * result + (published_time != null ? published_time.hashCode() : 0);
        return result;
    }
}
