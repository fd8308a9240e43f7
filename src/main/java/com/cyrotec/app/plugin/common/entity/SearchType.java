package com.cyrotec.app.plugin.common.entity;

/**
 * Comments give the search step each constant belongs to; several share step two.
 */
public enum SearchType {
    NONE, //原始状态，输入搜索词或者入口
    SEARCH_TYPE,// 第一步 根据搜索内容搜索分类页
    SEARCH_ERROR_TYPE,// 第一步 根据搜索内容搜索结果列表
    PAGE_CHANGE,// 第二步 点击分类
    BREED_ID,// 第二步 点击分类
    PRODUCT_ID,// 第二步 点击分类
    CATEGORY_ID,// 第二步 点击结果列表
    CATEGORY_ID_LV2,// 第二步 点击分类
    LOCATION_ID,// 第三步 点击分类
}
