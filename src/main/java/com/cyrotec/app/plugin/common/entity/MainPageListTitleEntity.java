/*
 * Serializable entry used for top lines, secondary menus and search guides: text, icon, titles,
 * links, list_type for the request type, a login flag and selection state.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class MainPageListTitleEntity implements Serializable {
    @Nullable
    public String text;    //list类型 暂时为直播的list类型
    public int tag;
    @Nullable
    public String icon;

    @Nullable
    public String title;
    @Nullable
    public String sub_title;


    @Nullable
    public String target_url;

    @Nullable
    public String list_type; //二级菜单对应的接口type用来请求数据的


    @Nullable
    public String url;
    public int is_default = 0;
    public boolean isSelected = false;
    public int login; // 被请求的接口是否需要登录
    /**
     * Defaults to main_my_circle whenever nothing assigns another source name.
     */
    public String source_name = "main_my_circle";
}
