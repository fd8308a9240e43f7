/*
 * Serializable item shown in a page block, extending YaTrackEntity so it carries tracking fields.
 * Most fields are optional display strings, tag lists, image lists and shop details. is_inEyeArea
 * is switched for whole blocks by MainPageDataPageStructEntity. setId and getAd_id keep id and the
 * inherited ad_id equal.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

public class MainPageListDataEntity extends YaTrackEntity implements Serializable {
    public String title = "";
    public String icon_url = "";
    public String target_url = "";
    /**
     * parseFromMateriel sets 2 when the material opens in an outer browser and 1 otherwise.
     */
    public int jump_type;

    public String left_text = "";
    public String right_text = "";

    public String hint = "";
    public String alert_tag = "";

    public boolean is_browed = false;

    /**
     * True while the item counts as visible; set for all items of a block at once by
     * setListDataVisible and cleared by setListDataInVisible.
     */
    public boolean is_inEyeArea = false;
    public int show = 0;
    public int img_type;


    @Nullable
    public ArrayList<TagGroupTypeId> business_tags;

    @Nullable
    public ArrayList<TagGroupTypeId> operation_tags;


    @Nullable
    public String left_img;
    @Nullable
    public String right_img; //超链接

    @Nullable
    public String away_type;

    public int red_type;
    @Nullable
    public String red_num;


    @Nullable
    public String business_line; //行业线

    @Nullable
    public String shop_name;
    @Nullable
    public String shop_img;
    @Nullable
    public String shop_address;
    @Nullable
    public String shop_range;
    @Nullable
    public String shop_activity;
    public int shop_id;

    public int shop_star;
    @Nullable
    public String shop_img_tag;

    @Nullable
    public String tag;


    @Nullable
    public String middle_text_left_icon;

    @Nullable
    public String middle_text_left_1;
    @Nullable
    public String middle_text_left_2;
    @Nullable
    public String middle_text_left_3;
    @Nullable
    public String middle_text_right;
    @Nullable
    public String bg;
    @Nullable
    public String img;
    @Nullable
    public String text;


    @Nullable
    public String top_text;
    @Nullable
    public String bottom_text;
    @Nullable
    public String top_text_right;
    @Nullable
    public ArrayList<MarketOperationEntity> market_operation;
    @Nullable
    public ArrayList<TagGroupTypeId> tags_up;
    @Nullable
    public ArrayList<TagGroupTypeId> tags_bottom;
    @Nullable
    public ArrayList<ImageInfoEntity> img_list; //多张图片 按照这个比例设置

    @Nullable
    public ArrayList<MainPageListTitleEntity> list_title;    // 父级二级菜单
    @Nullable
    public ArrayList<String> bottom_text_group; //通会会
    @Nullable
    public ArrayList<AverageAreaEntity> item;        //市场平均价

    /**
     * Mirrors the inherited ad_id; assigning id directly leaves ad_id stale until getAd_id runs.
     */
    public int id;
    public int seq;

    public long common_id;
    public long related_id;

    @Nullable
    public ArrayList<TagWithText> tags_with_text;
    @Nullable
    public String list_type;
    @Nullable
    public String text_bg_color;

    public int is_show_icon;
    @Nullable
    public String logid;

    /**
     * Sets both ids in one step so tracking reads the same value as id.
     */
    public void setId(int id) {
        this.id = id;
        this.ad_id = id;
    }

    /**
     * Copies id into ad_id before returning it, so the result is always id, even after id was
     * assigned directly as parseFromMateriel does; the getter therefore also writes ad_id.
     */
    @Override
    public int getAd_id() {
        ad_id = id;
        return id;
    }
}
