package com.cyrotec.app.plugin.common.entity;

/**
 * 搜索配置项
 *
 */
public class SearchConfigEntity {
    /**
     * 搜索经典模式切换是否显示，0 不 显示，1显示
     */
    public int is_show;
}
