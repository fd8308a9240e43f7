/*
 * Serializable holder for a tab's static layout: name, hint, URL suffix and id, several lists of
 * MainPageListTitleEntity for secondary menus, search guides and top buttons, a top corner entry,
 * and page_struct. page_struct is the list of MainPageDataPageStructEntity blocks, in the order
 * they are held.
 */
package com.cyrotec.app.plugin.common.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 无动态数据的静态数据
 */
public class MainPageStaticDataEntity implements Serializable {

    public String tab_name = "";
    public String tab_hint = "";
    public String tab_url_suffix = "";
    public int tab_id;

    @Nullable
    public ArrayList<MainPageListTitleEntity> tab_url_suffixv2; //二级菜单 左 编辑 右 编辑
    @Nullable
    public ArrayList<MainPageListTitleEntity> tab_url_suffixv3; //二级菜单 左
    @Nullable
    public ArrayList<MainPageListTitleEntity> main_page_search_guide; //搜索二级菜单
    @Nullable
    public TopConnerData top_corner_two; /*二级 菜单*/
    @Nullable
    public ArrayList<MainPageListTitleEntity> page_top_button;

    @Nullable
    public ArrayList<MainPageDataPageStructEntity> page_struct;

}
