/*
 * Holds one supply card of a list feed as public fields: tag lists, seller, shop and brand text,
 * prices, media, nested cards and small nested holder types. Two cards are equal when both
 * supply_id and added_time match, and hashCode mixes the same two fields, so hashed collections
 * treat such cards as one entry. toString yields only the style text.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SupplyItemInSupplyListEntity extends YaTrackEntity implements Serializable {
    public long supply_id;
    public long customer_id; //供应文章作者ID
    @Nullable
    public String supply_name;
    @Nullable
    public String supply_img;
    @Nullable
    public String supply_img_tag;
    @Nullable
    public List<SupplyItemEntity> supplies;
    @Nullable
    public SellerInfoInSupplyListEntity seller_info;

    @Nullable
    public String action;
    @Nullable
    public String actionTarget;
    @Nullable
    public ArrayList<MainPageListTitleEntity> list_title;
    @Nullable
    public ArrayList<Integer> business_tags; //商机（切换） 左上角
    @Nullable
    public ArrayList<TagGroupTypeId> business_tags_v2; //商机2 （切换） //orignal 左上角
    @Nullable
    public ArrayList<Integer> operation_tags; //运营（积分兑换、品控、王牌、卖家凭证）红色
    @Nullable
    public ArrayList<TagGroupTypeId> operation_tags_v2; //运营 2 button，商家，都不是，name 右边， user_tag 在这
    @Nullable
    public ArrayList<TagGroupTypeId> medal_tags; //勋章
    @Nullable
    public ArrayList<TagGroupTypeId> activity_tags; //活动标签
    @Nullable
    public ArrayList<TagViewEntity> activity_tags_v2; //活动标签
    @Nullable
    public ArrayList<TagViewEntity> operation_tags_v3; //活动标签
    public int is_biaowang; //是否标王
    @Nullable
    public String price;
    public int price_unit;
    public int width;
    public int height;
    @Nullable
    public String title;
    @Nullable
    public String video_url;
    @Nullable
    public String type;
    public long brand_id; // 品牌
    public int shop_id; //shop id
    @Nullable
    public String shop_img;
    @Nullable
    public String shop_img_tag;
    @Nullable
    public String shop_name;
    @Nullable
    public String supply_address;
    @Nullable
    public String shop_address;
    @Nullable
    public String supply_batch; //批次
    public int supply_img_type;

    @Nullable
    public String supply_range;
    @Nullable
    public String shop_range;
    public int shop_star; //商家星级
    public int supply_complain;
    @Nullable
    public String supply_praise;

    @Nullable
    public String supply_activity; //供应活动

    @Nullable
    public List<SearchCategoryEntity> nodes;
    @Nullable
    public Map<String, String> stag;

    @Nullable
    public String shop_activity; //商家活动
    @Nullable
    public String source_tag; //商机标签

    @Nullable
    public String brand_name;
    @Nullable
    public String brand_img;
    @Nullable
    public String img_top_text;
    @Nullable
    public String brand_range;
    @Nullable
    public String brand_address;
    @Nullable
    public String brand_desc;
    @Nullable
    public String brand_activity; //品牌活动

    @Nullable
    public String style;
    /**
     * String constants named after style kinds; this class itself never reads them.
     */
    public static final String coupon = "coupon";
    public static final String discount = "discount";

    @Nullable
    public DoubleTextTag promotion_tags;

    @Nullable
    public String guideCate;

    /**
     * Starts as an empty string rather than null because equals and hashCode call methods on it
     * directly; two cards left at this default compare by supply_id alone.
     */
    public String added_time = "";
    @Nullable
    public String live_target_url;

    public boolean isFirstSupplyData = false;

    @Nullable
    public String target_url;

    @Nullable
    public String left_pic, bottom_icon, bottom_target_url, bottom_text;

    /**
     * A nested card of the same class; equals and hashCode ignore it, as they ignore sub_list.
     */
    @Nullable
    public SupplyItemInSupplyListEntity sameStyleEntry;

    public boolean isAddView = false;

    @Nullable
    public ImageTag top_tags;

    @Nullable
    public DisplayDescEntity displayDesc;
    @Nullable
    public ArrayList<SupplySuggestItem> list;
    @Nullable
    public ArrayList<MarketOperationEntity> market_operation;
    public int position;
    @Nullable
    public List<SupplyItemInSupplyListEntity> sub_list;

    // 用于交易信息流的供应卡片展示
    public static class ImageTag {
        /**
         * Both fields start as empty strings rather than null.
         */
        public String text = "";
        public String url = "";
    }

    @Override
    public boolean equals(Object obj) {
        // Same-reference shortcut before any field is read.
        if (this == obj) {
            return true;
        }
        // Requires an exact runtime class match, so a subclass instance never equals a plain
        // instance even with the same supply_id.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SupplyItemInSupplyListEntity entity = (SupplyItemInSupplyListEntity) obj;
        // Only these two fields decide equality, and every other field may differ. Example:
        // supply_id 7 on both sides with added_time "" on both sides gives true.
        return supply_id == entity.supply_id && added_time.equals(entity.added_time);
    }

    @Override
    public int hashCode() {
        // Computed in long arithmetic, then cut to the low 32 bits by the cast. Example: supply_id
        // 5 with an empty added_time gives 5*3+0 = 15. Equal cards share both inputs, so they
        // always hash alike.
        return (int) (supply_id * 3 + added_time.hashCode());
    }

    @Override
    public String toString() {
        // Returns the style text, or an empty string when style is null, so the result is never
        // null.
        return style != null ? style : "";
    }

    /**
     * Two-part text label with its own style string; all three fields default to empty strings.
     */
    public static  class DoubleTextTag{
        public String text = "";
        public String text_end = "";
        public String style = "";
    }


    public static  class Extra{
        @Nullable
        public String title;
        @Nullable
        public String link_text;
        @Nullable
        public String link;

    }
    @Nullable
    public Extra extra;
}
