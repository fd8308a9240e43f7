/*
 * A BaseDisplay with one extra integer st_id, which is 0 until set through its setter.
 */
package com.cyrotec.app.plugin.common.entity;

/**
 * Function: banner 数据格式组装
 */
public class SellerMainBannerDisplay extends BaseDisplay {

    private int st_id = 0; //首页顶层广告banner 位ID

    public int getSt_id() {
        return st_id;
    }

    public void setSt_id(int st_id) {
        this.st_id = st_id;
    }
}
