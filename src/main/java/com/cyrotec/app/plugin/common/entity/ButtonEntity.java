package com.cyrotec.app.plugin.common.entity;

/**
 * 弹窗按钮实体
 */
public class ButtonEntity {

    /**
    * 按钮文案
    * **/
    public String title;

    /**
     * 跳转链接
     * **/
    public String target_url;
}
