/*
 * Serializable wrapper for one activity_id code, attached to an order as OrderListEntity.activity.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class OrderActivityEntity implements Serializable {
    /*
   * activity_id：0.无活动；
   * 1：五一活动可邀请好友获取一斤现金红包（按注册时间算,交易额1000一下，不可参加 ，并且周五白猪相关商品免入驻费）
   * 2.平台官方卖家，可免费参与入驻；
   * 3.拥有官方红章，可参与入驻
   * 4.交易额5000以下,并注册一个月可参与入驻
   * */
    public int activity_id;
}
