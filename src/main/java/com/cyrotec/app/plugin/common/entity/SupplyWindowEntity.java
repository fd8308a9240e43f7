package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

/**
 *  对应window_data字段
 *  window_data : {
 *         "window_img":"http://xxx.jpg",
 *         "icon_url":"http://xxx.jpg",
 *         "purchase_url":"http://xxx.jpg",
 *         "purchase_img":"http://xxx.jpg",
 *         "title":"xxx,
 *         "subtitle":"uuu"。
 *         "url_button":"xxx"。
 *         "target_url":"yyy"
 *     },
 */
public class SupplyWindowEntity implements Serializable{
    /**
     * Field names must match the window_data keys above; renaming one breaks that correspondence.
     */
    public String window_img; //置顶图片大图
    public String icon_url; //图片链接
    public String purchase_url; //申购链接
    public String purchase_img; // 申购图片
    public String title; // 动态标题
    public String subtitle; // 动态副标题
    public String url_button; // 标签按钮
    public String target_url; // 标签按钮跳转链接
}
